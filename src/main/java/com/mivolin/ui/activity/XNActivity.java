/*
 * Base activity that wraps every page in one shared layout holding a title bar container, a
 * content frame and a loading spinner. onCreate calls initLayout, which installs that layout
 * through the parent's setContentView, builds the toolbar and spinner, then colours the status bar
 * from the toolbar background. The public setContentView overrides then put subclass layouts
 * inside the content frame, so subclasses must call them only after super.onCreate. The back key
 * closes non-root pages through onBack; on the task root, two presses within 2000 ms end the
 * process.
 */
package com.mivolin.ui.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.ybq.android.spinkit.SpinKitView;
import com.github.ybq.android.spinkit.SpriteFactory;
import com.github.ybq.android.spinkit.Style;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.mivolin.ui.R;
import com.mivolin.ui.StatusBar.StatusBarManager;
import com.mivolin.ui.Toast.XNToast;
import com.mivolin.ui.activity.base.XNBaseActivity;

/**
 * 应用的所有Activity都要继承此类
 */
public class XNActivity extends XNBaseActivity {
    /**
     * Frame that receives subclass content; it is null until initLayout has run, so the
     * setContentView overrides fail if called before super.onCreate.
     */
    protected FrameLayout contentView;
    /**
     * Time in milliseconds of the last back press on the root screen; starting at 0 makes the
     * first press always show the hint.
     */
    private long mExitTime = 0;
    protected XNToolBar mToolBar;//标题栏
    protected FrameLayout fl_toolBar;//添加标题栏的容器
    protected SpinKitView spinKitView;//加载动画

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the parent onCreate, so the intent bundle and stack registration are already
        // set up when the layout is built.
        initLayout();
    }

    /**
     * 有一个公共的布局，会添加到originalContentView中
     */
    protected void initLayout() {
        // Goes to the parent setContentView because this class's own overrides add into
        // contentView, which does not exist yet.
        setOriginalContentView(R.layout.activity_base_layout);//添加基础布局

        fl_toolBar = findViewById(R.id.fl_top_bar);
        contentView = findViewById(R.id.base_content);
        // The toolbar must exist before the status bar colour is read, because
        // getTitleBackgroundColor reads the toolbar background and falls back to white when
        // mToolBar is null.
        initToolBarView();
        initLoadingView();
        setStatusBarColor(getTitleBackgroundColor());
    }

    public void setStatusBarColor(int color) {
        StatusBarManager.getInstance().changeStatusBar(getWindow(), color);
    }

    /**
     * 添加一个toolBar到fl_toolBar中,如果不想添加可以重写此方法
     */
    public void initToolBarView() {
        // An override that never creates mToolBar leaves it null; setTitle then ignores titles and
        // the status bar turns white.
        mToolBar = new XNToolBar(this);
        mToolBar.setTitle("标题");
        mToolBar.setLeftBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBack means one override of onBack changes both the toolbar
                // button and the back key.
                onBack();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        fl_toolBar.addView(mToolBar, params);
    }

    /**
     * 添加一个loading动画
     */
    private void initLoadingView() {
        spinKitView = findViewById(R.id.spin_kit);
        Sprite fadingCircle = SpriteFactory.create(Style.FADING_CIRCLE);
        spinKitView.setIndeterminateDrawable(fadingCircle);
        // Starts hidden; runOnUiThread runs the action at once when already on the UI thread, so
        // the spinner is gone before onCreate returns.
        showLoading(false);
    }


    @Override
    public void setTitle(int titleId) {
        // Resolves the resource string and delegates, so both overloads share the null check.
        setTitle(getString(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title keeps the current text; mToolBar may be null when a subclass skips creating
        // it.
        if (title == null) {
            return;
        }
        if (mToolBar != null) {
            mToolBar.setTitle(title);
        }
    }

    /**
     * Returns the toolbar colour only when its background is a plain ColorDrawable; images,
     * gradients or no toolbar give Color.WHITE.
     */
    public int getTitleBackgroundColor() {
        if (mToolBar != null) {
            Drawable drawable = mToolBar.getTitleBackground();
            if (drawable != null && drawable instanceof ColorDrawable) {
                return ((ColorDrawable) drawable).getColor();
            }
        }
        return Color.WHITE;
    }

    //点击返回键，关闭当前页面
    public void onBack() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below the task's root screen the back key goes to onBack, which closes the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && !isTaskRoot()) {
            onBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: mExitTime 0, press at 10000 gives 10000 > 2000, so hint shown and mExitTime
            // = 10000; next press at 11500 gives 1500 and exits; at 12500 it gives 2500 and the
            // hint shows again.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            return true;
        }
        // Keys other than back keep the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 控制全局加载动画的显示隐藏操作
     *
     * @param isShow 是否显示
     */
    public void showLoading(final boolean isShow) {
        // Posting to the UI thread lets background work toggle the spinner.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    spinKitView.setVisibility(View.VISIBLE);
                } else {
                    // GONE rather than INVISIBLE, so the hidden spinner takes no space in the
                    // layout.
                    spinKitView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 显示Toast提示
     *
     * @param msg 提示内容
     */
    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XNToast.getInstance().showLong(msg);
            }
        });
    }

    /**
     * Empty hook; XNFragment.sendMessageToActivity calls it directly on the sender's thread, and
     * subclasses override it to react.
     */
    protected void onHandleMessageFromFragment(Message msg) {

    }

    //以下方法针对访问toolbar容器的方法进行了重写
    protected void setOriginalContentView(int layoutResID) {
        // These bypass the content redirect and replace the whole window content; used after
        // initLayout they drop the toolbar and spinner from the screen.
        super.setContentView(layoutResID);
    }

    protected void setOriginalContentView(View view) {
        super.setContentView(view);
    }

    protected void setOriginalContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout root's own size attributes are ignored and
        // FrameLayout's default match_parent size applies.
        View view = LayoutInflater.from(this).inflate(layoutResID, null);
        // Adds rather than replaces, so calling setContentView twice leaves both views stacked in
        // the frame.
        contentView.addView(view);
    }

    @Override
    public void setContentView(View view) {
        contentView.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentView.addView(view, params);
    }
}
