/*
 * Title bar widget that inflates a layout into itself, then finds its left, centre and right text
 * views, bottom divider and background container by id, and applies an optional title attribute
 * from XML. Setting text or an icon on a side button makes it visible. Changing the title or the
 * left text recomputes the title's maximum width from the screen width and the left button's
 * width, so the centred title stays clear of the side buttons. XNActivity builds one in code and
 * reads its background colour for the status bar.
 */
package com.mivolin.ui.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivolin.ui.R;
import com.mivolin.ui.Utils.AppUtils;

/**
 * 标题栏布局
 */
public class XNToolBar extends LinearLayout {

    //标题部分
    private TextView mLeftTextView, mTitleTextView, mRightTextView;
    private View mBottomDriver;//底部的分割线
    /**
     * Container with id titlebar; its background is what getTitleBackground returns.
     */
    private ViewGroup llToolBar;
    private Context context;

    public XNToolBar(Context context) {
        this(context, null, 0);
    }

    public XNToolBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XNToolBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView(attrs, defStyleAttr);
    }

    private void initView(AttributeSet attrs, int defStyleAttr) {
        int layoutId = R.layout.activity_top_toolbar_layout;//设置默认的标题栏
        // A nonzero defStyleAttr is used here as a layout resource id, and that layout must still
        // provide the same view ids looked up below.
        if (defStyleAttr != 0) {
            layoutId = defStyleAttr;
        }
        // Passing this as root attaches the inflated views as children of this LinearLayout.
        inflate(getContext(), layoutId, this);
        llToolBar = this.findViewById(R.id.titlebar);
        mLeftTextView = this.findViewById(R.id.titlebar_tv_left);
        mTitleTextView = this.findViewById(R.id.titlebar_tv_center);
        mRightTextView = this.findViewById(R.id.titlebar_tv_right);
        mBottomDriver = this.findViewById(R.id.v_div);//下分割线

        //===========获取标题===========//
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ToolBar);
        // Null when the attribute is absent, and setTitle then ignores it.
        CharSequence title = array.getText(R.styleable.ToolBar_CTitleText);
        array.recycle();
        setTitle(title);
    }

    public TextView getLeftTitleView() {
        return mLeftTextView;
    }

    public TextView getTitleView() {
        return mTitleTextView;
    }

    public TextView getRightTitleView() {
        return mRightTextView;
    }

    public View getBottomDriver() {
        return mBottomDriver;
    }

    public void setTitle(CharSequence title) {
        if (title == null) {
            return;
        }
        // toString drops any span styling from the text.
        mTitleTextView.setText(title.toString());
        amendTitleWidth();
    }

    public void setLeftBtnText(CharSequence text) {
        if (text == null)
            return;
        // Side buttons become visible once given text; nothing here hides them again.
        mLeftTextView.setVisibility(View.VISIBLE);
        mLeftTextView.setText(text.toString());
        amendTitleWidth();
    }

    public void setRightBtnText(CharSequence text) {
        if (text == null)
            return;
        // Unlike the left button, this does not recompute the title width, which depends only on
        // the left view.
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText(text.toString());
    }

    public void setLeftBtnTextIcon(int resourceId) {
        // 0 means no resource and leaves the button unchanged.
        if (resourceId != 0) {
            // 设置该字则显示
            mLeftTextView.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(resourceId);
            // setCompoundDrawables draws using the drawable's own bounds, so they are set to its
            // intrinsic size first.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mLeftTextView.setCompoundDrawables(drawable, null, null, null); //设置左图标
        }
    }

    /**
     * 设置右边按钮Icon
     */
    public void setRightBtnTextIcon(int resourceId) {
        if (resourceId != 0) {
            mRightTextView.setVisibility(View.VISIBLE);
            Drawable drawable = getResources().getDrawable(resourceId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // The icon sits at the start of the right button's text.
            mRightTextView.setCompoundDrawables(drawable, null, null, null); //设置左图标
        }
    }

    public Drawable getTitleBackground() {
        // Null when the layout has no titlebar view; XNActivity then falls back to white.
        if (llToolBar == null) {
            return null;
        }
        return llToolBar.getBackground();
    }

    public void setLeftBtnOnClickListener(OnClickListener listener) {
        mLeftTextView.setOnClickListener(listener);
    }

    public void setRightBtnOnClickListener(OnClickListener listener) {
        mRightTextView.setOnClickListener(listener);
    }

    // 由于Title是居中显示的,因此需要动态调整它的宽度,以免被左右两边的views给遮住一部分
    void amendTitleWidth() {
        // Guards layouts that lack these views.
        if (mLeftTextView == null || mTitleTextView == null) {
            return;
        }
        // measure(0, 0) is UNSPECIFIED in both directions, giving the left view's natural width
        // even before layout.
        mLeftTextView.measure(0, 0);
        final float leftTextViewWidth = mLeftTextView.getMeasuredWidth();
        // Twice the left width keeps the centred title symmetric: screen 1080, left 150 gives a
        // max width of 1080 - 300 = 780.
        int width = (int) (AppUtils.getScreenWidth() - (leftTextViewWidth * 2.0f));
        mTitleTextView.setMaxWidth(width);
    }
}
