/*
 * Non-focusable menu backdrop that loads a named screen from a layout file, with menu_bg from
 * menu_bg.cpl as the default. After the base update each frame, it advances an optional
 * ProgressTimer.
 */
package com.zenneTia.menu;

import com.zenneTia.menu.base.MenuControl;
import com.zenneTia.timing.ProgressTimer;

import javax.microedition.khronos.opengles.GL10;

public class MenuBackground extends MenuControl
{
	private ProgressTimer animator = null;
	

	public MenuBackground()
	{
		super();
		
		setFocusable(false);
		
		loadScreen("menu_bg", "menu_bg.cpl");
	}
	
	
	public MenuBackground(String screenName, String filename)
	{
		super();
		
		setFocusable(false);
		
		loadScreen(screenName, filename);
	}
	
    
	@Override
    public void destroy()
    {
    	super.destroy();
    	
		animator = null;
    }
    
	
	@Override
	public void update(long deltaTime)
	{
		super.update(deltaTime);
		
		// The timer is null until assigned, so update only advances it when one is present.
		if (animator != null)
		{
			animator.advance(deltaTime);
		}
	}
	
	
	@Override
	public void draw(GL10 gl)
	{
		super.draw(gl);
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
