/*
 * Abstract base fragment that caches its host XNActivity and that activity's toolbar when
 * attached. onCreateView asks the subclass for its root view, stores it, then runs initView and
 * then initData, so both can look up views. Titles and messages go to the cached activity, so
 * these helpers need an XNActivity host.
 */
package com.mivolin.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mivolin.ui.activity.base.XNBaseFragment;

/**
 * 应用的所有Fragment都继承此类
 */
public abstract class XNFragment extends XNBaseFragment {
    protected XNActivity activity;
    public View mToolBar;//所属Activity的标题栏

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof XNActivity) {
            activity = (XNActivity) context;
            // Copies the toolbar reference once at attach; both fields stay null when the host is
            // not an XNActivity.
            mToolBar = activity.mToolBar;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Stored before initView and initData run, so findViewById already works inside them.
        mViewContainer = setContentView(inflater, container);
        initView();
        initData();
        return mViewContainer;
    }

    protected abstract View setContentView(LayoutInflater inflater, @Nullable ViewGroup container);

    /**
     * Searches only this fragment's root view, and only after onCreateView has stored it.
     */
    protected View findViewById(int viewId) {
        return mViewContainer.findViewById(viewId);
    }

    protected abstract void initView();

    protected abstract void initData();

    protected void setTitle(String title) {
        activity.setTitle(title);
    }

    protected void sendMessageToActivity(Message msg) {
        activity.onHandleMessageFromFragment(msg);
    }
    
}
