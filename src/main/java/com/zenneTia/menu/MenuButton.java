/*
 * Draws a button as one of two preloaded screen backgrounds: the selected one while the control
 * keeps focus, the normal one otherwise. set keeps both backgrounds' bounds in step with the
 * button, and destroy frees textures and both child controls.
 */
package com.zenneTia.menu;

import com.zenneTia.input.InputState;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.MenuControl;

import javax.microedition.khronos.opengles.GL10;

public class MenuButton extends GLControl
{
	private MenuControl background;
	private MenuControl selectedBackground;
	
	
	public MenuButton()
	{
		super();
		
		setFocusable(false);
		
		background = new MenuControl();
		background.setFocusable(false);
		background.loadScreen("menu_bg", "menu_bg.cpl");
		
		
		selectedBackground = new MenuControl();
		selectedBackground.setFocusable(false);
		selectedBackground.loadScreen("menu_bg_selected", "menu_bg.cpl");
	}
	
	@Override
	public void destroy()
	{
		// Children are nulled after destroy, so the null checks in set and draw skip them from
		// then on, and a second destroy leaves them alone.
		releaseTextures();
		
		if (background != null)
		{
			background.destroy();
			background = null;
		}
		
		
		if (selectedBackground != null)
		{
			selectedBackground.destroy();
			selectedBackground = null;
		}
	}
	
	
	@Override
	public void set(int left, int top, int width, int height)
	{
		super.set(left, top, width, height);

		if (selectedBackground != null)
			selectedBackground.set(left, top, width, height);

		if (background != null)
			background.set(left, top, width, height);

	}
	
	
	@Override
	public void update(long deltaTime)
	{
		
	}
	
	
	@Override
	public void onInput(InputState input)
	{
		
	}
	
	
	@Override
	public void draw(GL10 gl)
	{
		// The background is chosen each frame from isKeepsFocus, so onSelectedChanged needs no
		// state of its own.
		if (this.isKeepsFocus())
		{
			if (selectedBackground != null)
			{
				selectedBackground.draw(gl);
			}
		}
		else
		{
			if (background != null)
			{
				background.draw(gl);
			}
		}
	}

	
	@Override
	public void onSelectedChanged(boolean selected)
	{
		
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
	
	
	@Override
	public void reset()
	{
		
	}
}
