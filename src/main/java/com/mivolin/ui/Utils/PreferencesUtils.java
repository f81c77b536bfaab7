/*
 * Reads and writes string and boolean values in one private SharedPreferences file named
 * xn_preferences, fetched from the application Context on each call.
 */
package com.mivolin.ui.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivolin.ui.activity.base.XNActivityManager;

/**
 * 应用的SharedPreferences，值在应用重启后仍然保留
 */
public class PreferencesUtils {

    private static final String PREFERENCE_NAME = "xn_preferences";

    private static SharedPreferences preferences() {
        return XNActivityManager.getInstance().getAppInstance()
                .getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static void put(String key, String value) {
        // apply updates the in-memory values at once and writes the file in the background, so a
        // get right afterwards already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public static boolean getBoolValue(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolValue(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
