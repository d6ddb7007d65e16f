/*
 * Pairs a tinted frame sprite with a caption control and sizes the panel around both. Geometry,
 * text and renderer changes all lead to layoutChildren, which gives the caption its bounds,
 * reloads its model, places the frame and settles the height. draw clips to the panel and paints
 * the frame before the caption. The panel ignores input and cannot be navigated up or down.
 */
package com.quaveto.menu;

import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.TintedSprite;
import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

public class FramedPanel extends GLControl
{
	public ModelControl caption;	
	public TintedSprite frame;

	public int paddingX;
	public int paddingY;

	
	public FramedPanel()
	{
		setFocusable(false);
		
		caption = new ModelControl();
		frame = new TintedSprite();
	}
	
	@Override
	public void destroy()
	{
		releaseTextures();
		
		// The null checks let destroy run more than once without failing.
		if (frame != null)			
		{
			frame.release();
			frame = null;
		}
		
		if (caption != null)			
		{
			caption.destroy();
			caption = null;
		}		
	}
	
	public void setCaptionIndex(int captionIndex)
	{
		caption.setMode(captionIndex);
	}

	@Override
	public void set(int x, int y, int width, int height)
	{
		super.set(x, y, width, height);
		layoutChildren();
	}

	@Override
	public void update(long elapsedMs)
	{
		caption.update(elapsedMs);
	}
	
	@Override
	public void onInput(InputState input)
	{				
	}
	
	/*
	 * Passes the renderer on to the caption and updates the layout.
	 */
	@Override
	public synchronized void setRenderer(TextRenderer r)
	{
		super.setRenderer(r);
		
		if (caption != null)
		{
			caption.setRenderer(r);
			layoutChildren();
		}
	}
	
	@Override
	public void setText(String text)
	{
		if (caption != null)
		{
			caption.setText(text);
			layoutChildren();
		}
	}
	
	@Override
	public void draw(GL10 gl)
	{
		if (!isVisible())
			return;
		
		// The clip confines frame and caption to the panel; each setClip here is matched by
		// restoreClip.
		GLManager.setClip(left, top, width, height);
		
		frame.draw(gl);
		caption.draw(gl);
	
		GLManager.restoreClip();
	}

	@Override
	public void onSelectedChanged(boolean sel)
	{
	}	

	@Override
	public void onKeyEvent(InputState input)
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
	 * Places the caption right of the frame and fits the
	 * height to the taller of the two.
	 */
	public void layoutChildren()
	{
		// Height is first raised to the frame height and, once a renderer exists, to one text
		// line, so the caption gets at least that much room.
		if (height < frame.height)
			height = frame.height;

		if (getRenderer() != null)
			if (height < getRenderer().getLineHeight())
				height = (int)getRenderer().getLineHeight();
		
		// paddingX is raised to at least the frame width, so a smaller value set by a caller is
		// overwritten and the caption starts past the frame.
		if (paddingX < frame.width)
			paddingX = frame.width;
	
		caption.set(left + paddingX, top + paddingY, width - paddingX, height);
		caption.loadModel();
		
		// This centers the frame and caption as one group: left 0, width 200, caption width 100
		// and frame width 20 give frameX = 0 + 100 - 50 - 10 = 40.
		int frameX = left + ((width / 2) - (caption.width / 2)) - (frame.width / 2);
		int frameY = top;
		
		frame.setPosition(frameX, frameY);
		
		// The final height replaces the earlier estimates: caption height plus paddingY when that
		// exceeds the frame, otherwise the frame height.
		if (frame.height < caption.height + paddingY)
			height = caption.height + paddingY;
		else
			height = frame.height;
	}
}
