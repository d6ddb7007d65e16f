/*
 * One fog puff: a SpriteArray whose count selects which of its sprites is drawn, plus lifetime,
 * speed and cached scaled size.
 */
package com.quaveto.effects;

import com.zenneTia.particle.SpriteArray;
import com.zenneTia.sprite.SpriteBatch;

public final class FogDrop extends SpriteArray {
    public boolean alive;

    public float lifeLeft;
    public float lifeTime;
    
    /**
     * FogDropEffect adds this to baseScale, the x position, moving the puff rightward in units per
     * second.
     */
    public float fallSpeed;
    public float lateralSpeed;
    
    public float scale = 1.0f;

    public float halfWidth;
    public float halfHeight;

    public float scaledWidth;
    public float scaledHeight;
    
    public FogDrop(SpriteBatch sprites, int count) {
	super(sprites, count);
    }

    /**
     * Leaves alive and the life fields untouched.
     */
    public void reset(){
	baseScale = 0;
	rotation = 0;
	
	fallSpeed = 0;
	lateralSpeed = 0;
	
	scale = 1;
    }
}
