/*
 * Extends the single-touch manager to queue one event per pointer. The last state of each pointer
 * id is kept in pointerEvents, so each new event starts from that pointer's previous values.
 */
package com.zenneTia.input;

import android.view.MotionEvent;

class MultiTouchInputManager extends SingleTouchInputManager {

	InputState[] pointerEvents;
	
	public MultiTouchInputManager() {
		multiTouch = true;
		maxPointers = 10;
		pointerEvents = new InputState[maxPointers];
		for(int i = 0; i < maxPointers; i++) {
			pointerEvents[i] = new InputState(null);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent motion){
		// Handle screen input
        if(touchEnabled && canQueue()) {
            //for multiple presses, we track each point and time by referencing the motion
		    int count = motion.getPointerCount();
		    try {
			    for(int i = 0; i < count; i++) {
			    	int id = motion.getPointerId(i);
			    	// Ids of 10 or more are skipped; ACTION_MASK strips the pointer index from the
			    	// action.
			    	if(id < maxPointers) {
						InputState state = (InputState) eventPool.take();
			    	    pooledCount--;			    	    
			    	    InputState temp = pointerEvents[id];
			    	    state.copyFrom(temp);
			    	    state.handleMotion(motion, id, motion.getAction() & MotionEvent.ACTION_MASK);
			    	    queueEvent(state);
			    	    // Copied back so the next motion for this id starts from this state.
			    	    temp.copyFrom(state);
			    	}
			    }
			} catch (InterruptedException ex) {
				// remaining pointers dropped
			}           
		    return true;	
        }	
        return false;
	}
}
