/*
 * Draws a background screen and, over it, the control's text rotated by -90 degrees so it runs
 * vertically, placed left, center or right by the alignment fixed at construction. The text layout
 * is built on the first draw that has a renderer. An array of per-column heights, grown to the
 * layout's memory size or through setColumnHeight, is handed to the rotated drawing call.
 */
package com.quaveto.menu;

import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.menu.base.MenuControl;

import javax.microedition.khronos.opengles.GL10;

public class GLSnakeVerticalTextBubble extends MenuControl
{
	public enum ENUM_ALIGN_ROT_TEXT {
		AT_LEFT, AT_CENTER, AT_RIGHT
	}

	private int[] columnHeights; // per-column values passed to the rotated text drawing
	private ENUM_ALIGN_ROT_TEXT alignment;

	public GLSnakeVerticalTextBubble(ENUM_ALIGN_ROT_TEXT alignment)
	{
		this.alignment = alignment;
		setFocusable(false);
		
		loadScreen("title_bg", "title_bg.cpl");
		
		columnHeights = null;
	}
	
	@Override
	public void destroy() 
	{
		super.destroy();
		columnHeights= null;
	}
	
	@Override
	public synchronized void setRenderer(TextRenderer r) 
	{
		super.setRenderer(r);
	}

	@Override
	public void setText(String text)
	{
		super.setText(text);
	}

	@Override
	public void draw(GL10 gl) 
	{
		if (!isVisible())
			return;

		getScreen().draw(gl);
		
		if (renderer == null)
			return;
		if (textTexture == null && text != null) 
		{
			// Layout is built only while textTexture is null. The height array is replaced by a
			// new zeroed one only when the layout's memory has more entries, and values set
			// earlier are lost in that case.
			textTexture = renderer.layoutText(text, textTexture);
			
			if (textTexture != null && textTexture.memory != null &&
				!textTexture.memory.isEmpty() && 
				(columnHeights == null || textTexture.memory.size() > columnHeights.length))
				columnHeights = new int[textTexture.memory.size()];
		}
		
		if (textTexture == null)
			return;
		
		renderer.bindTexture(gl);

		float textWidth = getTextWidth();
		float lineHeight = renderer.getLineHeight();

		float x = this.left + (width / 2)  - (lineHeight / 2);
		// x defaults to centering one line height horizontally; y is the vertical center plus half
		// the text width.
		float y = textWidth / 2 + (this.top + (height / 2));
		
		switch (alignment)
		{
		case AT_LEFT:				
			// getLeft acts as an inset plus 5 pixels: left 100 and getLeft 10 give x = 100 + 15 =
			// 115.
			x = this.left + (getLeft() + 5);
			break;
		case AT_CENTER:
			x = this.left + (width / 2)  - (lineHeight / 2);
			break;
		case AT_RIGHT:
			// Mirrors the left inset: left 0, width 200, line height 24 and getLeft 10 give x =
			// 200 - 39 = 161.
			x = this.left + width - (lineHeight + getLeft() + 5);
			break;
		}
		
		// Push and pop keep the translation from affecting later drawing.
		gl.glPushMatrix(); 
		gl.glTranslatef(x, y, 0.0f); 
		
		// Text is drawn rotated by -90 degrees around the translated origin
		renderer.drawLayoutRotated(gl, textTexture, 0, 0, 0, -90, columnHeights);
		
		gl.glPopMatrix();
	}

	/** getLeft and getWidth under the names the loading screens call them by. */
	public int getCellSize()
	{
		return getLeft();
	}

	public int getTextSize()
	{
		return getWidth();
	}

	public void setColumnHeight(int column, int height)
	{		
		// Grows to exactly column + 1 entries and keeps the old values: length 2 with column 4
		// gives length 5, where entries 2 and 3 are zero.
		if (columnHeights == null || column >= columnHeights.length)
		{
			int[] newArray = new int[column + 1];
			
			if (columnHeights != null)
				System.arraycopy(columnHeights, 0, newArray, 0, columnHeights.length);
			
			columnHeights = newArray;
		}
		
		columnHeights[column] = height;
	}
}
