/*
 * Describes one named animation. frameIndices point into SpriteInfo.frames and frameDurations
 * gives how long each one shows. loops is the repeat count, where -1 plays forever, and rotation
 * is passed to the sprite when the sequence is selected. clear drops only the name and indices.
 */
package com.quaveto.sprite;

public final class AnimationSequence
{
	public int loops;
	public String name;
	public int[] frameIndices;
	public int   rotation;
	public float[] frameDurations;
	
	public void clear()
	{
		this.name = null;
		this.frameIndices = null;
	}
}
