/*
 * Stacks TitledPanel children vertically with a fixed gap and scrolls them through a ScrollBar,
 * whose position is the pixel offset of the stack. updateScrolling sums the heights and gaps of
 * the visible children to decide whether scrolling is on and to set the scrollbar's maximum; it
 * runs on set, setPosition and each update. Three sources move the scrollbar position: direct
 * drags, a decaying velocity set by keys and the wheel, and a FlingMotion fling measured when a
 * drag ends. draw then places each visible child from the top minus that offset and clips to the
 * panel.
 */
package com.quaveto.menu;

import com.zenneTia.animation.ClipSprite;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.timing.FrameTimer;
import com.zenneTia.input.InputState;
import com.zenneTia.input.TouchData;
import com.zenneTia.menu.base.FlingMotion;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.MenuControl;

import javax.microedition.khronos.opengles.GL10;

/**
 * A scrollable panel container that displays vertical lists of titled panels with customizable spacing. Features optional scrollbar with
 * mouse wheel, keyboard (arrow keys), and touch/drag support. Automatically manages clipping to show only visible content.
 */
public class ScrollPanel2 extends MenuControl {
	private int gap;
	private boolean scrolling;
	private ScrollBar scrollbar;
	private FlingMotion dragTracker = new FlingMotion();
	private float velocity;

