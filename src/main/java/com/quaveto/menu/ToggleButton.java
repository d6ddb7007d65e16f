/*
 * An icon button that works as a push button, with keepsFocus as its pressed state. Each change to
 * enabled, selected or pressed state, to the sprite or to the bounds re-applies one of six sprite
 * animations through applyState, which may also take the bounds from the sprite's first marker. A
 * touch inside takes focus from the current menu, presses on action 1 and notifies on release;
 * while selected, keys with direction 5 press on action 1 and notify on action 2. Size comes from
 * the sprite when one is loaded.
 */
package com.quaveto.menu;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.MenuManager;

public class ToggleButton extends IconButton
{
	
	public ToggleButton()
	{
		setFocusable(true);
	}

	/*
	 *  Picks one of six sprite animations from the enabled, pressed
	 *  and selected state, and takes the bounds from the sprite's
	 *  first marker if it has one.
	 */
	private void applyState()
	{
		if (sprite == null)
			return;
		
		// Lookup animation frame
		int animFrame;
	
		if (isEnabled())
		{
			// Enabled frames run 0 to 3, where keepsFocus adds 2 and selected adds 1; disabled
			// gives 4, or 5 with keepsFocus.
			if (isKeepsFocus())
				if (isSelected())
					animFrame = 3;
				else
					animFrame = 2;
			else
				if (isSelected())
					animFrame = 1;
				else
					animFrame = 0;
		}
		else
		{
			if (isKeepsFocus())
				animFrame = 5;
			else
				animFrame = 4;
		}

		// Set frame
		sprite.setAnim(animFrame);

		// Optionally reset position
		if (sprite.countMarkers() > 0)
		{
			// Marker 0 supplies left, top, width and height in that order.
			float[] bounds = sprite.getMarkerCoords(0);
			
			if (bounds != null)
			{
				setLeft((int)bounds[0]);
				setTop2((int)bounds[1]);
				setWidth((int)bounds[2]);
				setHeight((int)bounds[3]);
			}
		}
	}

	/*
	 * The size is taken from the sprite when one is loaded.
	 */
	@Override
	public void set(int x, int y, int width, int height)
	{
		if (sprite != null)
		{
			super.set(x, y, sprite.getWidth(), sprite.getHeight());
			// The base set and propagateBounds both get the sprite size, so the width and height
			// arguments are ignored.
			super.propagateBounds(x, y, sprite.getWidth(), sprite.getHeight());
			applyState();
		}
		else
		{
			// With no sprite, the current size is kept and only the position changes.
			super.set(x, y, this.width, this.height);
			super.propagateBounds(x, y, this.width, this.height);
		}
	}
	
	@Override
	public void update(long elapsedMs)
	{
		if (!isVisible())
			return;

		super.update(elapsedMs);
	}
	
	@Override
	public void loadSprite(String animName, String textureName)
	{
		super.loadSprite(animName, textureName);
		// applyState runs before fitToSprite so that the chosen animation is set before the size
		// is fitted.
		applyState();
		
		// Reset size to fit sprite
		fitToSprite();
	}
	
	/*
	 * Called when this control becomes selected/deselected.
	 */
	@Override
	public synchronized void onSelectedChanged(boolean isSelected)
	{
		super.onSelectedChanged(isSelected);
		applyState();
	}
	
	@Override
	public void onKeyEvent(InputState input)
	{
		if (!isVisible())
			return;
		if (!isEnabled())
				return;		

		if (!isSelected())
		{
			// An unselected button only drops a leftover press, and the event does not reach
			// IconButton.
			if (isKeepsFocus())
				setKeepsFocus(false);
		}
		else
		{
			switch (input.keyDirection)
			{
				case 5:
				{
					if (input.touchAction == 1)
					{
						setKeepsFocus(true);
					}
					else if (input.touchAction == 2)
					{
						// The press is cleared before notifySelected, so the released frame is set
						// by the time the selection is reported.
						setKeepsFocus(false);					
						
						notifySelected();
					}
				}
				break;
			}

			super.onKeyEvent(input);
		}
	}

	@Override
	public synchronized void setSelected(boolean isSelected)
	{
		super.setSelected(isSelected);
		applyState();
	}
	
	/*
	 * Set the position property of this control
	 */ 
	@Override
	public void setPosition(int left, int top)
	{
		super.setPosition(left, top);
		super.propagatePosition(left, top);
	}

	@Override
	public void onTouch(InputState input)
	{
		if (!isVisible())
			return;
		if (!isEnabled())
			return;

		int touchX = ScreenConfig.scaleX((int)input.lastX);
		int touchY = ScreenConfig.scaleY((int)input.lastY);

		if (contains(touchX, touchY))
		{
			// Grab focus
			if (!isKeepsFocus() && !isSelected())
			{
				// Unfocusing the current control comes first. With no current menu, the button is
				// not selected, but the press below still runs.
				MenuManager manager = AppFrame.getInstance().getCurrentMenu();
				if (manager != null) 
				{
					manager.unfocusCurrent();
					select();
				}						
			}

			switch(input.touchAction)
			{
				case 1:
				{
					if (!isKeepsFocus())
						setKeepsFocus(true);
				}
				break;
			
				case 3:
				{					
					// Notifying needs a press still held and a release inside the bounds; a
					// release outside only clears the press below.
					if (isKeepsFocus())
						notifySelected();
				}
				break;
			}
		}
		
		// Any release drops the pressed state, wherever it happens.
		switch(input.touchAction)
		{
			case 3:
			{				
				// This runs after the inside branch, so notifySelected above still sees the
				// pressed state.
				if (isKeepsFocus())					
				{
					setKeepsFocus(false);					
				}
			}
			break;
		}
		
		super.onTouch(input);
	}
	
	@Override
	public synchronized void setKeepsFocus(boolean isFocused)
	{
		super.setKeepsFocus(isFocused);
		// Each change to the pressed state updates the animation at once.
		applyState();
	}

	@Override
	public synchronized void setEnabled(boolean isEnabled)
	{
		super.setEnabled(isEnabled);
		applyState();
	}

}
