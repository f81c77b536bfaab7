// Stand-in for the lib_zxing QR scanner library (com.uuzuche.lib_zxing.activity.ZXingLibrary).
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Keeps the screen's display metrics for the scanner screen.
 */
public class ZXingLibrary {

    static float screenDensity = 1f;
    static int screenWidth;
    static int screenHeight;

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenDensity = metrics.density;
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }
}
