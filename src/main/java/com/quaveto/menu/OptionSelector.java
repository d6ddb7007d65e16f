package com.quaveto.menu;

import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.input.InputState;
import com.zenneTia.input.TouchData;

import javax.microedition.khronos.opengles.GL10;

/**
 * Defines a class that displays the available options in the game, which
 * the player can configure. 
 */
public class OptionSelector extends IconButton {
	
	/**
	 * Defines the list of options available in this control
	 */
	private String [] options;
	
	/**
	 * Records the current index of the selected option
	 */
	public int index = 0;
	
	/**
	 * The direction of movement
	 */
	public int direction;
	
	/**
	 * Creates a new option selected control
	 */
	public OptionSelector() {
		// make control focusable by default
		setFocusable(true);
		
		// and set alignment of the text to left/center
		setAlignText(IconButton.ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
		
		// create the marker sprite
		createMarker();
		
		// restore default alignment of textual representation
		setAlignText(IconButton.ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
	}
	
	/* (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#destroy()
	 */
	@Override
	public void destroy() {
		super.destroy();
	}
	
	/**
	 * Sets the current index to the specified value.
	 * @param newIndex
	 */
	public void setIndex(int newIndex) {
		// does nothing if not enabled
		if (!isEnabled()) {
			return;
		}
		
		// does nothing if no options specified
		if (options == null || options.length == 0) {
			return;
		}
		
		// check if we wrap around the array
		if (newIndex > options.length-1) {
			// Wrapping is one step only: an index of options.length becomes 0, but any larger
			// value also becomes 0 rather than wrapping modulo the length.
			newIndex = 0;
		};
		
		// check if we wrap around the array
		if (newIndex < 0) {
			// Any negative value lands on the last option, so prev() from index 0 with three
			// options selects index 2.
			newIndex = options.length - 1;
		}
		
		// otherwise just modify the index
		index = newIndex;
		
		// ok get current option
		setText(options[newIndex]);
		
		// ok recompute the bounds
		set(left, top, width, height);
	}
	
	/**
	 * Sets the bounding rectangle of the control, using the content height.
	 * 
	 * @param left
	 * @param top
	 * @param width
	 * @param height
	 * 
	 */
	public void set(int left, int top, int width, int height) {
		// The height argument is always discarded in favour of the content height, so callers
		// cannot make the control taller or shorter than its text.
		super.set(left, top, width, getContentHeight());
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#update(long)
	 */
	@Override
	public void update(long delta) {
		// if not visible ignore
		if (!isVisible()) {
			return;
		};
		
		super.update(delta);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#onMouseWheel(com.zenneTia.input.TouchData)
	 */
	@Override
	public void onMouseWheel(TouchData touch) {
		// only touch if visible and enabled
		if (!isVisible() || !isEnabled()) {
			return;
		}
		
		// Cleared on every wheel event so that listeners reading direction after notifySelected
		// see only this event's movement.
		direction = 0;
		switch (touch.pointerId) {
			default:
				break;
	
			// mouse wheel
			case 2: {
				// Only a selected control reacts, and rawX carries the wheel sign: negative means
				// previous, positive means next.
				if (isSelected() && touch.rawX != 0) {
					if (touch.rawX < 0) {
						direction = -1;
						notifySelected();
					} else if (touch.rawX > 0) {
						direction = +1;
						notifySelected();
					}
				}
			} break;
	
		}
	
		super.onMouseWheel(touch);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#setRenderer(com.zenneTia.gl.font.TextRenderer)
	 */
	@Override
	public synchronized void setRenderer(TextRenderer renderer) {
		// update text renderer
		super.setRenderer(renderer);
		
		// if we have a text renderer recompute size to fit content
		if (renderer != null) {
			set(left, top, width, (int)getRenderer().getLineHeight());
		} else {
			set(left, top, width, height);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#draw(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public void draw(final GL10 gl) {
		// draw only if visible
		if (!isVisible()) {
			return;
		}
		
		if (options == null) {
			return;
		}
		
		setColor(1, 1, 1);
		if (isSelected()) {
			drawMarkerCentered(gl);
		}
		
		super.draw(gl);
	}
	
	/**
	 * Sets the list of options available in this control.
	 * 
	 * @param options
	 */
	public void setOptions(String [] options) {
		// must have items
		if (options == null || options.length == 0) {
			// An empty array is stored as null, which makes setIndex a no-op and stops draw from
			// rendering anything.
			this.options = null;
			return;
		}
		
		// create and copy options
		this.options = new String [options.length];
		// The options are copied so later changes to the caller's array do not alter the displayed
		// choices.
		for (int i = 0; i < options.length; i++) {
			this.options[i] = options[i];
		}
		
		// Resets to the first option and refreshes the text and bounds whenever a new list is set.
		setIndex(0);
	}
	
	public void onKeyEvent(InputState state) {
		// only touch if visible and enabled
		if (!isVisible() || !isEnabled()) {
			return;
		};
		
		// Reset per key event so direction reflects only the key just handled; keyDirection 1
		// moves back and 2 moves forward.
		direction = 0;
		
		// check for a left or right key
		if (state.touchAction == 1) {
			switch (state.keyDirection) {
				default:
					break;
				
				case 1: {
					if (isSelected()) {
						direction = -1;
						notifySelected();
					}
				} break;
				
				case 2: {
					if (isSelected()) {
						direction = +1;
						notifySelected();
					}
				} break;
			}
		}
		
		super.onKeyEvent(state);
	}
	
	/* (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#setSelected(boolean)
	 */
	@Override
	public synchronized void setSelected(boolean state) {
		super.setSelected(state);
	}
	
	/* (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#setPosition(int, int)
	 */
	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		super.propagatePosition(x, y);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#onTouch(com.zenneTia.input.InputState)
	 */
	@Override
	public void onTouch(InputState state) {
		// only touch if visible and enabled
		if (!isVisible() || !isEnabled()) {
			return;
		};
		
		super.onTouch(state);
	}
	
	/**
	 * Accesses the index of the option currently selected.
	 * @return
	 */
	public int getIndex() {
		return index;
	}

	public synchronized void setEnabled(boolean state) {
		super.setEnabled(state);
	}
	
	/**
	 * Goes to the previous element in the list.
	 */
	public void prev() {
		setIndex(index - 1);
	}
	
	/**
	 * Goes to the next element in the list.
	 */
	public void next() {
		setIndex(index + 1);
	}
}
