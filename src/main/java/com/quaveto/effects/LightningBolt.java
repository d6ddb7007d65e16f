/*
 * Holds one lightning flash for LightningEffect, which treats the inherited baseScale, rotation
 * and count as centre x, centre y and the index of the sprite to draw.
 */
package com.quaveto.effects;

import com.zenneTia.particle.SpriteArray;
import com.zenneTia.sprite.SpriteBatch;

public final class LightningBolt extends SpriteArray{		
	
	
	public boolean active;
	
	public float offsetX;
	
	public float offsetY;	
	
	public float life;
	
	public float maxLife;
	
	public float scaledWidth;
	
	public float scaledHeight;
	
	public float halfWidth;
	
	public float halfHeight;
	
	public float scale;

	
	public LightningBolt(SpriteBatch batch, int polyCount) {
		super(batch, polyCount);
		this.scale = 1.0f;
	}
	
	public void resetState(){
		this.baseScale = 0;		
		this.rotation = 0;
		this.offsetX = 0;
		this.offsetY = 0;
		this.scale = 1.0f;
	}

}
