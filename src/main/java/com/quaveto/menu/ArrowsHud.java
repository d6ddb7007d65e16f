package com.quaveto.menu;

import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.input.InputState;
import com.zenneTia.input.TouchData;
import com.zenneTia.menu.base.MenuControl;

/**
 * Drives the arrows used to steer the snake.
 */
public final class ArrowsHud extends MenuControl {
	
	/**
	 * If the touch is currently dragging
	 */
	private boolean dragging;
	
	/**
	 * If the touch is active
	 */
	private boolean touchActive;
	
	/**
	 * The amount of time the arrow is
	 * visible.
	 */
	private int hideTimer;
	
	/**
	 * The direction of movement
	 */
	private int direction;
	
	/**
	 * Creates the arrows HUD.
	 */
	public ArrowsHud() {
		setFocusable(false);
		super.loadSprite("hud_arrows.anu", "hud_arrows");
		direction = 0;
		// The sprite angle field holds a direction code from 0 to 4, not degrees; 0 shows the idle
		// arrows.
		if (sprite != null) {
			sprite.setState(0);
			sprite.setAnim(direction);
		}
		fitToSprite();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.MenuControl#destroy()
	 */
	@Override
	public void destroy() {
		super.destroy();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.MenuControl#set(int, int, int, int)
	 */
	public void set(int newLeft, int newTop, int newWidth, int newHeight) {
		if (sprite != null) {
			int w = sprite.getWidth();
			int h = sprite.getHeight();
			super.set(newLeft, newTop, w, h);
			super.propagateBounds(newLeft, newTop, w, h);
		} else {
			super.set(newLeft, newTop, width, height);
			super.propagateBounds(newLeft, newTop, width, height);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#update(long)
	 */
	@Override
	public void update(long delta) {
		// just decrease the hide timer
		if (hideTimer > 0) {
			// Runs only while counting down; on expiry the arrows return to the idle angle 0.
			hideTimer -= delta;
			if (sprite != null && hideTimer <= 0) {
				hideTimer = 0;
				sprite.setAnim(0);
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#onMouseWheel(com.zenneTia.input.TouchData)
	 */
	public void onMouseWheel(TouchData state) {
		super.onMouseWheel(state);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#onKeyEvent(com.zenneTia.input.InputState)
	 */
	public void onKeyEvent(InputState state) {
		// if the key is down
		if (state.touchAction == 1) {			
			// only pick a new direction if none is active
			if (direction == 0) {
				switch (state.keyDirection) {
					default:
						break;
					case 1: {
						direction = 4;
						notifySelected();
					} break;

					case 2: {
						direction = 2;
						notifySelected();
					} break;

					case 3: {
						direction = 1;
						notifySelected();
					} break;

					case 4: {
						direction = 3;
						notifySelected();
					} break;
				}				
			}
			
			// Called even without a sprite check, so a failed sprite load makes key presses fail
			// here.
			sprite.setAnim(direction);

		} else if (state.touchAction == 2) {
			
			// reset the direction
			direction = 0;	

		}
		
		super.onKeyEvent(state);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.MenuControl#setPosition(int, int)
	 */
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		super.propagatePosition(x, y);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#onTouch(com.zenneTia.input.InputState)
	 */
	public void onTouch(InputState state) {
		// only handle first touch
		if (state.pointerIndex != 0) {
			return;
		}
		
		// nothing without a sprite
		if (sprite == null) {
			return;
		};
		
		switch (state.touchAction) {
		
		default:
			break;

		// touch down
		case 1: {
			int  mx = ScreenConfig.scaleX((int)state.downX);
			int  my = ScreenConfig.scaleY((int)state.downY);
			
			// check if the touch hits the control
			int s = 10;
			if (containsWithOffset(mx, my, -s, -s, 2*s, 2*s)) {
				int cx = left + (width >> 1);
				int cy = top + (height >> 1);
				
				// The y difference is negated because screen y grows downward; atan2 then gives
				// counter-clockwise degrees, 0 pointing right and 90 up.
				int angle = (int)(Math.atan2(-(my - cy), mx - cx)*180/Math.PI);
				if (angle < 0) {
					// Maps the -180..0 half to 180..360, e.g. -90 (straight down) becomes 270.
					angle = 360 - (-angle);
				}
				
				direction = 0;
				// Each code covers a 90 degree sector: 4 left, 3 down, 2 right, 1 up, matching the
				// key mapping above.
				if (angle >= 135 && angle < 225) {
					direction = 4;
				} else if (angle >= 225 && angle < 315) {
					direction = 3;
				} else if (angle >= 315 || angle < 45) {
					direction = 2;
				} else if (angle >= 45 && angle < 135) {
					direction = 1;
				}
				sprite.setAnim(direction);
				notifySelected();
				hideTimer = 300;
			} else {
				// A touch outside the arrows arms swipe detection instead of choosing a direction.
				touchActive = true;
				dragging = false;
			}

		} break;
		
		// touch move
		case 2: {
			int dx = ScreenConfig.scaleX((int)state.deltaX);
			int dy = ScreenConfig.scaleY((int)state.deltaY);

			// check if we should test if dragging
			if (dragging == false && touchActive == true) {
				// A swipe counts once the drag passes a quarter of the control width on either
				// axis; only one direction is picked per touch.
				float swipeThreshold = width >> 2;
				dragging = dx > swipeThreshold || dx < -swipeThreshold || dy > swipeThreshold || dy < -swipeThreshold;
				
				// if we are dragging set the sprite direction
				if (dragging) {
					int angle = (int)(Math.atan2(-dy, dx)*180/Math.PI);
					if (angle < 0) {
						angle = 360 - (-angle);
					}
					
					direction = 0;
					if (angle >= 135 && angle < 225) {
						direction = 4;
					} else if (angle >= 225 && angle < 315) {
						direction = 3;
					} else if (angle >= 315 || angle < 45) {
						direction = 2;
					} else if (angle >= 45 && angle < 135) {
						direction = 1;
					}
					
					sprite.setAnim(direction);
					notifySelected();
					hideTimer = 300;
				}
			}

		} break;

		// touch up
		case 3:
			// Lifting the finger clears the direction and the swipe state for the next touch.
			direction = 0;
			dragging = false;
			touchActive = false;
			break;
		}
	}
	
	/**
	 * Accesses the snake direction
	 * calculated for this frame. 
	 * @return
	 */
	public int getDirection() {
		return direction;
	}
}
