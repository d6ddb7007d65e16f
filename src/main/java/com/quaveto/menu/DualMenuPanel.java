/*
 * Draws one of two textures at the control's position: the primary sprite while keepsFocus is set,
 * the secondary otherwise. A matching key event, or a touch with touchAction 3 inside the bounds,
 * flips keepsFocus and calls notifySelected, so each such input swaps the sprite that is shown.
 * Both sprites are loaded by texture name through setPrimaryMenu and setSecondaryMenu, and the
 * control takes the secondary sprite's size as its own.
 */
package com.quaveto.menu;

import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.TintedSprite;
import com.zenneTia.menu.base.MenuControl;

import javax.microedition.khronos.opengles.GL10;

/**
 * A panel control that has two visual states: primary and secondary menus. Shows the primary menu while keepsFocus is true and
 * toggles it on a key release or a touch release inside the panel.
 */
public final class DualMenuPanel extends MenuControl {
	private TintedSprite secondaryMenu;
	private TintedSprite primaryMenu;

	public DualMenuPanel() {
		setFocusable(false);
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
	public void set(int left, int top, int width, int height) {
		// The width and height arguments are ignored and the bounds come from the secondary
		// sprite, so setSecondaryMenu must run before set or setPosition.
		super.set(left, top, secondaryMenu.width, secondaryMenu.height);
		if (primaryMenu != null) {
			primaryMenu.setPosition(left, top);
		}
		if (secondaryMenu != null) {
			secondaryMenu.setPosition(left, top);
		}
	}

	@Override
	public void draw(GL10 gl) {
		if (isVisible()) {
			if (isKeepsFocus()) {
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
	public void onKeyEvent(InputState event) {
		if (isVisible() && isEnabled()) {
			super.onKeyEvent(event);
			// Only touchAction 2 with keyDirection 5 acts: it toggles the same flag that draw
			// reads, then notifies listeners.
			switch (event.touchAction) {
			case 1:
				switch (event.keyDirection) {
				}
				break;
			case 2:
				switch (event.keyDirection) {

				case 5:
					setKeepsFocus(!isKeepsFocus());
					notifySelected();
					break;

				}
				break;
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

	@Override
	public void onTouch(InputState touch) {
		if (isVisible() && isEnabled()) {
			// Touch coordinates are scaled to view space before the bounds test, and the base
			// handler still gets each touch that reaches this point, inside the bounds or not.
			if (contains(ScreenConfig.scaleX((int) touch.downX), ScreenConfig.scaleY((int) touch.downY))) {
				switch (touch.touchAction) {
				case 3:
					setKeepsFocus(!isKeepsFocus());
					notifySelected();
					break;
				}
			}
			super.onTouch(touch);
		}
	}

	/**
	 * Any earlier primary sprite is released before the new one is loaded, so repeated calls don't
	 * keep old textures.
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
