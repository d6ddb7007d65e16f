package com.zenneTia.menu;

import com.zenneTia.animation.FrameTable;
import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.sprite.Sprite;
import com.zenneTia.sprite.SpriteBatch;
import com.zenneTia.menu.base.Bounds;
import com.zenneTia.timing.FrameTimer;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Class for displaying an image which can be rotated and
 * Supports its own logic for handling transition speed
 * when changing the target angle.
 */
public class RotatingImage extends Bounds
{
	/**
	 * An image that turns towards a target angle at the given speed; speed 0 makes it snap to the
	 * angle.
	 */
	public Sprite sprite;
	public GLTex texture;
	
	public int frameX;
	public int frameY;
	public int frameWidth;
	public int frameHeight;
	
	public float speed;
	
	private float targetAngle, currentAngle;

	
	public RotatingImage()
	{
		super();
	}
	
	
	public void release()
	{
		if (sprite != null)
		{
			sprite.dispose();
			sprite = null;
		}
		
		// The texture is only dereferenced here, not released and not removed from the cache.
		sprite = null;
		texture = null;
	}
	
	
	/**
	 * Set the rotation speed of the image.
	 * A speed of 0 will snap straight to its angle without rotating.
	 * 
	 * @param speed The rotation speed.
	 */
	public void setSpeed(float speed)
	{
		this.speed = speed;
	}
	
	
	public void setPivot(float x, float y)
	{
		if (sprite != null)
		{
			sprite.setPivot(x, y);
		}
	}
	
	
	/**
	 * Only rotates when speed is above 0; a speed of 0 or less does nothing here.
	 */
	public void update(long deltaTime)
	{
		if (sprite != null)
		{
			if (this.speed > 0.0f)
			{
				if (targetAngle != sprite.getRotation())
				{
					// Picks the shorter way round. For example, current 350 and target 10: current
					// becomes 350 - 360 = -10, so the image turns 20 degrees up instead of 340
					// degrees down.
					if (targetAngle > currentAngle)
					{
						// if moving in different directions (e.g. currentAngle = 350, targetAngle = 10)
						if (targetAngle - currentAngle > 180.0f)
						{
							// If the gap is more than 180, add a full turn so the image moves the
							// short way.
							currentAngle += 360;
							
							while (currentAngle - targetAngle > 180.0f)
							{
								currentAngle -= 360.0f;
							}
						}
					}
					else
					{
						// if moving in different directions (e.g. currentAngle = 10, targetAngle = 350)
						if (currentAngle - targetAngle > 180.0f)
						{
							currentAngle -= 360;
							
							while (currentAngle < -360.0f)
							{
								currentAngle += 720.0f;
							}
						}
					}
					
					// The step is the speed scaled by frame time. Clamping to the target stops it
					// from overshooting and then swinging back and forth.
					float rotation = FrameTimer.scale(this.speed);
					
					if (targetAngle > currentAngle)
					{
						currentAngle += rotation;
						
						if (targetAngle < currentAngle)
						{
							currentAngle = targetAngle;
						}
					}
					else
					{
						currentAngle -= rotation;
						
						if (targetAngle > currentAngle)
						{
							currentAngle = targetAngle;
						}
					}
					
					sprite.setRotation(currentAngle);
				}
			}
		}
	}
	
	
	/**
	 * Loads with filtering on. frameX, frameY, frameWidth and frameHeight are reset to 0, then
	 * taken from entry 0 of the optional frame table. A failure leaves them at 0.
	 */
	public void loadTexture(String textureFilename, String frameFilename)
    {
		try
		{
			this.texture = TextureCache.getInstance().loadTexture(textureFilename, true, false);
			
			if (this.texture != null)
			{
				this.sprite = Sprite.create((SpriteBatch) null, false);
				this.sprite.setTexture(this.texture);
				
				this.frameX = 0;
				this.frameY = 0;
				this.frameWidth = 0;
				this.frameHeight = 0;

				// attempt to load the frame
				if (frameFilename != null)
				{
					try
					{
						FrameTable frameTable = new FrameTable();
						frameTable.load(frameFilename);
						
						if (frameTable.frames != null)
						{
							// This reads entry 0 whenever frames is not null, so it assumes the
							// array is not empty.
							this.frameX = frameTable.frames[0].left;
							this.frameY = frameTable.frames[0].top;
							this.frameWidth = frameTable.frames[0].width;
							this.frameHeight = frameTable.frames[0].height;
						}
						
						frameTable.release();
					}
					catch (Exception e)
					{
						// couldn't load the table
					}
				}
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
		
		texture.bind(gl, false);
		
		// Clips to the bounds, so the rotated corners of the sprite are cut off. Each clip is
		// paired with restoreClip.
		GLManager.setClip(left, top, width, height);
		
		sprite.setRect(left, top, width, height);
		sprite.draw(gl, false);

		GLManager.restoreClip();
	}
	
	
	public void fitToTexture()
	{
		if (this.texture != null)
		{
			set(this.left, this.top, this.texture.width, this.texture.height);
		}
	}
	
	
	/**
	 * Set the angle of the image
	 * 
	 * @param angle The new angle.
	 */
	public void setAngle(float angle)
	{
		if (sprite != null)
		{
			// targetAngle is kept in [0, 360], but the sprite and currentAngle get the raw angle.
			sprite.setRotated(true);
			// store the angle
			targetAngle = angle;
			
			// For example, 725 becomes 365 and then 5, and -30 becomes 330. An angle of exactly
			// 360 stays 360.
			while (targetAngle > 360.0f)
			{
				targetAngle -= 360.0f;
			}
			
			while (targetAngle < 0.0f)
			{
				targetAngle += 360.0f;
			}
			
			// rotate straight away!
			sprite.setRotation(angle);
			currentAngle = angle;
		}
	}
	
	
	/**
	 * Set the Target Angle of the image
	 * 
	 * @param angle The angle to rotate towards.
	 */
	public void setTargetAngle(float angle)
	{
		if (sprite != null)
		{
			sprite.setRotated(true);
			// store the angle
			targetAngle = angle;
			
			while (targetAngle > 360.0f)
			{
				targetAngle -= 360.0f;
			}
			
			while (targetAngle < 0.0f)
			{
				targetAngle += 360.0f;
			}
			
			if (speed == 0.0f)
			{
				// rotate straight away!
				sprite.setRotation(angle);
				currentAngle = angle;
			}
			else if ((int)targetAngle == (int)sprite.getRotation())
			{
				// we were there already, just use the angle
				currentAngle = angle;
			}
		}
	}

	
	/**
	 * Is the image still rotating towards its target angle
	 * 
	 * @return True if the image is not yet at its target angle, False otherwise.
	 */
	public boolean isRotating()
	{
		if (sprite != null)
		{
			// An exact float comparison; update() snaps to the target, so the two do end up equal.
			return (targetAngle != sprite.getRotation());
		}
		
		return false;
	}
}
