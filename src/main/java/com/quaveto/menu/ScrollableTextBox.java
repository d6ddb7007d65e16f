/*
 * A focusable text box that wraps its text to the area left of a scroll bar and scrolls it
 * vertically when the wrapped height is greater than the space. setText does the wrapping and sets
 * overflowing, which decides whether the scroll bar is updated, drawn and given wheel, key and
 * touch input; set and setPosition re-run it with the stored text2. Dragging over the text also
 * moves the bar, starting from the position captured on press. draw passes the bar position to the
 * text drawing. Enabled, selected and pressed changes pick a sprite animation through applyState,
 * which may also overwrite the control's bounds.
 */
package com.quaveto.menu;

import com.zenneTia.animation.ClipSprite;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.font.ImageData;
import com.zenneTia.input.InputState;
import com.zenneTia.input.TouchData;
import com.zenneTia.menu.base.MenuControl;

import javax.microedition.khronos.opengles.GL10;

public class ScrollableTextBox extends MenuControl
{
	private int scrollOffset = 0;
		
	private String text2;
	private ImageData textLayout;
		
	private boolean overflowing;
	private ScrollBar scrollBar;
	
	public ScrollableTextBox()
	{
		setFocusable(true);
		scrollBar = new ScrollBar();
		
		ClipSprite sprite = scrollBar.getSprite();
		// The bar starts at 20% of the control width; a bar sprite's width replaces that when
		// present. setPosition repeats the same rule.
		scrollBar.width = (int)(width * 20.0f / 100.0f);
		
		if (sprite != null)
			scrollBar.width = sprite.getWidth();
	}
	
