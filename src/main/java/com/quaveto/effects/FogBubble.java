/*
 * Holds one bubble's state for FogBubbleEffect, which uses baseScale as centre x, rotation as
 * centre y, and the scaled and half sizes to place its sprite.
 */
package com.quaveto.effects;

import com.zenneTia.particle.ParticleSprite;
import com.zenneTia.sprite.SpriteBatch;

public final class FogBubble extends ParticleSprite {

	/** Centre x and y of the bubble, in screen pixels. */
	public float baseScale;
	public float rotation;

	public boolean active;
	
	public float velocityX;
	
	public float velocityY;	
	
	public float life;
	
	public float maxLife;
	
	public float scaledWidth;
	
	public float scaledHeight;
	
	public float halfWidth;
	
	public float halfHeight;
	
	public float scale;
	
	public FogBubble(SpriteBatch batch) {
		super(batch);
		this.scale = 1.0f;
	}
	
	/**
	 * Clears position, velocity and scale; life, active and the cached sizes are set by callers.
	 */
	public void resetState(){
		this.baseScale = 0;		
		this.rotation = 0;
		this.velocityX = 0;
		this.velocityY = 0;
		this.scale = 1.0f;
	}

}
