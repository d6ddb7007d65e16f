package com.zenneTia.input;

import android.view.MotionEvent;

/**
 * 
 * SingleTouchInputManager - input manager for devices that report a single touch pointer
 * 
 *
 */
class SingleTouchInputManager extends InputManager {
	
	private InputState pendingEvent;
	
	public SingleTouchInputManager() {
		super();
		// pendingEvent is never queued; it carries the last touch so each new state starts from
		// it.
		pendingEvent = new InputState(null);
		multiTouch = false;
		maxPointers = 1;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent motion) {
		// Handle screen input
        if(touchEnabled && canQueue()) {
		    try {
				InputState state = (InputState) eventPool.take();
				pooledCount--;				
				//copy last state
				state.copyFrom(pendingEvent);
				// Pointer id 0 and the full action are used, since only one pointer is tracked
				// here.
				state.handleMotion(motion, 0, motion.getAction());
				queueEvent(state);
				// The queued state is copied back because the pooled object can be reused after
				// dispatch.
				pendingEvent.copyFrom(state);
												
			} catch (InterruptedException ex) {
				// event dropped
			}           
		    return true;
        }	
        return false;
	}
	
}