	/*
	 * Picks one of six sprite animations from the enabled, pressed
	 * and selected state, and takes the bounds from the sprite's
	 * first marker if it has one.
	 */
	private void applyState()
	{
		if (sprite == null)
			return;
		
		// Lookup animation frame
		int animFrame;
	
		// Frames map as follows: enabled gives 0 to 3, where keepsFocus adds 2 and selected adds
		// 1. Disabled gives 4, or 5 with keepsFocus.
		if (isEnabled())
		{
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
			// Marker 0 holds left, top, width and height in that order, and they replace the
			// current bounds.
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
	
	@Override
	public void destroy()
	{
		super.destroy();
		
		scrollBar.destroy();
		scrollBar = null;
	}	
	
	@Override
	public void set(int x, int y, int w, int h)
	{
		super.set(x, y, w, h);		
		// Pins the bar to the right edge, which needs the bar width set in the constructor or
		// setPosition.
		scrollBar.setPosition(left + width - scrollBar.width, top);
		// Wrapping the stored text again fits the layout to the new size.
		setText(text2);
	}

	@Override
	public void update(long elapsedMs)
	{
		if (!isVisible())
			return;

		super.update(elapsedMs);
		
		if (overflowing)
			scrollBar.update(elapsedMs);		
	}	
	
	@Override
	public void onMouseWheel(TouchData wheel)
	{
		if (!isVisible())
			return;
		if (!isEnabled())
			return; 

		if (overflowing)
			scrollBar.onMouseWheel(wheel);
		
		super.onMouseWheel(wheel);
	}

	/*
	 * Wraps the text to the area left of the scroll bar and
	 * enables scrolling when it is taller than the control.
	 */
	@Override	
	public void setText(String text)
	{
		// applyState runs first because it can change the bounds the wrap size is computed from.
		applyState();
		
		if (text == null)
		{
			this.text2 = null;
			if (textLayout != null) 
			{
				textLayout = null;
			}
		}
		else
		{
			this.text2 = text;

			if (renderer != null)
			{
				// Doubling getLeft and getTop insets both sides: width 300, getLeft 8, bar width
				// 20 and missing width 4 give wrapWidth = 300 - 16 - 20 - 4 = 260.
				int xPadding = (getLeft()) << 1;
				int yPadding = (getTop()) << 1;				
				
				int wrapWidth = width - xPadding - scrollBar.width - (int)renderer.getMissingWidth();
				int wrapHeight = height - yPadding;
				
				textLayout = renderer.wrapText(this.text2, wrapWidth, wrapHeight, textLayout);
				
				if (textLayout != null) 
				{					
					// With no renderer, overflowing keeps its previous value. Text 500 high in a
					// wrapHeight of 260 gives a maximum scroll value of 240.
					overflowing = textLayout.textHeight > wrapHeight;	

					// Number of pixel rows beyond the visible area
					if (overflowing)
						scrollBar.setMaxValue(textLayout.textHeight - wrapHeight);
				}
				else
				{
					overflowing = false;
				}
			}
		}
	}

	@Override
	public void draw(GL10 gl)
	{
		if (!isVisible())
			return;
		
		GLManager.setClip(left, top, width, height);
		super.draw(gl);
		
		// Draw the scroll bar
		if (overflowing)
		{
			// The bar bounds are set again each frame, with a fixed width of 20 and a shift left
			// by the renderer's missing width.
			scrollBar.set(left + width - scrollBar.width - (int)renderer.getMissingWidth(), top, 20, height);
			scrollBar.draw(gl);
		}
		
		if (renderer != null)
		{
			// This unwrapped layout is used only when no wrap has produced one, e.g. when setText
			// ran before a renderer was set.
			if (textLayout == null && text2 != null)
				textLayout = renderer.layoutText(text2, textLayout);
			
			if (textLayout != null)
			{
				renderer.bindTexture(gl);
				
				int xOffset = left + getLeft() + (int)renderer.getMissingWidth();
				int yOffset = top + getTop();
				
				// The inner clip narrows drawing to the text origin; the two restoreClip calls
				// undo the clips in reverse order.
				GLManager.setClip(xOffset, yOffset, width + (getLeft() << 1) - (int)renderer.getMissingWidth(), height + (getTop() << 1));
				
				// When overflowing, the scroll bar position is passed as the text offset;
				// otherwise the text is drawn from 0.
				if (overflowing)
					renderer.drawLayoutAligned(gl, textLayout, xOffset, yOffset, scrollBar.getPosition(), 0);
				else
					renderer.drawLayoutAligned(gl, textLayout, xOffset, yOffset, 0, 0);
				GLManager.restoreClip();
			}
		}
		GLManager.restoreClip();
	}
	
	
	
	/*
	 * Called when this control becomes selected/deselected.
	 */
	@Override
	public void onSelectedChanged(boolean isSelected)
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
			
		if (overflowing)
			scrollBar.onKeyEvent(input);

		super.onKeyEvent(input);
	}
	
	@Override
	public synchronized void setEnabled(boolean isEnabled)
	{
		super.setEnabled(isEnabled);
		// The bar shares the enabled state, so it ignores input while the box is disabled.
		scrollBar.setEnabled(isEnabled);
		applyState();
	}

	@Override
	public synchronized void setSelected(boolean isSelected)
	{
		super.setSelected(isSelected);
		applyState();
	}	

	/*
	 * Set the position property of this control.
	 * The scroll bar width is recomputed and the text wrapped again.
	 */ 
	@Override
	public void setPosition(int left, int top)
	{
		super.setPosition(left, top);
		
		ClipSprite sprite = scrollBar.getSprite();
		scrollBar.width = (int)(width * 20.0f / 100.0f);
		
		if (sprite != null)
			scrollBar.width = sprite.getWidth();
		
		setText(text2);
	}
	
	@Override
	public void onTouch(InputState input)
	{
		if (!isVisible())
			return;
		if (!isEnabled())
			return;

		if (overflowing)
			scrollBar.onTouch(input);				
		
		super.onTouch(input);
		
		int touchX = ScreenConfig.scaleX((int)input.lastX);
		int touchY = ScreenConfig.scaleY((int)input.lastY);

		// Remember initial offset of scrollbar
		if (input.touchAction == 1)
			scrollOffset = scrollBar.getPosition();
		
		// The hit test excludes the bar strip at the right, so drags on the bar are left to the
		// bar itself.
		if (touchX > left && touchY > top && touchX < left + width - scrollBar.width && touchY < top + height)  
		{
			// Dragging over the text scrolls it
			if (input.touchAction == 2 && input.moved)
			{
				// The position moves opposite to deltaY from the offset saved on press: offset 100
				// with deltaY -30 gives 130.
				scrollBar.setPosition((int)(scrollOffset - input.deltaY));				
			}
		}
	}
	
	@Override
	public synchronized void deselectAll()
	{
		super.deselectAll();
		scrollBar.deselectAll();
	}

}
