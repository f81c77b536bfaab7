/*
 * App-wide toast helper: one shared instance keeps a gravity that every later showLong uses, and
 * toasts are built on the application context from XNActivityManager rather than on an Activity.
 */
package com.mivolin.ui.Toast;

import android.view.Gravity;
import android.widget.Toast;

import com.mivolin.ui.activity.base.XNActivityManager;

/**
 * 全局Toast，显示在setGravity设定的位置
 */
public class XNToast {

    /**
     * Until setGravity is called, toasts sit at the bottom with zero offsets.
     */
    private int mGravity = Gravity.BOTTOM;

    private static class XNToastHolder {
        static final XNToast INSTANCE = new XNToast();
    }

    public static XNToast getInstance() {
        return XNToastHolder.INSTANCE;
    }

    private XNToast() {
    }

    public void setGravity(int gravity) {
        mGravity = gravity;
    }

    public void showLong(String msg) {
        Toast toast = Toast.makeText(XNActivityManager.getInstance().getAppInstance(), msg, Toast.LENGTH_LONG);
        toast.setGravity(mGravity, 0, 0);
        toast.show();
    }
}
