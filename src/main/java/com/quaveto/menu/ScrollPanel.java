/*
 * Vertical container that stacks its visible children top to bottom with a fixed spacing, adding a
 * scroll bar when their total height exceeds the panel. updateScrollBar sums the child heights to
 * set the overflow flag and the scroll range. draw then either shifts the children by the bar's
 * position and clips them beside the bar, or centres them vertically when they fit. update also
 * animates the bar so the selected child sits mid-panel. Once content overflows, this only runs
 * after wheel, key or touch input has set scrolled, and it stops when animateTo returns false.
 */
package com.quaveto.menu;

import com.zenneTia.animation.ClipSprite;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.GLManager;
import com.zenneTia.input.InputState;
import com.zenneTia.input.TouchData;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.MenuControl;

import javax.microedition.khronos.opengles.GL10;

public class ScrollPanel extends MenuControl {

	private ScrollBar	scrollBar;
	private int			spacing;
	private boolean		overflow;
	private boolean		scrolled;

	public ScrollPanel() {
		super();

		setFocusable(false);

		scrollBar = new ScrollBar();
		// Each scroll step is 24 * 5 = 120 units.
		scrollBar.setStepSize(24 * 5f);

		ClipSprite clipSprite = scrollBar.getSprite();

		// The bar width falls back to 20% of the panel width; when a sprite exists, the sprite's
		// width replaces it.
		scrollBar.width = (int)(width * 20.0f / 100.0f);
		if (clipSprite != null) {
			scrollBar.width = clipSprite.getWidth();
		}
	}

	@Override
	public void destroy() {
		super.destroy();

		scrollBar.destroy();
		scrollBar = null;
	}
	
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	@Override
	public void set(int x, int y, int width, int height) {
		super.set(x, y, width, height);

		// The bar is inset from the right edge by half its own width. For example, x 0, width 400
		// and bar width 20 put the bar at 370.
		scrollBar.set(x + width - scrollBar.width - (scrollBar.width / 2), y, scrollBar.width, height);

		updateScrollBar();
	}

	@Override
	public void update(long gameTime) {
		if (isVisible()) {
			super.update(gameTime);

			updateScrollBar();

			if (overflow) {
				scrollBar.update(gameTime);
			}

			for (int i = 0, count = children.size(); i < count; i++) {
				GLControl child = (GLControl) children.get(i);

				child.update(gameTime);
			}

			scrollToFocused();
		}
	}

	@Override
	public void onMouseWheel(TouchData touch) {
		if (isVisible() && isEnabled()) {
			if (overflow) {
				scrollBar.onMouseWheel(touch);
				scrolled = true;
			}

			super.onMouseWheel(touch);
		}
	}

	@Override
	public void draw(GL10 gl) {
		if (isVisible() == false) {
			return;
		}

		super.draw(gl);

		int originX = left;
		int originY = top;

		int drawX = left;
		int drawY = originY;
		int drawWidth = width;
		int drawHeight = height;

		int count = children.size();
		if (overflow) {
			scrollBar.setPosition(left + width - scrollBar.width - (scrollBar.width / 2), top);
			// Scrolling moves the drawing origin up by the bar's position while the clip stays on
			// the panel, so children above the top are cut off.
			originY -= scrollBar.getPosition();
			
			// Children lose the bar's width plus half of it, matching the inset used in set.
			drawWidth -= scrollBar.width + (scrollBar.width / 2);

			GLManager.setClip(drawX, drawY, drawWidth, drawHeight);
		} else {
			// center the children vertically when they fit
			int contentHeight = 0;
			for (int i = 0; i < count; i++) {
				GLControl control = (GLControl) children.get(i);
				contentHeight = (control.isVisible() ? contentHeight + control.height + spacing : contentHeight);
			}

			// Height 300 with content 200 gives offset 50, so children and the clip both start 50
			// below top.
			int offset = (height / 2) - (contentHeight / 2);
			originY += offset;
			
			GLManager.setClip(drawX, top + offset, drawWidth, drawHeight);			
		}

		for (int i = 0; i < count; i++) {
			GLControl control = (GLControl) children.get(i);

			if (control.isVisible()) {
				// Each visible child is laid out again every frame at the running origin and the
				// usable width, keeping its own height.
				control.set(originX, originY, drawWidth, control.height);
				control.draw(gl);

				originY = (control.height + spacing + originY);
			}
		}

		// This single restoreClip pairs with whichever setClip branch ran.
		GLManager.restoreClip();

		if (overflow) {
			scrollBar.draw(gl);
		}
	}

