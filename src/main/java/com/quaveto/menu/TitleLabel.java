/*
 * An image-only control that draws a normal or a pressed sprite, chosen by keepsFocus, tinted
 * white with an opacity taken from alpha on a 0 to 255 scale. A touch press inside arms it and
 * sets keepsFocus. A release clears keepsFocus and calls notifySelected only when the control is
 * armed and the press began inside it. Key direction 5 with touchAction 2 flips keepsFocus and
 * notifies. Size always comes from the normal image, so setNormalImage must run before set or
 * setPosition.
 */
package com.quaveto.menu;

import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.TintedSprite;
import com.zenneTia.menu.base.MenuControl;

import javax.microedition.khronos.opengles.GL10;

public final class TitleLabel extends MenuControl
{
	private TintedSprite normalImage, pressedImage;
	private boolean armed;
	public int alpha;
	
	public TitleLabel()
	{
		setFocusable(false);
		alpha = 255;
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
		
		if (pressedImage != null)
		{
			pressedImage.release();
			pressedImage = null;
		}	
		
		if (normalImage != null)
		{
			normalImage.release();
			normalImage = null;
		}		
	}	
	
	/*
	 * The size is always taken from the normal image.
	 */ 
	@Override
	public void set(int x, int y, int w, int h)
	{
		// w and h are ignored, and both sprites move to the same corner.
		super.set(x, y, normalImage.width, normalImage.height);
		
		if (pressedImage != null)
			pressedImage.setPosition(x, y);

		if (normalImage != null)
			normalImage.setPosition(x, y);
	}
	
	public void setPressedImage(String imageName, float scale)
	{
		// The old sprite is released before it is replaced, so a repeated call does not keep the
		// previous texture.
		if (pressedImage != null)
			pressedImage.release();
		
		pressedImage = new TintedSprite();
		pressedImage.loadTexture(imageName);
		pressedImage.fitToTexture();
		// Scaling comes after fitToTexture, so the scale applies to the texture-sized sprite.
		pressedImage.scale(scale, scale);  		
	}		
	
	
	@Override
	public void draw(GL10 gl)
	{
		if (!isVisible())
			return;
		
		// alpha 128 gives a tint alpha of 128 / 255, about 0.5; at 255 or above, full opacity is
		// used.
		if (alpha < 255)
		{
			float alphaNorm = alpha / 255.0f;
			
			if (isKeepsFocus())
			{
				if (pressedImage != null)
				{
					pressedImage.setTint(1.0f, 1.0f, 1.0f, alphaNorm);
					pressedImage.draw(gl);
				}
			}
			else
			{
				if (normalImage != null)
				{
					normalImage.setTint(1.0f, 1.0f, 1.0f, alphaNorm);
					normalImage.draw(gl);
				}
			}
		}
		else
		{
			if (isKeepsFocus())
			{
				if (pressedImage != null)
				{
					pressedImage.setTint(1.0f, 1.0f, 1.0f, 1.0f);
					pressedImage.draw(gl);
				}
			}
			else
			{
				if (normalImage != null)
				{
					normalImage.setTint(1.0f, 1.0f, 1.0f, 1.0f);
					normalImage.draw(gl);
				}
			}
		}
	}	
	
	@Override
	public void onKeyEvent(InputState input)
	{
		if (!isVisible())
			return;
		if (!isEnabled())
				return;			

		super.onKeyEvent(input);

		// Key handling runs after the base class has seen the event; with touchAction 1 nothing
		// happens here.
		switch(input.touchAction)
		{
			case 1:
			{
				switch(input.keyCode)
				{
				}
			}
			break;
			
			case 2:
			{
				switch(input.keyDirection)
				{
					case 5:
						// Each matching key event toggles between the pressed and normal image and
						// reports a selection.
						setKeepsFocus(!isKeepsFocus());
						notifySelected();
					break;
				}
			}
		}
	}

	
	public void setNormalImage(String imageName, float scale)
	{
		if (normalImage != null)
			normalImage.release();  		
		
		normalImage = new TintedSprite();
		normalImage.loadTexture(imageName);
		normalImage.fitToTexture();
		normalImage.scale(scale, scale);
	}

	/*
	 * Set the position property of this control
	 */ 
	@Override
	public void setPosition(int left, int top)
	{
		// Like set, this takes its size from the normal image.
		super.set(left, top, normalImage.width, normalImage.height);
		
		if (pressedImage != null)
			pressedImage.setPosition(left, top);

		if (normalImage != null)
			normalImage.setPosition(left, top);
	}	
	
	/*
	 * A press inside the control arms it; the release notifies
	 * only if it started inside the control.
	 */
	@Override
	public void onTouch(InputState input)
	{
		if (!isVisible())
			return;
		if (!isEnabled())
			return;
		
		super.onTouch(input);
			
		switch(input.touchAction)
		{
			case 1:
			{			
				int touchX = ScreenConfig.scaleX((int)input.lastX);
				int touchY = ScreenConfig.scaleY((int)input.lastY);
				
				boolean sel = contains(touchX, touchY); 
				
				if (sel)
				{
					// Arming marks that a press began inside, and keepsFocus switches the drawing
					// to the pressed image.
					armed = true;
					if (!isKeepsFocus())				
						setKeepsFocus(true);
				}
			}			
			break;
			
			case 3:
			{
				int initialX = ScreenConfig.scaleX((int)input.downX);
				int initialY = ScreenConfig.scaleY((int)input.downY);
				
				if (isKeepsFocus())
				{
					setKeepsFocus(false);
					// Notifying needs both the arming flag and a press start inside the bounds, so
					// a release after a press that began elsewhere only clears the pressed image.
					if (armed)
						if (contains(initialX, initialY))
							notifySelected();
				}
			}
			break;			
		}
	}
}
