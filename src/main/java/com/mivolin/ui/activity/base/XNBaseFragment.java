/*
 * Base fragment holding the fragment's root view for subclasses and one broadcast receiver that
 * forwards to onReceive. Unlike the activity's local broadcasts, it registers through the host
 * activity's context, so it uses ordinary system broadcasts. It unregisters in onDestroy.
 */
package com.mivolin.ui.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 所有继承MCV的Fragment都必须继承此类
 */
public class XNBaseFragment extends Fragment {
    protected View mViewContainer;//父级布局
    protected BroadcastReceiver mReceiver;//广播接收类

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterReceiver();
    }

    /**
     * 注册广播
     *
     * @param recAction 需要注册广播中接收的Action
     */
    protected void registerReceiver(String recAction) {
        // Created once and reused, so later calls add further action filters to the same receiver.
        if (mReceiver == null) {
            mReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    XNBaseFragment.this.onReceive(context, intent);
                }
            };
        }
        IntentFilter filter = new IntentFilter(recAction);
        // Registration goes through the host activity, so the fragment must be attached when this
        // is called.
        getActivity().registerReceiver(mReceiver, filter);
    }

    private void unRegisterReceiver() {
        if (mReceiver != null) {
            // Unregisters through the host activity's context, the same context used to register.
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * 接收到广播后的回调,子类需要处理各自的回调逻辑
     */
    protected void onReceive(Context context, Intent intent) {
    }
}
