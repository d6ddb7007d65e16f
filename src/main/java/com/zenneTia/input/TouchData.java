package com.zenneTia.input;

/**
 * 
 * TouchData - A structure representing a single touch point that is contained in the current input event.
 * 
 *
 */
public final class TouchData {
	
	/**
	 * One touch point only; the pointer id says which finger it is.
	 */
	public int pointerId;
	public float rawX, rawY;
	public float deltaX, deltaY;
	public boolean down;
	public long eventTime;
	
}
