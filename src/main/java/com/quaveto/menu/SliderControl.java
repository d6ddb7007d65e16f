/*
 * Focusable labelled slider that holds an integer between minValue and maxValue and shows it as a
 * percentage label near the right edge. While selected it draws arrows either side of the label,
 * hiding the left one at the minimum and the right one at the maximum. The value moves by one
 * through the wheel with pointerId 2, key directions 1 and 2, or a touchAction 3 on either half.
 * Each such change calls notifySelected. setValue clamps the value, refreshes the label and
 * re-runs set, so the label and arrows follow the value.
 */
package com.quaveto.menu;

import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.input.InputState;
import com.zenneTia.input.TouchData;
import com.zenneTia.menu.base.GLControl.ENUM_ALIGN_TEXT;

import javax.microedition.khronos.opengles.GL10;

public class SliderControl extends IconButton {

	/**
	 * Gap between the label's centre and each arrow, computed in setRenderer.
	 */
	int				markerGap = 0;

	public int		minValue = 0;
	public int		maxValue = 100;
	public int		value = 0;

	private ToggleButton	leftMarker;
	private ToggleButton	rightMarker;
	private IconButton	percentLabel;

	public SliderControl() {
		super();
		setFocusable(true);
		
		createMarker();
		setAlignText(ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
		
		leftMarker = new ToggleButton();
		leftMarker.loadSprite("arrows_on_marker.anu", "arrows_on_marker");
		leftMarker.fitToSprite();
		
		rightMarker = new ToggleButton();
		rightMarker.loadSprite("arrows_on_marker.anu", "arrows_on_marker");
		// The right arrow uses sprite state 1 of the same sheet as the left arrow.
		rightMarker.getSprite().setState(1);
		rightMarker.fitToSprite();
		
		percentLabel = new IconButton();
		percentLabel.setAlignText(ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
		percentLabel.setText("0%");
	}
	
	@Override
	public void destroy() {
		super.destroy();
		
		percentLabel.destroy();
		percentLabel = null;
		
		leftMarker.destroy();
		leftMarker = null;

		rightMarker.destroy();
		rightMarker = null;
	}
	
	public void setMaxValue(int value) {
		maxValue = value;
	}
	
	@Override
	public void set(int x, int y, int width, int height) {
		super.set(x, y, width, getContentHeight());
		
		int spriteWidth = leftMarker.getSpriteWidth();
		int spriteHeight = leftMarker.getSpriteHeight();
		int textWidth = (int)percentLabel.getTextWidth();
		// margin is the label's centre x, spacing in from the right edge; the label is centred on
		// it using its text width.
		int margin = (left + this.width - (int)spacing);
		// origin centres the arrow sprite vertically within the content height.
		int origin = top + (getContentHeight()/2 - spriteHeight/2);
						
		if (isSelected()) {
			percentLabel.set(margin - (textWidth/2), top, textWidth, getContentHeight());
			
			if (value != minValue) {
				// For example, margin 300, sprite width 16 and gap 20 put the left arrow at 264
				// and the right arrow at 320.
				leftMarker.setPosition(margin - spriteWidth - markerGap, origin);
			}

			if (value != maxValue) {
				rightMarker.setPosition(margin + markerGap, origin);
			}
		} else {
			percentLabel.set(margin - (textWidth/2), top, textWidth, getContentHeight());
		}
	}

	@Override
	public void update(long gameTime) {
		if (isVisible()) {
			super.update(gameTime);
		}
	}

	@Override
	public void onMouseWheel(TouchData touch) {
		if (isVisible() && isEnabled()) {
			switch (touch.pointerId) {
				case 2:
					if (isSelected()) {
						// Negative rawX steps the value down, positive steps it up; zero is
						// ignored.
						if (touch.rawX != 0.0f) {
							if (touch.rawX < 0.0f) {
								setValue(value - 1);
								notifySelected();
							} else if (touch.rawX > 0.0f) {
								setValue(value + 1);
								notifySelected();
							}
						}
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

		percentLabel.setRenderer(renderer);
		
		set(left, top, width, height);
		
		if (this.renderer != null) {
			setOffsetX(this.renderer.getMissingWidth());
			
			// The gap is the missing width plus half the width of "100%", so the arrows clear a
			// label that wide.
			markerGap = (int) (this.renderer.getMissingWidth() + this.renderer.measureText("100%")/2.0f);
		}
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
			percentLabel.setColor(1.0f, 1.0f, 0.0f);
		} else {
			setColor(1.0f, 1.0f, 1.0f);
			percentLabel.setColor(1.0f, 1.0f, 1.0f);
		}		

		set(left, top, width, height);
		
		// The set call above re-runs layout every frame, so the label and arrows follow any move
		// before they are drawn.
		super.draw(gl);
		
		// This control's colour goes back to white after its own text is drawn; the label keeps
		// the colour chosen above.
		setColor(1.0f, 1.0f, 1.0f);
		percentLabel.draw(gl);
		
		if (isSelected()) {
			if (value != minValue) {
				leftMarker.draw(gl);
			}
			
			if (value != maxValue) {
				rightMarker.draw(gl);
			}
		}
	}

	@Override
	public void onKeyEvent(InputState state) {
		if (isVisible() && isEnabled()) {
			if (state.touchAction == 1) {
				switch (state.keyDirection) {
					case 1:
						if (isSelected()) {
							setValue(value - 1);
							notifySelected();
						}
						break;
					case 2:
						if (isSelected()) {
							setValue(value + 1);
							notifySelected();
						}
						break;
					default:
						break;
				}
			}
			super.onKeyEvent(state);
		}
	}

	@Override
	public void onTouch(InputState state) {
		if (isVisible() && isEnabled()) {
			if (isSelected()) {
				int x = ScreenConfig.scaleX((int)state.downX);
				int y = ScreenConfig.scaleY((int)state.downY);

				// On touchAction 1 inside the control, the side of the label's centre picks which
				// arrow is held via keepsFocus; the value only changes on touchAction 3 below.
				if (state.touchAction == 1 && contains(x, y)) {
					if (x < percentLabel.left + (percentLabel.width/2)) {
						leftMarker.setKeepsFocus(true);
						notifySelected();
					} else {
						rightMarker.setKeepsFocus(true);
						notifySelected();
					}
				}

				if (state.touchAction == 3) {
					leftMarker.setKeepsFocus(false);
					rightMarker.setKeepsFocus(false);

					// Both holds are cleared first. The step direction then comes from the down
					// position, not the release position.
					if (contains(x, y)) {
						if (x < percentLabel.left + (percentLabel.width/2)) {
							setValue(value - 1);
							notifySelected();
						} else {
							setValue(value + 1);					
							notifySelected();
						}
					}
				}
			}

			super.onTouch(state);
		}
	}

	public int getValue() {
		return value;
	}

	@Override
	public synchronized void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		
		leftMarker.setEnabled(enabled);
		rightMarker.setEnabled(enabled);
	}

	public int getPercent() {
		// Integer percent of maxValue that ignores minValue: value 37 with max 50 gives 3700/50 =
		// 74. A maxValue of 0 throws ArithmeticException.
		return (value * 100)/maxValue;
	}
	
	public String getPercentText() {
		return getPercent() + "%";
	}

	public void setValue(int value) {
		// A disabled slider ignores every setValue call, including ones from code.
		if (isEnabled()) {
			if (value > maxValue) {
				value = maxValue;
			}

			if (value < minValue) {
				value = minValue;
			}

			// With max 100, setValue(130) stores 100, and the right arrow is then hidden.
			this.value = value;
			
			percentLabel.setText(getPercentText());
			
			set(left, top, width, height);
		}
	}

	@Override
	public synchronized void setSelected(boolean selected) {
		super.setSelected(selected);
		
		// The arrows' selection mirrors the slider's.
		leftMarker.setSelected(selected);
		rightMarker.setSelected(selected);
	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		// Repeats set's layout of the label and arrows without changing the control's size.
		super.propagatePosition(x, y);
		
		int spriteWidth = leftMarker.getSpriteWidth();
		int spriteHeight = leftMarker.getSpriteHeight();
		int textWidth = (int)percentLabel.getTextWidth();
		int margin = (left + width - (int)spacing);
		int origin = top + (getContentHeight()/2 - spriteHeight/2);
						
		if (isSelected()) {
			percentLabel.set(margin - (textWidth/2), top, textWidth, getContentHeight());
			
			if (value != minValue) {
				leftMarker.setPosition(margin - spriteWidth - markerGap, origin);
			}

			if (value != maxValue) {
				rightMarker.setPosition(margin + markerGap, origin);
			}
		} else {
			percentLabel.set(margin - (textWidth/2), top, textWidth, getContentHeight());
		}
	}
}