	@Override
	public void onSelectedChanged(boolean newSelected) {
		super.onSelectedChanged(newSelected);
	}

	@Override
	public void onKeyEvent(InputState state) {
		if (isVisible() && isEnabled()) {
			if (overflow) {
				scrollBar.onKeyEvent(state);
				scrolled = true;
			}
			super.onKeyEvent(state);
		}
	}

	@Override
	public synchronized void setSelected(boolean selected) {
		super.setSelected(selected);
	}

	@Override
	public synchronized void setEnabled(boolean enabled) {
		super.setEnabled(enabled);

		scrollBar.setEnabled(enabled);
	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);

		ClipSprite clipSprite = scrollBar.getSprite();

		scrollBar.width = (int)(width * 20.0f / 100.0f);
		if (clipSprite != null) {
			scrollBar.width = clipSprite.getWidth();
		}

		updateScrollBar();
	}

	@Override
	public void onTouch(InputState state) {
		if (isVisible() && isEnabled()) {
			if (overflow) {
				scrollBar.onTouch(state);
				int x = ScreenConfig.scaleX((int)state.downX);
				int y = ScreenConfig.scaleY((int)state.downY);
				// Only a press inside the panel and left of the bar sets scrolled; presses on the
				// bar itself do not.
				if (contains(x, y) && x < scrollBar.left) {
					scrolled = true;
				}
			}

			super.onTouch(state);
		}
	}

	public void updateScrollBar() {
		if (children.isEmpty()) {
			overflow = false;
			return;
		}
		
		// determine if the scroll bar is needed
		int count = children.size();
		int contentHeight = 0;
		for (int i = 0; i < count; i++) {
			GLControl control = (GLControl) children.get(i);
			// Every visible child adds its height plus spacing, the last one included. Two
			// children of height 50 with spacing 10 total 120.
			contentHeight = (control.isVisible() ? contentHeight + control.height + spacing : contentHeight);
		}
		overflow = contentHeight > height;

		// let the scroll bar know how far the content can scroll
		if (overflow) {
			// The scroll range is the overshoot: content 500 in a 300 panel scrolls up to 200.
			scrollBar.setMaxValue(contentHeight - height);
		}
	}

	private void scrollToFocused() {
		if (!scrolled && overflow) {
			return;			
		}

		// The target starts half the panel height above the content, so aiming at the selected
		// child's centre puts that child mid-panel. For example, with height 300, a first child of
		// 50 and spacing 10, a selected second child of height 40 gives -150 + 60 + 20 = -70.
		int startY = -(height>>1);

		int count = children.size();
		for (int i = 0; i < count; i++) {
			GLControl control = (GLControl) children.get(i);

			if (control.isVisible()) {
				if (control.isSelected()) {
					int focusY = control.height >> 1;
					startY += focusY;
					
					// scrolled takes animateTo's result. Once it returns false with overflowing
					// content, later frames skip centring until input sets scrolled again.
					scrolled = scrollBar.animateTo(startY);
					break;
				} else {
					startY += control.height + spacing;
				}
			}
		}
	}

	/**
	 * Adds a non-drawing child that takes up height in the stack; its width of 10 is replaced when
	 * draw lays out the children.
	 */
	public void addSpacer(int height, int margin) {
		ScrollPanelSpacer spacer = new ScrollPanelSpacer(this);
		spacer.set(0, 0, 10, height);
		spacer.gap = margin;
		addChild(spacer);
	}

	@Override
	public synchronized void deselectAll() {
		super.deselectAll();
		
		scrollBar.deselectAll();
	}

}
