/*
 * Static queries about the running app and device, each fetching the application Context from
 * XNActivityManager on every call.
 */
package com.mivolin.ui.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mivolin.ui.activity.base.XNActivityManager;

/**
 * 应用信息工具类，使用XNActivityManager中的Application
 */
public class AppUtils {

    private static Context appContext() {
        return XNActivityManager.getInstance().getAppInstance();
    }

    /**
     * The manifest's application meta-data value under key, or null if there is none.
     */
    public static String getMetaData(String key) {
        Context context = appContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; toString turns non-string values
            // into text, e.g. an integer 5 becomes "5".
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The application's label from the manifest.
     */
    public static String getAppName() {
        Context context = appContext();
        // loadLabel resolves the label resource into text.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * MIUI is the system of Xiaomi's phones.
     */
    public static boolean isMiUISystem() {
        // Compares Build.MANUFACTURER with the literal while ignoring case, so upper-case
        // spellings match too.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static int getScreenWidth() {
        // Width is in pixels, not dp.
        return appContext().getResources().getDisplayMetrics().widthPixels;
    }
}
