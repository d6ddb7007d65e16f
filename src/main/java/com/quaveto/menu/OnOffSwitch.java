/*
 * An icon button with a second IconButton drawn as a label at its right edge, with default text
 * "on". The switch's height always comes from getContentHeight, whatever height set is given. set
 * also raises layoutPending, after which each draw places the label at the right edge, minus
 * spacing and the cached labelWidth. setRenderer and setLabelText refresh that width from the
 * label's measured text. Input handlers return early when the control is hidden or disabled and
 * otherwise pass the event on to IconButton.
 */
package com.quaveto.menu;

import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.input.InputState;
import com.zenneTia.input.TouchData;
import com.zenneTia.menu.base.GLControl.ENUM_ALIGN_TEXT;

import javax.microedition.khronos.opengles.GL10;

public class OnOffSwitch extends IconButton 
{
	IconButton onLabel;
	int labelWidth;
	boolean layoutPending;
	
	public OnOffSwitch()
	{
		setFocusable(true);
		this.setAlignText(ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
		
		createMarker();
		
		onLabel = new IconButton();
		onLabel.setAlignText(ENUM_ALIGN_TEXT.AT_RIGHT_CENTER);
		onLabel.setText("on");
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
		
		onLabel.destroy();
		onLabel = null;
	}	

	@Override
	public void set(int x, int y, int w, int h)
	{
		// The h argument is ignored in favor of the content height.
		super.set(x, y, w, getContentHeight());
		layoutPending = true;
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
		
		switch(movement.pointerId)
		{
			case 3:
				if (isSelected())
				{
				}
			break;
		}
		
		super.onMouseWheel(movement);
	}
	
	/*
	 * Passes the renderer on to the label and updates the layout.
	 */
	@Override
	public synchronized void setRenderer(TextRenderer r)
	{
		super.setRenderer(r);
		
		if (r != null)
		{
			onLabel.setRenderer(r);
			// The width is measured only after the label has the renderer, since text measurement
			// goes through it.
			labelWidth = (int)onLabel.getTextWidth();
			
			// Calling set again applies the new content height and marks the label layout pending.
			this.set(left, top, width, getContentHeight());
		
			if (renderer != null)
				setOffsetX(renderer.getMissingWidth());			
		}
	}
	
	public void setLabelText(String text)
	{
		onLabel.setText(text);
		// Only the width is refreshed here; the label is placed again on the next draw while
		// layoutPending is set.
		labelWidth = (int)onLabel.getTextWidth();
	}
	
	/*
	 * Draws the marker when selected, then the control and
	 * the label aligned to its right edge.
	 */
	@Override
	public void draw(GL10 gl)
	{
		if (!isVisible())
			return;
		
		// The marker is drawn first, so the control and label appear over it.
		if (isSelected())
			drawMarker(gl, left, top, width, height);
		
		super.draw(gl);
		
		if (layoutPending)
		{
			// Left 10, width 200, spacing 8 and labelWidth 30 give labelX = 10 + 200 - 8 - 30 =
			// 172.
			int labelX = (int)(left + width - spacing - labelWidth);
			onLabel.set(labelX, top, labelWidth, height);	
		}
			
		onLabel.draw(gl);
	}

	@Override
	public void onSelectedChanged(boolean sel)
	{
	}	
	
	public synchronized void setLabelColor(float r, float g, float b)
	{
		onLabel.setColor(r, g, b);
	}	
	

	@Override
	public void onKeyEvent(InputState key)
	{
		if (!isVisible())
			return;
		if (!isEnabled())
				return;		

		switch(key.keyCode)
		{
			case 5:
				if (key.touchAction == 2 && isSelected())
				{
					
				}
				break;
				
		}

		super.onKeyEvent(key);
	}

	@Override
	public void onTouch(InputState input)
	{
		if (!isVisible())
			return;
		if (!isEnabled())
			return;

		if (isSelected() && contains(ScreenConfig.scaleX((int)input.lastX), ScreenConfig.scaleY((int)input.lastY)))
		{
			switch(input.touchAction)
			{
				case 3:
					int initialX = ScreenConfig.scaleX((int)input.downX);
					int initialY = ScreenConfig.scaleY((int)input.downY);
				
					if (contains(initialX, initialY))
					{

					}
					break;
			}
		}
		super.onTouch(input);
	}	

	@Override
	public void reset()
	{
	}

}
