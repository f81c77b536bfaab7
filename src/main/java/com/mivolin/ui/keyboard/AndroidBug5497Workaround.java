/*
 * Makes the first child of the activity's content frame take the height of the window's visible
 * frame, checked again on every global layout pass, so the content shrinks while the soft keyboard
 * covers the window. assistActivity must run after the content view is set, because the
 * constructor reads the frame's first child and its FrameLayout params. Only the registered
 * listener holds the instance.
 */
package com.mivolin.ui.keyboard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 全屏模式下软键盘弹出时adjustResize无效：让内容的高度跟随可见区域
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mLayoutParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
    }

    /**
     * The content keeps the height of the visible area, which shrinks while the soft keyboard
     * shows.
     */
    private void possiblyResizeChildOfContent() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        // The bottom edge of the visible frame becomes the height. For example, a bottom of 1200
        // gives the child a height of 1200 px.
        int usableHeightNow = r.bottom;
        // Only a change requests layout. The listener fires on every layout pass, so resizing
        // unconditionally would request layout again on each pass.
        if (usableHeightNow != mUsableHeightPrevious) {
            mLayoutParams.height = usableHeightNow;
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }
}
