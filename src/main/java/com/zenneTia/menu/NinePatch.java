/*
 * Draws a resizable frame from one texture cut into a 3x3 grid of equal cells. The four corners
 * keep a fixed size, the edge cells repeat along the sides, and the centre cell is tiled across
 * the interior. loadTexture builds the cell sprites and must run before draw, which returns early
 * until they exist. Each edge strip and the interior are clipped with GLManager so tiles that
 * overrun are cut off. Below full alpha, the texture colour is modulated and the GL state is reset
 * afterwards.
 */
package com.zenneTia.menu;

import com.zenneTia.animation.FrameTable;
import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.RenderState;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.gl.texture.TextureRegion;
import com.zenneTia.sprite.Sprite;
import com.zenneTia.sprite.SpriteBatch;
import com.zenneTia.menu.base.Bounds;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class NinePatch extends Bounds
{
	protected GLTex texture;
	protected Sprite[][] patches;
	
	/**
	 * Set to the cell size on load, then replaced by the first frame of the optional frame table;
	 * draw itself only uses cellWidth and cellHeight.
	 */
	public int regionX, regionY;
	public int cornerWidth, cornerHeight;
	public float alpha;
	
	private int gridColumns, gridRows;	// Columns and Rows in Patches Grid
	public RenderState renderState = new RenderState();
    private int cellWidth, cellHeight;	// size of Rectangle Cells

	
	public NinePatch()
	{		
		super();
		
		renderState.setBlend(true);
		// Blending is set before interning so the interned state carries it.
		renderState = RenderState.intern(renderState);
		alpha = 1.0f;
	}
	
	
	private void drawCell(GL10 gl, int col, int row, int x, int y)
	{
		// Every cell is drawn at the grid's cell size, so edges and interior tile rather than
		// stretch.
		patches[col][row].setRect(x, y, cellWidth, cellHeight);
		patches[col][row].draw(gl, false);
	}
	
	
	public void release()
	{
		// release the patches
		if (patches != null)
		{
			// loop through and release all the Patches
			for (int y = 0; y < gridRows; y++)
			{
				for (int x = 0; x < gridColumns; x++)
				{
					patches[x][y].dispose();
					patches[x][y] = null;
				}
			}
		}
		
		patches = null;
		texture = null;
	}
	
	
	public void loadTexture(String textureFilename, String frameFilename)
    {
		try
		{
			this.texture = TextureCache.getInstance().loadTexture(textureFilename, true, false);
			
			if (this.texture != null)
			{
				// setup normal state
    			this.gridColumns = 3;
    			this.gridRows = 3;
    			
    	        // figure out the width/height of a Patch
    	        this.cellWidth = (this.texture.width / this.gridColumns);
    	        // Integer division drops leftover pixels. For example, a 100x64 texture gives
    	        // 33x21 cells, and its last pixel column and row are never sampled.
    	        this.cellHeight = (this.texture.height / this.gridRows);
    	        
    			patches = new Sprite[this.gridColumns][this.gridRows];
    			
    			// create buffer for holding the different pieces of the Patch
    			for (int y = 0; y < this.gridRows; y++)
    			{
    				for (int x = 0; x < this.gridColumns; x++)
    				{
    		        	TextureRegion region = new TextureRegion();
    					// calculate the correct texture region for this cell
    					region.left = this.texture.left + (this.cellWidth * x);
    					// Offsets start at the texture's own left and top inside its atlas, and
    					// the atlas size is copied so region coordinates map into it.
    					region.top = this.texture.top + (this.cellHeight * y);
    					region.width   = this.cellWidth;
    					region.height  = this.cellHeight;
    					
    					region.atlasWidth = this.texture.atlasWidth;
    					region.atlasHeight = this.texture.atlasHeight;
    					
    					// fill cell with this region
    					patches[x][y] = Sprite.create((SpriteBatch) null, false);
    					patches[x][y].setTexture(region);
    				}
    			}
				
				
				this.regionX = this.cellWidth;
				this.regionY = this.cellHeight;
				this.cornerWidth = this.cellWidth;
				this.cornerHeight = this.cellHeight;

				// attempt to load the frame
				if (frameFilename != null)
				{
					// Any failure reading the frame table is swallowed, leaving the cell-size
					// defaults above in place.
					try
					{
						FrameTable frameTable = new FrameTable();
						frameTable.load(frameFilename);
						
						if (frameTable.frames != null)
						{
							this.regionX = frameTable.frames[0].left;
							this.regionY = frameTable.frames[0].top;
							this.cornerWidth = frameTable.frames[0].width;
							this.cornerHeight = frameTable.frames[0].height;
						}
						
						frameTable.release();
					}
					catch (Exception e)
					{
						// couldn't load the table
					}
				}
			}
		}
		catch (IllegalAccessException e)
		{
		}
		catch (IOException e)
		{
		}
    }
	
	
	public void draw(GL10 gl)
    {
		if (gl == null || texture == null || patches == null)
		{
			return;
		}
		
		// bind the texture
		if (alpha > 0.99f)
		{
			// Near-opaque alpha takes the plain bind. Otherwise bind2, the render state and
			// MODULATE with alpha in the colour scale the texture's transparency.
			texture.bind(gl, false);
		}
		else
		{
			texture.bind2(gl, false);
			
			// apply any additional render changes
			renderState.apply(gl);
			
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			gl.glColor4f(1.0f, 1.0f, 1.0f, this.alpha);
		}
		
        // make sure rectangle is setup correctly
        if (this.width < (this.cellWidth * 2) + 1)
            this.width = (this.cellWidth * 2) + 1;

        // The rectangle is grown to at least two cells plus one pixel so the corners never
        // overlap. For example, 20px cells force a minimum of 41. This writes back into the
        // bounds.
        if (this.height < (this.cellHeight * 2) + 1)
            this.height = (this.cellHeight * 2) + 1;

        // Draw the Corners
        drawCell(gl, 0, 0, this.left, this.top);									// top left
		// The right and bottom corners align to the far edges; the edge and interior tiles between
		// them are clipped to the space the corners leave.
		drawCell(gl, this.gridColumns - 1, 0, this.left + this.width - this.cellWidth, this.top);	// top right
		drawCell(gl, 0, this.gridRows - 1, this.left, this.top + this.height - this.cellHeight);	// bot left
		drawCell(gl, this.gridColumns - 1, this.gridRows - 1, this.left + this.width - this.cellWidth, this.top + this.height - this.cellHeight);	// bot right
		
		GLManager.setClip(this.left, this.top + this.cellHeight, this.width, this.height - (this.cellHeight * 2));
		
		// Draw the Left and Right Edges
		int count = ((Math.abs(this.top) + this.height) - (this.cellHeight * 2)) / this.cellHeight + 1;
		// Tile count example: top 0, height 100, cell 20 gives (100-40)/20+1 = 4 tiles at y 20,
		// 40, 60 and 80. The clip spans 20..80, so the last tile is cut off. A non-zero top adds
		// its magnitude to the count.
		int y = this.top + this.cellHeight;
		for (int i = 0; i < count; i++)
		{
			drawCell(gl, 0, 1, this.left , y);			// left edge
			drawCell(gl, 2, 1, this.left + this.width - this.cellWidth, y);	// right edge

			// increase Y Position
			y += this.cellHeight;
		}
		
		GLManager.restoreClip();
		
		GLManager.setClip(this.left + this.cellWidth, this.top, this.width - (this.cellWidth * 2), this.height);
		
		// Draw the Top and Bottom Edges
		count = ((Math.abs(this.left) + this.width) - (this.cellWidth * 2)) / this.cellWidth + 1;
		int x = this.left + this.cellWidth;
		for (int i = 0; i < count; i++)
		{
			drawCell(gl, 1, 0, x, this.top);			// top
			drawCell(gl, 1, 2, x, this.top + this.height - this.cellHeight);		// bottom

			// increase X Position
			x += this.cellWidth;
		}

		GLManager.restoreClip();
		
		GLManager.setClip(this.left + this.cellWidth, this.top + this.cellHeight, this.width - (this.cellWidth * 2), this.height - (this.cellHeight * 2));

		// Draw the Inner Patches
		y = this.top + this.cellHeight;
		// The interior uses the same counts as the edges, so the centre cell fills the area left
		// inside the four corners.
		int columnCount = (Math.abs(this.left) + this.width - (this.cellWidth * 2)) / this.cellWidth + 1;
		int rowCount = (Math.abs(this.top) + this.height - (this.cellHeight * 2)) / this.cellHeight + 1;
		
		for (int row = 0; row < rowCount; row++)
		{
			x = this.left + this.cellWidth;
			
			for (int col = 0; col < columnCount; col++)
            {
				drawCell(gl, 1, 1, x, y);
				x += this.cellWidth;
            }

            y += this.cellHeight;
		}

		GLManager.restoreClip();
		
		// restore the default colour and texture env mode
		if (alpha < 0.99f)
		{
			// Restoring white and REPLACE keeps later draws free of this alpha.
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		}
	}
}
