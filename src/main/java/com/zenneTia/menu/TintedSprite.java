/*
 * Holds one texture and an unbatched sprite sized to the bounds, and draws it with an optional
 * tint. The tinted flag is recomputed whenever colour or alpha changes; it is true when any
 * channel times 255 truncates to something other than 255. While tinted, draw switches GL to
 * MODULATE with the tint colour and restores white and REPLACE afterwards. set and setPosition
 * push bounds changes into the sprite. release and unload free sprite and texture data, and unload
 * also removes the texture from the cache.
 */
package com.zenneTia.menu;

import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.sprite.Sprite;
import com.zenneTia.sprite.SpriteBatch;
import com.zenneTia.menu.base.Bounds;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class TintedSprite extends Bounds
{
	public Sprite sprite;
	public GLTex texture;
	public boolean tinted;
	
	private float red, green, blue, alpha;

	
	public TintedSprite()
	{
		super();
		
		// Going through setTint means tinted is computed from the start, here to false.
		setTint(1.0f, 1.0f, 1.0f, 1.0f);
	}
	
	
	/** release under the name the level menus call it by. */
	public void destroy()
	{
		release();
	}
	
	public void release()
	{
		if (sprite != null)
		{
			sprite.dispose();
			sprite = null;
		}
		
		if (texture != null)
		{
			texture.releaseData();
			texture = null;
		}
	}
	
	
	public void setAlpha(float alpha)
	{
		this.alpha = alpha;
		
		// For example, alpha 0.999 gives 254.7, which truncates to 254 and counts as tinted; only
		// values reaching 255 after truncation, such as 1.0, do not.
		tinted = ((int)(red * 255.0f) != 255 || 
				  (int)(green * 255.0f) != 255 || 
				  (int)(blue * 255.0f) != 255 || 
				  (int)(this.alpha * 255.0f) != 255);
	}
	
	
	/**
	 * Scales from the current size, and also moves the position to 0,0 through set.
	 */
	public void scale(float zoomX, float zoomY)
	{
		// set to the new size
		int newWidth = (int)(width * zoomX);
		int newHeight = (int)(height * zoomY);
		
		set(0, 0, newWidth, newHeight);
	}

			
	public void setTint(float red, float green, float blue, float alpha)
	{
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.alpha = alpha;
		
		tinted = ((int)(this.red * 255.0f) != 255 || 
				  (int)(this.green * 255.0f) != 255 || 
				  (int)(this.blue * 255.0f) != 255 || 
				  (int)(this.alpha * 255.0f) != 255);
	}
	
	
    @Override
	public void set(int left, int top, int width, int height)
	{
    	super.set(left, top, width, height);
    	
    	if (sprite != null)
    	{
    		// Reads the fields after super.set, so the sprite matches whatever bounds the base
    		// stored.
    		sprite.setRect(this.left, this.top, this.width, this.height);
    	}
	}
	
	
	public void loadTexture(String textureFilename)
    {
		try
		{
			// IO and access failures are swallowed, and a null result creates no sprite; draw then
			// returns early.
			this.texture = TextureCache.getInstance().loadTexture(textureFilename, true, false);
			
			if (this.texture != null)
			{
				this.sprite = Sprite.create((SpriteBatch) null, false);
				this.sprite.setTexture(this.texture);
			}
		}
		catch (IllegalAccessException e)
		{
		}
		catch (IOException e)
		{
		}
    }
	
	
	public void loadTexture(String textureFilename, boolean filtered)
    {
		try
		{
			// Same as the one-argument form, except the caller chooses texture filtering instead
			// of it always being on.
			this.texture = TextureCache.getInstance().loadTexture(textureFilename, filtered, false);
			
			if (this.texture != null)
			{
				this.sprite = Sprite.create((SpriteBatch) null, false);
				this.sprite.setTexture(this.texture);
			}
		}
		catch (IllegalAccessException e)
		{
		}
		catch (IOException e)
		{
		}
    }
	
	
	public void draw(GL10 gl)
    {
		if (gl == null || texture == null || sprite == null)
		{
			return;
		}
		
		this.texture.bind(gl, false);
		
		if (this.tinted)
		{
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			gl.glColor4f(red, green, blue, alpha);
		}
		
		// don't need to check for null, already did at the top
		this.sprite.draw(gl, false);
		
		if (this.tinted)
		{
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		}
	}
	
	
	public void setFiltered(boolean filtered)
	{
		if (this.texture != null)
		{
			this.texture.setFiltered(filtered);
		}
	}
	
	
	
	public void unload()
	{
		if (this.texture != null)
		{
			// Unlike release, unload also removes the texture from the cache before freeing its
			// data.
			TextureCache.getInstance().unloadTexture(this.texture);
			// make sure the texture has released it's bitmap
			this.texture.releaseData();
			this.texture = null;
		}
		
		if (this.sprite != null)
		{
			this.sprite.dispose();
			this.sprite = null;
		}
	}
	
	
	public void fitToTexture()
	{
		if (this.texture != null)
		{
			set(this.left, this.top, this.texture.width, this.texture.height);
		}
	}
	
	@Override
	public void setPosition(int left, int top)
	{
		super.setPosition(left, top);
		
		if (sprite != null)
		{
			sprite.setPosition(this.left, this.top);
		}
	}
	
}
