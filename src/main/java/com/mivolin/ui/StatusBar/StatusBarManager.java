/*
 * Tints a window's status bar and picks light or dark status icons from the brightness of the
 * tint, through one lazily created shared instance. Below API 21 nothing changes, API 21–22 only
 * gets the color, and API 23 and up also switches the icon style through reflection. When the
 * device runs MIUI, a further MIUI-specific flag is set as well. Any reflection failure is printed
 * and leaves the window as far as the changes got.
 */
package com.mivolin.ui.StatusBar;

import android.graphics.Color;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.mivolin.ui.Utils.AppUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 沉浸式状态栏适配处理框架
 */
public class StatusBarManager {
    /**
     * Read once when the instance is built, so the MIUI branch uses that value for the life of the
     * process.
     */
    private boolean isMiUISystem = AppUtils.isMiUISystem();

    /**
     * INSTANCE is created when getInstance first touches this holder class, and class
     * initialization runs only once, even under concurrent first calls.
     */
    private static class StatusBarManagerHolder {
        static final StatusBarManager INSTANCE = new StatusBarManager();
    }

    private StatusBarManager() {

    }

    public static StatusBarManager getInstance() {
        return StatusBarManagerHolder.INSTANCE;
    }

    /**
     * 修改状态栏
     */
    public void changeStatusBar(Window window, @ColorInt int color) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        try {
            // setStatusBarColor only shows once the window draws its own bar background and the
            // translucent status flag is off.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // API 21–22 cannot switch to dark status icons, so white becomes black to keep the
            // light icons visible.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                if (color == Color.WHITE) {
                    window.setStatusBarColor(Color.BLACK);
                } else {
                    window.setStatusBarColor(color);
                }
                return;
            }
            View decorView = window.getDecorView();
            Field field = View.class.getDeclaredField("SYSTEM_UI_FLAG_LIGHT_STATUS_BAR");
            if (field == null) {
                return;
            }
            field.setAccessible(true);
            // The field is a static constant, so reading it through any instance returns its
            // value.
            int flag = field.getInt(decorView);
            // Dark icons only on a light bar.
            boolean light = ColorUtils.calculateLuminance(color) > 0.5;
            decorView.setSystemUiVisibility(light ? flag : 0);
            window.setStatusBarColor(color);
            if (isMiUISystem) {
                // Passes the same light decision to MIUI's own dark-icon flag.
                setMiuiStatusBarDarkMode(window, light);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置小米MIUI特殊状态栏
     */
    private boolean setMiuiStatusBarDarkMode(Window window, boolean darkmode) {
        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags(value, mask) changes only the bits in the mask, so passing the flag or
            // 0 as the value turns dark icons on or off and leaves other MIUI extra flags alone.
            setExtraFlags.invoke(window, darkmode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when any reflective step throws; changeStatusBar ignores this result.
        return false;
    }
}
