// Stand-in for the SpinKit loading-animation library (com.github.ybq.android.spinkit.SpriteFactory).
package com.github.ybq.android.spinkit;

import com.github.ybq.android.spinkit.sprite.Sprite;

/**
 * Makes the drawable for a style.
 */
public class SpriteFactory {

    public static Sprite create(Style style) {
        switch (style) {
            case FADING_CIRCLE:
                return new Sprite();
            default:
                throw new IllegalArgumentException("Unknown style: " + style);
        }
    }
}
