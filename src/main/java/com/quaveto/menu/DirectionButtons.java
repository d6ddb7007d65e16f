/*
 * A focusable toggle button whose constructor picks the left or right button sprite from its flag
 * and centers its text either way; ToggleButton does all drawing and input.
 */
package com.quaveto.menu;

import com.zenneTia.menu.base.GLControl.ENUM_ALIGN_TEXT;

import javax.microedition.khronos.opengles.GL10;

public class DirectionButtons extends ToggleButton
{

	public DirectionButtons(boolean leftSide)
	{
		setFocusable(true);

		if (leftSide) 
		{
			// Loading through ToggleButton.loadSprite also applies the state animation and resizes
			// the control to the sprite.
			loadSprite("buttons_left.anu", "buttons_left");
			setAlignText(ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
		}
		else
		{
			loadSprite("buttons_right.anu", "buttons_right");
			setAlignText(ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
		}
	}	
	
	@Override
	public void draw(GL10 gl) 
	{
		super.draw(gl);
	}
}
