/*
 * Shows one of two textured sprites: the primary one normally, and the overlay while a touch that
 * began inside the control is held. setPrimary and setOverlay load each sprite, releasing any
 * earlier one first. set and setPosition size the control to the primary sprite and move both
 * sprites to the same corner, so setPrimary must run before either. onTouch toggles the
 * keeps-focus flag and draw reads it to pick the sprite.
 */
package com.quaveto.menu;

import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.TintedSprite;
import com.zenneTia.menu.base.MenuControl;

import javax.microedition.khronos.opengles.GL10;

/**
 * Menu control that holds two drawables and shows the overlay
 * while the control is pressed.
 */
public final class TwoPanelMenu extends MenuControl {
	
	/**
	 * The primary panel
	 */
	private TintedSprite primaryPanel;
	
	/**
	 * The associated overlay
	 */
	private TintedSprite overlayPanel;
	
	/**
	 * Constructor
	 */
	public TwoPanelMenu() {
		setFocusable(false);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.MenuControl#destroy()
	 */
	@Override
	public void destroy() {
		super.destroy();
		
		if (overlayPanel != null) {
			overlayPanel.release();
			overlayPanel = null;
		}
		if (primaryPanel != null) {
			primaryPanel.release();
			primaryPanel = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see com.zenneTia.menu.base.MenuControl#set(int, int, int, int)
	 */
	public void set(int left, int top, int width, int height) {
		// The width and height passed in are ignored; the control takes the primary sprite's size,
		// so its hit area matches that image.
		super.set(left, top, primaryPanel.width, primaryPanel.height);
		if (overlayPanel != null) {
			overlayPanel.setPosition(left, top);
		}
		if (primaryPanel != null) {
			primaryPanel.setPosition(left, top);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#draw(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public void draw(GL10 gl) {
		if (isVisible()) {
			// The keeps-focus flag serves as the pressed state set by onTouch, so the overlay
			// appears only while pressed.
			if (isKeepsFocus()) {
				if (overlayPanel != null) {
					overlayPanel.draw(gl);
				}
			} else {
				if (primaryPanel != null) {
					primaryPanel.draw(gl);
				}
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#setPosition(int, int)
	 */
	public void setPosition(int x, int y) {
		super.set(x, y, primaryPanel.width, primaryPanel.height);
		if (overlayPanel != null) {
			overlayPanel.setPosition(x, y);
		}
		if (primaryPanel != null) {
			primaryPanel.setPosition(x, y);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#onTouch(com.zenneTia.input.InputState)
	 */
	public void onTouch(InputState state) {
		// only touch if visible and enabled
		if (!isVisible() || !isEnabled()) {
			return;
		}
		
		switch (state.touchAction) {
			default:
				break;
		
			// touch down
			case 1: {
				int mx = ScreenConfig.scaleX((int)state.downX);
				int my = ScreenConfig.scaleY((int)state.downY);
				// Down coordinates are scaled before the bounds test; a press outside the control
				// changes nothing.
				if (contains(mx, my)) {
					setKeepsFocus(true);
					notifySelected();
				}
			} break;
			
			// touch up
			case 3: {
				// A release anywhere, even outside the bounds, ends the press, and it notifies
				// only when a press was active.
				if (isKeepsFocus()) {
					setKeepsFocus(false);
					notifySelected();
				}
			} break;
		}
	}
	
	public void setOverlay(String file) {
		// The old sprite is released before it is replaced, so repeated calls do not keep earlier
		// textures loaded.
		if (overlayPanel != null) {
			overlayPanel.release();
		}
		overlayPanel  = new TintedSprite();
		overlayPanel.loadTexture(file);
		overlayPanel.fitToTexture();
	}
	
	public void setPrimary(String file) {
		if (primaryPanel != null) {
			primaryPanel.release();
		}
		primaryPanel = new TintedSprite();
		primaryPanel.loadTexture(file);
		primaryPanel.fitToTexture();
	}
}
