// Stand-in for the SpinKit loading-animation library (com.github.ybq.android.spinkit.Style).
package com.github.ybq.android.spinkit;

/**
 * Animation styles the app asks for.
 */
public enum Style {
    FADING_CIRCLE
}
