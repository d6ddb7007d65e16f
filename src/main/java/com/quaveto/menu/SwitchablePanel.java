/*
 * Shows the primary sprite while the control is selected and the secondary sprite otherwise, both
 * placed at the control's corner. The control is focusable, so selection, and with it the sprite
 * shown, changes through the base class; this class handles no input itself. Both set and
 * setPosition give it the secondary sprite's size.
 */
package com.quaveto.menu;

import com.zenneTia.menu.TintedSprite;
import com.zenneTia.menu.base.MenuControl;

import javax.microedition.khronos.opengles.GL10;

/**
 * A two-state panel that switches between primary and secondary visual states based on selection. When selected, shows the primary menu
 * state; when not selected, shows the secondary menu state. Useful for toggle buttons or panels with two visual modes.
 */
public class SwitchablePanel extends MenuControl {
    private TintedSprite secondaryMenu;
    private TintedSprite primaryMenu;

    public SwitchablePanel() {
        setFocusable(true);
    }

    @Override
    public void destroy() {
        super.destroy();
        if (primaryMenu != null) {
            primaryMenu.release();
            primaryMenu = null;
        }
        if (secondaryMenu != null) {
            secondaryMenu.release();
            secondaryMenu = null;
        }
    }

    @Override
    public void set(int x, int y, int width, int height) {
        // The width and height arguments are ignored, so setSecondaryMenu must be called before
        // set or setPosition, which both read its size without a null check.
        super.set(x, y, secondaryMenu.width, secondaryMenu.height);
        if (primaryMenu != null) {
            primaryMenu.setPosition(x, y);
        }
        if (secondaryMenu != null) {
            secondaryMenu.setPosition(x, y);
        }
    }

    @Override
    public void draw(GL10 gl) {
        if (isVisible()) {
            if (isSelected()) {
                if (primaryMenu != null) {
                    primaryMenu.draw(gl);
                }
            } else {
                if (secondaryMenu != null) {
                    secondaryMenu.draw(gl);
                }
            }
        }
    }

    @Override
    public void setPosition(int x, int y) {
        super.set(x, y, secondaryMenu.width, secondaryMenu.height);
        if (primaryMenu != null) {
            primaryMenu.setPosition(x, y);
        }
        if (secondaryMenu != null) {
            secondaryMenu.setPosition(x, y);
        }
    }

    /**
     * Each setter releases the sprite it replaces, then loads the named texture and sizes the
     * sprite to it.
     */
    public void setPrimaryMenu(String name) {
        if (primaryMenu != null) {
            primaryMenu.release();
        }
        primaryMenu = new TintedSprite();
        primaryMenu.loadTexture(name);
        primaryMenu.fitToTexture();
    }

    public void setSecondaryMenu(String name) {
        if (secondaryMenu != null) {
            secondaryMenu.release();
        }
        secondaryMenu = new TintedSprite();
        secondaryMenu.loadTexture(name);
        secondaryMenu.fitToTexture();
    }

}
