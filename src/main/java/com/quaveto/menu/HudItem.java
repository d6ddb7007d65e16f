package com.quaveto.menu;

/**
 * This class defines an item on the HUD.
 */
public class HudItem {
	
	/**
	 * The icon
	 */
	TextLabel2 icon;
	
	/**
	 * The remaining time
	 */
	public float timeLeft;
	
	/**
	 * The amount of time the effect lasts
	 */
	public float duration;
	
	/**
	 * The total time
	 */
	public float totalTime;
}
