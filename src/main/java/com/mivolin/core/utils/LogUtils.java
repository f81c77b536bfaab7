/*
 * Logs through android.util.Log: d at debug level under one fixed tag, e at error level under the
 * caller's tag.
 */
package com.mivolin.core.utils;

import android.util.Log;

/**
 * 日志工具类
 */
public class LogUtils {

    private static final String TAG = "XNLog";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
