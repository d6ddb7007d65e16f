/*
 * A non-focusable text label whose height follows its wrapped text. set and setText mark the text
 * dirty; update, while visible, wraps it again to the current width and height through
 * refreshTexture and takes the resulting text height. draw lays out unwrapped text only when no
 * layout exists yet, then draws it clipped to the label.
 */
package com.quaveto.menu;

import com.zenneTia.gl.GLManager;
import com.zenneTia.input.InputState;
import com.zenneTia.input.TouchData;
import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

public class TextLabel extends GLControl
{
	private boolean textDirty;
	
	public TextLabel()
	{
		setFocusable(false);
	}
	
	@Override
	public void destroy()
	{
		releaseTextures();
	}
	
	@Override
	public void set(int x, int y, int width, int height)
	{
		super.set(x, y, width, height);
		// Any bounds change forces a new wrap on the next update.
		textDirty = true;
	}

	@Override
	public void update(long elapsedMs)
	{
		if (!isVisible())
			return;
		
		refreshTexture();
	}	

	@Override
	public void onInput(InputState input)
	{				
	}
		
	@Override
	public void onMouseWheel(TouchData movement)
	{
		if (!isVisible())
			return;
		if (!isEnabled())
			return;
		
		super.onMouseWheel(movement);
	}
	
	@Override
	public void setText(String text)
	{
		// Null clears both text and layout. The dirty flag is left as is, but refreshTexture skips
		// null text.
		if (text == null) {
			this.text = null;
			if (textTexture != null) {
				textTexture = null;
			}
		} else {
		this.text = text;
		// The previous layout stays in use for drawing until the next update wraps the new text.
		textDirty = true;
		}
	}

	@Override
	public void draw(GL10 gl)
	{
		if (!isVisible())
			return;
		
		if (renderer == null)
			return;
		
		if (textTexture == null && text != null)
			textTexture = renderer.layoutText(text, textTexture);

		if (textTexture == null)
			return;

		GLManager.setClip(left, top, width, height);
		renderer.bindTexture(gl);

		renderer.drawLayoutAligned(gl, textTexture, left, top, 0, 0);
		
		GLManager.restoreClip();
	}

	@Override
	public void onSelectedChanged(boolean sel)
	{		
	}
	
	@Override
	public boolean canMoveDown()
	{
		return false;
	}

	@Override
	public boolean canMoveUp()
	{
		return false;
	}

	@Override
	public void reset()
	{
	}
	
	/*
	 * Re-wraps the text to the current size and takes the
	 * resulting height.
	 */
	public void refreshTexture()
	{
		if (textDirty && renderer != null && text != null)
		{
			// The old layout is passed in for reuse. On a null result the flag stays set, and the
			// next update tries again.
			textTexture = renderer.wrapText(text, width, height, textTexture);
			
			if (textTexture != null)
			{
				// The label takes the text height, so later wraps use this height as their limit.
				this.height = textTexture.textHeight;
				textDirty = false;
			}
		}
	}
	
	@Override
	public synchronized void deselectAll()
	{
		super.deselectAll();
	}

	/*
	 * Set the position property of this control
	 */ 
	@Override
	public void setPosition(int left, int top)
	{
		super.setPosition(left, top);
	}

	
	@Override
	public void onKeyEvent(InputState input)
	{
		if (!isVisible())
			return;
		if (!isEnabled())
				return;		

		super.onKeyEvent(input);
	}

}
