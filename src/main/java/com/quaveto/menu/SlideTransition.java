package com.quaveto.menu;

import com.zenneTia.input.InputState;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.timing.FrameTimer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A class used for sliding a label in, holding it
 * and sliding it out again.
 */
public class SlideTransition extends GLControl {
	
	/**
	 * The target being animated
	 */
	private TextLabel2 target;
	
	/**
	 * The width of the overlay
	 */
	private float targetWidth;
	
	/**
	 * The remaining time of the current phase
	 */
	public float timeLeft;
	
	/**
	 * The transition phase
	 */
	public int phase;
	
	/**
	 * Constrct the transition component
	 */
	public SlideTransition() {
		setFocusable(false);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#destroy()
	 */
	public void destroy() {
		target = null;
		releaseTextures();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#update(long)
	 */
	public void update(long delta) {
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#onInput(com.zenneTia.input.InputState)
	 */
	public void onInput(InputState state) {
	}

	/** start under the name GameLogic calls it by. */
	public void addLabel(TextLabel2 overlay) {
		start(overlay);
	}

	/**
	 * Starts a transition by updating the sprites.
	 */
	public void start(TextLabel2 overlay) {
		if (overlay == null) {
			return;
		}
		
		switch (phase) {
			
			// resting
			case 0:
				timeLeft = 500;
				phase = 1;
				break;
				
			// already transitioning
			case 1:
				// This keeps the remaining time unchanged, so a new label during slide-in
				// continues from its current position.
				timeLeft = 500 - (500 - timeLeft);
				phase = 1;
				break;
				
			// transition hold
			case 2:
				// A restart during hold extends the hold to a full 2000 ms without sliding again.
				timeLeft = 2000;
				break;
				
			// restoring
			case 3:
				// A restart while sliding out switches to sliding in from the current timeLeft; a
				// partly restored label keeps its distance rather than jumping.
				timeLeft = 500 - (500 - timeLeft);
				phase = 1;
				break;
				
		}
		
		target = overlay;
		targetWidth = target.width;
	}
	
	/* (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#draw(javax.microedition.khronos.opengles.GL10)
	 */
	public void draw(GL10 gl) {
		// nothing to draw if not ready
		if (target == null) {
			return;
		}
		
		// don't draw if resting
		if (phase == 0) {
			return;
		}
		
		// reduce with amount of time passed
		timeLeft -= FrameTimer.getDelta();
		// Phases run slide-in 500 ms, hold 2000 ms, slide-out 500 ms, then rest with no target.
		if (timeLeft < 0) {
			switch (phase) {
				
				// was transitioning
				case 1:
					timeLeft = 2000;
					phase = 2;
					break;
					
				// transition hold, restore
				case 2:
					timeLeft = 500;
					phase = 3;
					break;
					
				// restore complete, reset
				case 3:
					phase = 0;
					target = null;
					return;
			}
		}
		
		// otherwise just draw
		switch (phase) {
			
			// will have to be drawn incomplete
			case 1: {
				// The shift grows from 0 to the full label width; halfway, timeLeft 250, it is half
				// the width left of the control.
				float shift = (500-timeLeft)*targetWidth / 500f;
				target.setPosition((int)(left-shift), top);
			} break;	
				
			// will have to be drawn complete
			case 2: {
				target.setPosition((int)(left-targetWidth), top);
			} break;
			
			// will have to be drawn incomplete
			case 3: {
				float shift = (timeLeft)*targetWidth / 500f;
				target.setPosition((int)(left-shift), top);
			} break;
		}
		
		// draw the texture
		target.texture.bind(gl);
		target.sprite.draw(gl, false);
	}

	/* (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#onSelectedChanged(boolean)
	 */
	public void onSelectedChanged(boolean state) {
	}

	/* (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#canMoveDown()
	 */
	public boolean canMoveDown() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#canMoveUp()
	 */
	public boolean canMoveUp() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#reset()
	 */
	public void reset() {
	}

	/**
	 * Resets the transition parameters.
	 */
	public void stop() {
		target = null;
		targetWidth = 0;
		phase = 0;
	}
}
