/*
 * Batches sprites into three shared vertex arrays for positions, texture coordinates and colors.
 * add appends a sprite's arrays and gives it a join over the three, and register puts the sprite
 * on the draw list. updateAll sorts and updates the listed sprites, and render draws each one that
 * has a texture as a four-vertex triangle strip. dispose unregisters and releases every sprite
 * before freeing the arrays.
 */
package com.quaveto.sprite2;

import com.zenneTia.vbo.VertArray;
import com.zenneTia.vbo.VertArrayJoin;
import com.zenneTia.h.collections.ObjectList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class SpriteRenderer
{
	public final ObjectList sprites = new ObjectList(10);
	public VertArray vertexBuffer;
	public VertArray texCoordBuffer;
	public VertArray colorBuffer;
	private int count;
	/**
	 * Fixed room for 200 sprites; the first count entries are in use, packed at the front.
	 */
	private final SpriteBase[] drawList = new SpriteBase[200]; 
	
	public SpriteRenderer()
	{
		vertexBuffer   = new VertArray(0, true, false);
		texCoordBuffer = new VertArray(2, true, false);
		colorBuffer    = new VertArray(4, true, false);
	}
	
	/**Disposes of all sprites*/
	public final void dispose()
	{
		unregisterAll();
		if (!sprites.isEmpty())
		{
			int ct = sprites.size();
			for (int i=0; i<ct; i++)
				((SpriteBase)sprites.get(i)).release();
	
			sprites.clear();
		}

		if (vertexBuffer   != null)
		{
			vertexBuffer.release();
			vertexBuffer = null;
		}
		if (texCoordBuffer != null)
		{
			texCoordBuffer.release();
			texCoordBuffer = null;
		}
		if (colorBuffer    != null)
		{
			colorBuffer.release();
			colorBuffer = null;
		}
	}
	
	/**
	 * Sorts before updating, so the distances compared are the ones from the previous update.
	 */
	public final void updateAll(float dt)
	{
		if (0<count)
		{
			sortByDepth();
			for (int i=count; --i>=0;)
				drawList[i].update(dt, false);
		}
	}
		
	/**Adds a sprite*/
	public final void add(SpriteBase sprite)
	{
		sprite.setRenderer(this);
		// Each sprite gets its own join over the same three shared arrays, and its current arrays
		// are then appended to them.
		sprite.setBuffers(new VertArrayJoin(vertexBuffer, texCoordBuffer, colorBuffer));
		vertexBuffer.addFloats(sprite.vertices);
		texCoordBuffer.addFloats(sprite.texCoords);
		colorBuffer.addFloats(sprite.colors);
		sprites.add(sprite);
	}
	
	/**Renders simple sprites*/
	public final void render(GL10 gl)
	{
		// MODULATE multiplies the texture by the per-corner colors. Depth writes are off while the
		// sprites draw; afterwards REPLACE is set and the client states are disabled.
		if (gl != null && this.count != 0)
		{
			GL11 gl11 = (GL11)gl;
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

			gl.glVertexPointer  (vertexBuffer.vertexSize,   vertexBuffer.glType,   0, vertexBuffer.buffer);
			gl.glTexCoordPointer(texCoordBuffer.vertexSize, texCoordBuffer.glType, 0, texCoordBuffer.buffer);
			gl.glColorPointer   (colorBuffer.vertexSize,    colorBuffer.glType,    0, colorBuffer.buffer);
			gl11.glDepthMask(false);
			
			for (int i=0; i<this.count; i++)
			{
				SpriteBase sprite = this.drawList[i];
				if (sprite.texture != null)
				{
					sprite.texture.bind(gl, false);
					gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, sprite.buffers.secondHalf, 4);
				}
			}
			gl11.glDepthMask(true);
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}
	}
	
	public final void resetBuffers()
	{
		vertexBuffer.flush();
		texCoordBuffer.flush();
		colorBuffer.flush();
	}
	
	public final void addToDrawList(SpriteBase sprt)
	{
		this.drawList[this.count] = sprt;
		this.count++;
	}
	
	/**
	 * One pass of adjacent swaps, from the end toward index 0, carries the farthest sprite to the
	 * front so that it is drawn first. Example: distances [1,3,2] become [3,1,2], and the next
	 * pass, on the next updateAll, gives [3,2,1].
	 */
	public final void sortByDepth()
	{
		if (this.count==0)
			return;
		
		for (int i=count-1; --i>=0;)
		{
			SpriteBase current = this.drawList[i];
			SpriteBase next    = this.drawList[i+1];
			if (next.distance > current.distance)
			{
				this.drawList[i+1] = current;
				this.drawList[i] = next;
			}
		}
	}
	
	/**
	 * Searches from the end, then shifts later entries down one place to keep the list packed;
	 * removing the last entry needs no shift. A sprite that is not on the list leaves the list
	 * unchanged.
	 */
	public final void remove(SpriteBase sprt)
	{
		int index = -1;
		for (int i=this.count; --i>=0;)
		{
			if (this.drawList[i]==sprt)
			{
				index = i;
				break;
			}
		}
		
		if (index!=-1)
		{
			this.drawList[index] = null;
			this.count--;
			if (index!=this.count)
			{
				int ct = this.count+1;
				for (int i=index+1; i<ct; i++)
					this.drawList[i-1] = this.drawList[i];
				this.drawList[this.count] = null;
			}
		}
	}
	
	public final void unregisterAll()
	{
		while (count>0)
		{
			// unregister calls remove, which decrements count and shifts the remaining sprites
			// down, so each pass handles the next sprite.
			drawList[0].unregister();
		}
		this.count=0;
	}
}
