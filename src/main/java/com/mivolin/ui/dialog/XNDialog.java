/*
 * Collects dialog texts through setters and builds the AlertDialog only when show() runs, so a
 * setter affects only later show() calls. The positive button is always added. Negative and
 * neutral buttons are added only when their text is non-null. Each button's click reaches the base
 * listener with its fixed index rather than the platform's which value.
 */
package com.mivolin.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.mivolin.ui.R;

/**
 * 通用对话框：确定按钮总是显示，取消和中间按钮设置了文字才显示
 */
public class XNDialog extends BaseDialog {

    private final Context mContext;
    private String mTitle;
    private String mMessage;
    private String mPositiveText;
    private String mNegativeText;
    private String mNeutralText;

    public XNDialog(Context context) {
        mContext = context;
        // The default label is used unless setPositiveButton replaces it.
        mPositiveText = context.getString(R.string.dialog_ok);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setPositiveButton(String text) {
        mPositiveText = text;
    }

    public void setNegativeButton(String text) {
        mNegativeText = text;
    }

    public void setNeutralButton(String text) {
        mNeutralText = text;
    }

    @Override
    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setPositiveButton(mPositiveText, listener(BUTTON_POSITIVE));
        if (mNegativeText != null) {
            builder.setNegativeButton(mNegativeText, listener(BUTTON_NEGATIVE));
        }
        if (mNeutralText != null) {
            builder.setNeutralButton(mNeutralText, listener(BUTTON_NEUTRAL));
        }
        builder.show();
    }

    /**
     * Each button gets its own listener that closes over its index. The which argument is ignored,
     * so the listener always sees 0, 1 or 2.
     */
    private DialogInterface.OnClickListener listener(final int btn) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onButtonClick(btn);
            }
        };
    }
}
