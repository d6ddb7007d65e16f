/*
 * Focusable on/off option that draws its label on the left and an "on" or "off" text centred near
 * the right edge. The state lives in the inherited keepsFocus flag, and isOn and setOn only wrap
 * it. While selected, it is flipped by the wheel with pointerId 3, by key direction 5 with
 * touchAction 2, or by a touchAction 3 that starts and ends inside the control. Each flip calls
 * notifySelected. Selection also draws the marker and turns the texts yellow.
 */
package com.quaveto.menu;

import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.input.InputState;
import com.zenneTia.input.TouchData;
import com.zenneTia.menu.base.GLControl.ENUM_ALIGN_TEXT;

import javax.microedition.khronos.opengles.GL10;

public class ToggleControl extends IconButton {

	/**
	 * Set by the first set call; until then draw leaves the on/off text wherever it already was.
	 */
	boolean		laidOut;
	IconButton	onText;
	IconButton	offText;

	public ToggleControl() {
		super();
		
		setFocusable(true);
		setAlignText(ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
		createMarker();
		
		onText = new IconButton();
		onText.setAlignText(ENUM_ALIGN_TEXT.AT_RIGHT_CENTER);
		onText.setText("on");
		
		offText = new IconButton();
		offText.setAlignText(ENUM_ALIGN_TEXT.AT_RIGHT_CENTER);
		offText.setText("off");
	}

	@Override
	public void destroy() {
		super.destroy();

		offText.destroy();
		offText = null;
		
		onText.destroy();
		onText = null;
	}

	@Override
	public void set(int x, int y, int width, int height) {
		// Height is forced to the content height, whatever value the caller passes.
		super.set(x, y, width, getContentHeight());
		
		laidOut = true;
	}

	@Override
	public void onInput(InputState state) {
	}

	@Override
	public void onMouseWheel(TouchData touch) {
		if (isVisible() && isEnabled()) {
			switch (touch.pointerId) {
				case 3:
					if (isSelected()) {
						setKeepsFocus(isKeepsFocus() == false);
						notifySelected();
					}
					break;
				default:
					break;
			}
			super.onMouseWheel(touch);
		}
	}

	@Override
	public synchronized void setRenderer(TextRenderer renderer) {
		super.setRenderer(renderer);

		// With a null renderer, the on/off texts and the layout are left as they were.
		if (renderer != null) {
			onText.setRenderer(renderer);
			offText.setRenderer(renderer);

			set(left, top, width, getContentHeight());
			if (this.renderer != null) {
				setOffsetX(this.renderer.getMissingWidth());
			}
		}
	}

	/** The value is the keepsFocus flag, read and set under the names the menus use. */
	public boolean isOn() {
		return isKeepsFocus();
	}

	public void setOn(boolean on) {
		setKeepsFocus(on);
	}

	@Override
	public void draw(GL10 gl) {
		if (isVisible() == false) {
			return;
		}

		if (isSelected()) {
			drawMarker(gl, left, top, width, height);
		}

		if (isSelected()) {
			setColor(1.0f, 1.0f, 0.0f);
		} else {
			setColor(1.0f, 1.0f, 1.0f);
		}
		
		super.draw(gl);

		// margin is the x the state text is centred on. For example, left 0, width 400, spacing 20
		// and text width 30 give startX 365.
		float margin = (left + width - spacing);
		
		if (isKeepsFocus()) {
			if (isSelected()) {
				onText.setColor(1.0f, 1.0f, 0.0f);
			} else {
				onText.setColor(1.0f, 1.0f, 1.0f);
			}
			if (laidOut) {
				int startX = (int)(margin - onText.getTextWidth()/2f);
				int textWidth = (int) onText.getTextWidth();
				
				onText.set(startX, top, textWidth, height);
			}
			onText.draw(gl);
		} else {
			if (isSelected()) {
				offText.setColor(1.0f, 1.0f, 0.0f);
			} else {
				offText.setColor(1.0f, 1.0f, 1.0f);
			}
			if (laidOut) {
				int startX = (int)(margin - offText.getTextWidth()/2f);
				int textWidth = (int) offText.getTextWidth();
				
				offText.set(startX, top, textWidth, height);
			}
			offText.draw(gl);
		}
	}

	@Override
	public void onSelectedChanged(boolean newSelected) {
	}

	@Override
	public void onKeyEvent(InputState state) {
		if (isVisible() && isEnabled()) {
			switch (state.keyDirection) {
				case 5:
					// For direction 5, only touchAction 2 events flip the state.
					if (state.touchAction == 2 && isSelected()) {
						setKeepsFocus(isKeepsFocus() == false);
						notifySelected();
					}
					break;
				default:
					break;
			}
			super.onKeyEvent(state);
		}
	}

	@Override
	public void onTouch(InputState state) {
		if (isVisible() && isEnabled()) {
			if (isSelected() && contains(ScreenConfig.scaleX((int)state.downX), ScreenConfig.scaleY((int)state.downY))) {
				switch (state.touchAction) {
					case 3:
						// The flip needs both the down and the last position inside the control,
						// so dragging off before release cancels it.
						if (contains(ScreenConfig.scaleX((int)state.lastX), ScreenConfig.scaleY((int)state.lastY))) {
							setKeepsFocus(isKeepsFocus() == false);
							notifySelected();
						}
						break;
					default:
						break;
				}
			}

			super.onTouch(state);
		}
	}

	@Override
	public void reset() {
	}
}
