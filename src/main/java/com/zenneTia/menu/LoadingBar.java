/*
 * Shows progress as a non-focusable, sprite-backed bar. It maps a progress value between minValue
 * and maxValue onto one of the sprite's frames. update and draw only reach the base control while
 * it is visible.
 */
package com.zenneTia.menu;

import com.zenneTia.menu.base.MenuControl;

import javax.microedition.khronos.opengles.GL10;

public class LoadingBar extends MenuControl
{
	public int minValue, maxValue;
	
	public LoadingBar()
    {
		super();
		
		setFocusable(false);
		
		this.minValue = 0;
		this.maxValue = 100;
		
		loadSprite("loading_bar.anu", "loading_bar");
		
		fitToSprite();
    }
	
	
	public void setProgress(int progress)
	{
		if (sprite != null)
		{
			// Clamping first keeps the computed frame within the sprite's frame range.
			if (progress > maxValue)
			{
				progress = maxValue;
			}
			
			if (progress < minValue)
			{
				progress = minValue;
			}
			
			float range = (float)maxValue - (float)minValue;
			
			// Linear map onto frames 0..frameCount-1. For example, with 11 frames, range 0..100
			// and progress 55, (10*55)/100 = 5.5, which truncates to frame 5.
			int frame = (int)((float)(sprite.getFrameCount() - 1) * (float)(progress - minValue) / range);
			
			if (sprite.getFrame() != frame)
			{
				sprite.setFrame(frame);
			}
		}
	}
	
	
	@Override
	public void update(long deltaTime)
	{
		if (isVisible())
		{
			super.update(deltaTime);
		}
	}
	
	
	@Override
	public void draw(GL10 gl)
	{
		if (isVisible())
		{
			super.draw(gl);
		}
	}
	
	
	@Override
	public boolean canMoveDown()
	{
		return true;
	}


	@Override
	public boolean canMoveUp()
	{
		return true;
	}
}
