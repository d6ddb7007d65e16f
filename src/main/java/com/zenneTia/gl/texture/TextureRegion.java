/*
 * A rectangle in texel units plus the size of the atlas holding it; set writes only the rectangle,
 * while copyFrom and copy also carry atlasWidth and atlasHeight.
 */
package com.zenneTia.gl.texture;

import com.zenneTia.gl.ClipRect;

public class TextureRegion extends ClipRect{
	
	//also store atlas width and height
	public int atlasWidth, atlasHeight;
		
	public TextureRegion(){}
	
	public TextureRegion(int l, int t, int w, int h) {
		set(l, t, w, h);
	}

	@Override
	public void set(int l, int t, int w, int h) {
		//set texture region
		this.left = l;
		this.top = t;
		
		this.width = w;
		this.height = h;
	}
	
	public void copyFrom(TextureRegion region){
		left = region.left;
		top = region.top;
		
		width = region.width;
		height = region.height;
		
		atlasWidth = region.atlasWidth;
		atlasHeight = region.atlasHeight;
	}
	
	@Override
	public Object clone() {
		// copy builds a plain TextureRegion, so cloning a subclass such as RotatedRegion loses its
		// type and extra fields.
		return copy();
	}
	
	public TextureRegion copy() {
		TextureRegion region = new TextureRegion();
		
		region.left = left;
		region.top = top;
		
		region.width = width;
		region.height = height;
		
		region.atlasWidth = atlasWidth;
		region.atlasHeight = atlasHeight;
		
		return region;
	}
	
}
