package com.mivolin.ui.Utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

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
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(metaData.get(key));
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
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * MIUI is the system of Xiaomi's phones.
     */
    public static boolean isMiUISystem() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static int getScreenWidth() {
        return appContext().getResources().getDisplayMetrics().widthPixels;
    }
}
