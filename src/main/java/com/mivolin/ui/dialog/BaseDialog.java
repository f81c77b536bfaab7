/*
 * Dialog base that passes each button press to one optional listener as an index: 0 for positive,
 * 1 for negative, 2 for neutral. Subclasses build the dialog in show() and report clicks through
 * onButtonClick.
 */
package com.mivolin.ui.dialog;

/**
 * 对话框基类：按钮点击回调 0 确定，1 取消，2 中间按钮
 */
public abstract class BaseDialog {

    public static final int BUTTON_POSITIVE = 0;
    public static final int BUTTON_NEGATIVE = 1;
    public static final int BUTTON_NEUTRAL = 2;

    protected ButtonClickListener mButtonClickListener;

    public void setOnButtonClickListener(ButtonClickListener listener) {
        mButtonClickListener = listener;
    }

    /**
     * A press is dropped when no listener has been set.
     */
    protected void onButtonClick(int btn) {
        if (mButtonClickListener != null) {
            mButtonClickListener.onButtonClick(btn);
        }
    }

    public abstract void show();

    public interface ButtonClickListener {
        void onButtonClick(int btn);
    }
}
