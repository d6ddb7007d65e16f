/*
 * A single conversion, delegated to ScreenConfig.unscaleX, so the X-axis scale applies to every
 * length passed in.
 */
package com.zenneTia.appframe.lifecycle;

/**
 * Converts the game's view units to screen pixels.
 */
public final class DisplayUtils {
    public static int toPixels(int viewUnits) {
        return ScreenConfig.unscaleX(viewUnits);
    }
}
