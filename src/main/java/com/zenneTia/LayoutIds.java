/*
 * Exposes two integer layout identifiers as public static final constants.
 */
package com.zenneTia;

public final class LayoutIds {
    public static final int bannersLayout = 2131296276;

    public static final int openglLayout;

    static {
        openglLayout = 2131296277;
    }
}
