/*
 * Holds global static state that maps physical screen pixels to a logical view size. setScreenSize
 * and setDesignSize each store their inputs and then call recalculateScale, which derives scale
 * factors, their inverses and a horizontal offset according to scaleMode. scaleX/scaleY convert
 * screen values to view units and unscaleX converts back, truncating to int.
 */
package com.zenneTia.appframe.lifecycle;

import com.zenneTia.gl.GLManager;

public class ScreenConfig {
    public static float offsetX = 0.0f;
    public static float offsetY = 0.0f;
    public static int designWidth = 480;
    public static int designHeight = 320;
    /**
     * Starting at 1 keeps the divisions in recalculateScale finite before setScreenSize is called;
     * a screen size of 0 passed later makes them infinite.
     */
    public static int screenWidth = 1;
    public static int screenHeight = 1;
    public static float scaleX = 1.0f;
    public static float scaleY = 1.0f;
    public static float inverseScaleX = 1.0f;
    public static float inverseScaleY = 1.0f;
    /**
     * Initialized from the design size. setDesignSize resets both, mode 1 overwrites viewWidth and
     * mode 2 overwrites viewHeight.
     */
    public static int viewWidth = designWidth;
    public static int viewHeight = designHeight;
    /**
     * Values 0, 1 and 2 select a recalculateScale branch. Any other value leaves the factors
     * untouched, though the offsets are still reset to 0.
     */
    public static int scaleMode = 0;
    public static float baseScaleX = 1.0f;
    public static float baseScaleY = 1.0f;
    /**
     * Screen size divided by the base scale. It is computed only in setScreenSize and read nowhere
     * in this class.
     */
    public static float virtualWidth = 1.0f;
    public static float virtualHeight = 1.0f;

    public static final int getViewWidth() {
        return viewWidth;
    }

    /**
     * Example: a view of 480 on a screen of 960 gives scaleX 0.5, so scaleX(101) = 50 after
     * truncation, and inverseScaleX is 2, so unscaleX(50) = 100.
     */
    public static final int scaleX(int in) {
        return (int) (((float) in) * scaleX);
    }

    /**
     * Any earlier mode 1 or mode 2 adjustment is discarded before recalculating, and the GL clip
     * is reset only after the new factors are in place.
     */
    public static final void setDesignSize(int width, int height) {
        designWidth = width;
        designHeight = height;
        viewWidth = width;
        viewHeight = height;
        recalculateScale();
        GLManager.resetClip();
    }

    /** The screens' name for setDesignSize. */
    public static final void setViewport(int width, int height) {
        setDesignSize(width, height);
    }

    public static final void setScreenSize(int width, int height, float baseSX, float baseSY) {
        screenWidth = width;
        screenHeight = height;
        baseScaleX = baseSX;
        baseScaleY = baseSY;
        virtualWidth = ((float) width) / baseSX;
        virtualHeight = ((float) height) / baseSY;
        recalculateScale();
    }

    public static final int getViewHeight() {
        return viewHeight;
    }

    public static final int scaleY(int in) {
        return (int) (((float) in) * scaleY);
    }

    public static final int getScreenWidth() {
        return screenWidth;
    }

    public static final int unscaleX(int in) {
        return (int) (((float) in) * inverseScaleX);
    }

    public static final int getScreenHeight() {
        return screenHeight;
    }

    public static final void recalculateScale() {
        offsetX = 0.0f;
        offsetY = 0.0f;
        switch (scaleMode) {
            case 0:
                // Mode 0 stretches the view over the whole screen, scaling each axis
                // independently.
                scaleX = ((float) viewWidth) / ((float) screenWidth);
                scaleY = ((float) viewHeight) / ((float) screenHeight);
                inverseScaleX = ((float) screenWidth) / ((float) viewWidth);
                inverseScaleY = ((float) screenHeight) / ((float) viewHeight);
                return;
            case 1:
                float designH = (float) designHeight;
                float screenW = (float) screenWidth;
                float screenH = (float) screenHeight;
                // aspect ratios narrower than 0.6 are widened to 0.6
                viewWidth = (int) ((screenW / screenH < 0.6f ? screenH * 0.6f : screenW) * designH / screenH);
                // offsetX is half the width difference, using integer division first: 88 gives 44
                // and 89 also gives 44. A difference of −1 to 1 leaves 0, and a narrower view
                // gives a negative offset.
                int deltaViewDesign = viewWidth - designWidth;
                if (Math.abs(deltaViewDesign) > 1) {
                    offsetX = (float) (deltaViewDesign / 2);
                }
                scaleX = ((float) viewWidth) / ((float) screenWidth);
                scaleY = ((float) viewHeight) / ((float) screenHeight);
                inverseScaleX = ((float) screenWidth) / ((float) viewWidth);
                inverseScaleY = ((float) screenHeight) / ((float) viewHeight);
                return;
            case 2:
                // Design 480x320 (ratio 1.5) on 1920x1080 (ratio 1.778) gives (0.278 + 1)·320 =
                // 408. On 1440x1080 (ratio 1.333) it gives 266. viewWidth is left unchanged.
                viewHeight = (int) ((((((float) screenWidth) / ((float) screenHeight)) - (((float) designWidth) / ((float) designHeight))) + 1.0f) * ((float) designHeight));
                scaleX = ((float) viewWidth) / ((float) screenWidth);
                scaleY = ((float) viewHeight) / ((float) screenHeight);
                inverseScaleX = ((float) screenWidth) / ((float) viewWidth);
                inverseScaleY = ((float) screenHeight) / ((float) viewHeight);
                return;
            default:
                return;
        }
    }
}
