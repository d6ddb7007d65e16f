/*
 * Holds one bouncing ball's position, velocity, lifetime and cached scaled size on top of a
 * ParticleSprite drawn through the effect's shared batch.
 */
package com.quaveto.effects;

import com.zenneTia.particle.ParticleSprite;
import com.zenneTia.sprite.SpriteBatch;

public final class BallParticle extends ParticleSprite {
    /** Centre x and y of the ball, in screen pixels. */
    public float baseScale;
    public float rotation;

    /**
     * Set by spawn and cleared on expiry; only alive balls are drawn.
     */
    public boolean alive;

    public float lifeLeft;
    public float lifeTime;
    
    public float velocityX;
    public float velocityY;
    
    public float scale = 1.0f;

    public float halfWidth;
    public float halfHeight;
    
    public float scaledWidth;
    public float scaledHeight;
    
    public BallParticle(SpriteBatch sprites) {
	super(sprites);
    }

    /**
     * Clears position, velocity and scale only; alive and the life fields are left for the effect
     * to set.
     */
    public void reset(){
	baseScale = 0;
	rotation = 0;
	
	velocityX = 0;
	velocityY = 0;
	
	scale = 1;
    }
}
