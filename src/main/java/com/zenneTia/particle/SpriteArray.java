/*
 * Makes a fixed number of sprites from one batch that share a single size, scale, rotation and
 * colour, which start as opaque white.
 */
package com.zenneTia.particle;

import com.zenneTia.sprite.Sprite;
import com.zenneTia.sprite.SpriteBatch;

public class SpriteArray
{
	public Sprite[] sprites;
	public float width;
	public float height;
	public int count;
	public float baseScale;
	public float rotation;
	public float red;
	public float green;
	public float blue;
	public float alpha;

	public SpriteArray(SpriteBatch spriteStore, int count)
	{
		sprites = new Sprite[count];

		for (int i = 0; i < count; i++)
		{
			sprites[i] = Sprite.create(spriteStore, false);
		}

		resetColor();
	}

	public void resetColor()
	{
		red = 1.0f;
		green = 1.0f;
		blue = 1.0f;
		alpha = 1.0f;
	}
}
