/*
 * Pairs one sprite taken from a batch with position, size and RGBA colour; setTexture copies the
 * texture's size into width and height.
 */
package com.zenneTia.particle;

import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.sprite.Sprite;
import com.zenneTia.sprite.SpriteBatch;

public class ParticleSprite
{
	public float x;
	public float y;
	public float width;
	public float height;
	public float red;
	public float green;
	public float blue;
	public float alpha;
	public Sprite sprite;

	public ParticleSprite(SpriteBatch spriteStore)
	{
		sprite = Sprite.create(spriteStore, false);
		resetColor();
	}

	public void resetColor()
	{
		red = 1.0f;
		green = 1.0f;
		blue = 1.0f;
		alpha = 1.0f;
	}

	public void setTexture(GLTex frame)
	{
		sprite.setTexture(frame);
		width = frame.width;
		height = frame.height;
	}
}