	public ScrollPanel2() {
		dragTracker.setDamping(1500.0f);
		setFocusable(true);
		scrollbar = new ScrollBar();
		scrollbar.setStepSize(60.0f);
		ClipSprite sprite = scrollbar.getSprite();
		// The scrollbar takes 20% of the panel width, but when it has a sprite, the sprite's width
		// wins.
		scrollbar.width = (int) (width * 20.0f / 100.0f);
		if (sprite != null) {
			scrollbar.width = sprite.getWidth();
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		if (scrollbar != null) {
			scrollbar.destroy();
			scrollbar = null;
		}
		disposeChildren();
	}

	/**
	 * Sets the vertical gap (spacing) between child panels.
	 *
	 * @param gap
	 *            pixels of spacing between children
	 */
	public void setGap(int gap) {
		this.gap = gap;
	}

	@Override
	public void set(int x, int y, int width, int height) {
		super.set(x, y, width, height);
		// The scrollbar sits one and a half of its own widths in from the right edge; draw uses
		// the same offset and narrows the children by that amount.
		scrollbar.set(x + width - scrollbar.width - scrollbar.width / 2, y, scrollbar.width, height);
		updateScrolling();
	}

	@Override
	public void update(long time) {
		if (isVisible()) {
			super.update(time);
			updateScrolling();
			if (scrolling) {
				scrollbar.update(time);
			}
			int count = children.size();
			for (int i = 0; i < count; i++) {
				((GLControl) children.get(i)).update(time);
			}
			// Key and wheel velocity moves one FrameTimer.scale(5) step toward zero each frame and
			// is applied before the cut-off check, so its last step still scrolls.
			if (velocity != 0.0f) {
				if (velocity < 0.0f) {
					velocity = velocity + FrameTimer.scale(5.0f);
				} else {
					velocity = velocity - FrameTimer.scale(5.0f);
				}
				scrollbar.setPosition((int) (scrollbar.getPosition() + velocity));
				if (Math.abs(velocity) < FrameTimer.scale(10.0f)) {
					velocity = 0.0f;
				}
			}
			// The fling speed is subtracted from the position, the opposite sign from how velocity
			// is added above.
			dragTracker.decelerate();
			scrollbar.setPosition((int) (scrollbar.getPosition() - dragTracker.getSpeed()));
		}
	}

	@Override
	public void onMouseWheel(TouchData touch) {
		if (isVisible() && isEnabled()) {
			if (isSelected()) {
				if (scrolling) {
					scrollbar.onMouseWheel(touch);
					velocity = 0.0f;
					switch (touch.pointerId) {
					case 2:
						if (touch.rawY < 0.0f) {
							velocity += -10.0f;
						}
						if (touch.rawY > 0.0f) {
							velocity += 10.0f;
						}
						break;
					default:
						break;
					}
				}
				super.onMouseWheel(touch);
			}
		}
	}

	@Override
	public synchronized void setRenderer(TextRenderer renderer) {
		super.setRenderer(renderer);
		int size = children.size();
		for (int i = 0; i < size; i++) {
			TitledPanel panel = (TitledPanel) children.get(i);
			if (panel.getRenderer() == null) {
				panel.setRenderer(renderer);
			}
		}
		layoutChildren();
	}

	@Override
	public void setText(String text) {

	}

	@Override
	public void draw(GL10 gl) {
		if (isVisible()) {
			super.draw(gl);
			int childrenX = left;
			int childrenY = top;
			int childW = width;
			int childH = height;
			if (scrolling) {
				scrollbar.setPosition(left + width - scrollbar.width - scrollbar.width / 2, top);
				// Children start above the top by the scroll position and are narrowed so they
				// don't overlap the scrollbar. Hidden children take no space, matching
				// updateScrolling.
				childrenY = top - scrollbar.getPosition();
				childW -= scrollbar.width + scrollbar.width / 2;
			}
			GLManager.setClip(childrenX, top + 0, childW, childH);
			int cLen = children.size();
			int i = 0;
			GLControl childControl;
			while (i < cLen) {
				childControl = ((GLControl) children.get(i));
				if (childControl != null && childControl.isVisible()) {
					childControl.set(childrenX, childrenY, childW, childControl.height);
					childControl.draw(gl);
					childrenY += childControl.height + gap;
				}
				i++;
			}
			GLManager.restoreClip();
			if (scrolling) {
				scrollbar.draw(gl);
			}
		}
	}

	@Override
	public void onSelectedChanged(boolean selected) {
		super.onSelectedChanged(selected);
		scrollbar.onSelectedChanged(selected);
	}

	@Override
	public void onKeyEvent(InputState event) {
		if (isVisible() && isEnabled()) {
			if (isSelected()) {
				if (scrolling) {
					scrollbar.onKeyEvent(event);
					velocity = 0.0f;
					switch (event.keyDirection) {
					case 3:
						velocity += -10.0f;
						break;
					case 4:
						velocity += 10.0f;
						break;
					default:
						break;
					}
				}
				super.onKeyEvent(event);
			}
		}
	}

	@Override
	public synchronized void addChild(GLControl child) {
		// Only TitledPanel children are accepted, each forced to height 37; any other control is
		// dropped, which lets layoutChildren and setRenderer cast without checks.
		if (child instanceof TitledPanel) {
			((TitledPanel) child).set(child.left, child.top, child.width, 37);
			super.addChild(child);
		}
	}

	@Override
	public synchronized void setSelected(boolean entered) {
		super.setSelected(entered);
		scrollbar.setSelected(entered);
	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		ClipSprite sprite = scrollbar.getSprite();
		scrollbar.width = (int) (width * 20.0f / 100.0f);
		if (sprite != null) {
			scrollbar.width = sprite.getWidth();
		}
		updateScrolling();
	}

	@Override
	public void onTouch(InputState touch) {
		if (isVisible() && isEnabled()) {
			if (scrolling) {
				int x = ScreenConfig.scaleX((int) touch.downX);
				int y = ScreenConfig.scaleY((int) touch.downY);
				// Touches outside the panel, or at or right of the scrollbar's left edge, go to
				// the scrollbar; all other touches drive the content drag.
				if (!contains(x, y) || x >= scrollbar.left) {
					scrollbar.onTouch(touch);
				} else {
					switch (touch.touchAction) {
					// touchAction 1 stops any key velocity and starts fling tracking, 2 follows
					// the finger by moveY, and 3 passes the release point to dragTracker so it can
					// compute a fling.
					case 1:
						velocity = 0.0f;
						dragTracker.startAt(y);
						if (!isSelected()) {
							select();
						}
						break;
					case 2:
						if (touch.touching && touch.moveY != 0.0f) {
							scrollbar.setPosition(scrollbar.getPosition() - ((int) touch.moveY));
						}
						break;
					case 3:
						int scaleY = ScreenConfig.scaleY((int) touch.lastY);
						dragTracker.endAt(scaleY);
						dragTracker.computeVelocity();
						break;
					}
				}
			}
			super.onTouch(touch);
		}
	}

	@Override
	public synchronized void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		scrollbar.setEnabled(enabled);
	}

	public void layoutChildren() {
		updateScrolling();
		int cLen = children.size();
		for (int i = 0; i < cLen; i++) {
			TitledPanel child = (TitledPanel) children.get(i);
			child.set(left, top, width, child.height);
		}
	}

	public void disposeChildren() {
		int count = children.size();
		for (int i = 0; i < count; i++) {
			((GLControl) children.get(i)).destroy();
		}
		clearChildren();
	}

	/**
	 * For example, three visible children of height 37 with gap 5 give h = 126; with a panel
	 * height of 100, scrolling is on and the scrollbar maximum is 26. The gap is counted after the
	 * last child too.
	 */
	public void updateScrolling() {
		if (children.isEmpty()) {
			scrolling = false;
			return;
		}
		int h = 0;
		for (int i = 0, cLen = children.size(); i < cLen; i++) {
			GLControl child = (GLControl) children.get(i);
			h = child.isVisible() ? h + child.height + gap : h;
		}
		scrolling = h > height;
		if (scrolling) {
			scrollbar.setMaxValue(h - height);
		}
	}

	@Override
	public synchronized void deselectAll() {
		super.deselectAll();
		scrollbar.deselectAll();
	}
}
