/*
 * State for one falling rock: a SpriteArray of quadrant sprites whose count picks the one drawn,
 * plus life, speed, cached scaled size, spin and damping.
 */
package com.quaveto.effects;

import com.zenneTia.particle.SpriteArray;
import com.zenneTia.sprite.SpriteBatch;

public final class RockParticle extends SpriteArray {
    public boolean alive;
    
    public float lifeLeft;
    public float lifeTime;
    
    public float velocityY;
    
    public float spin;
    
    public float scale = 1.0f;

    public float halfWidth;
    public float halfHeight;
    
    public float scaledWidth;
    public float scaledHeight;
    
    public float damping;
    
    public RockParticle(SpriteBatch sprites, int count) {
	super(sprites, count);
    }

    /**
     * Clears motion and scale and sets damping to 0.3; alive and the life fields are left for the
     * effect to set.
     */
    public void reset(){
	baseScale = 0;
	rotation = 0;
	
	spin = 0;
	
	velocityY = 0;
	scale = 1;
	
	damping = 0.3f;
    }
}
