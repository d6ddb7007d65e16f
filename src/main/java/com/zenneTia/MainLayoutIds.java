/*
 * Exposes one integer constant, assigned in a static initializer block.
 */
package com.zenneTia;

public final class MainLayoutIds {
    public static final int main;

    static {
        main = 2130903041;
    }
}
