/*
 * computeUv derives normalized coordinates: u0, v0 at the half-texel origin, and u1, v1 as spans
 * of width - 1 and height - 1 texels.
 */
package com.zenneTia.gl.texture;

public final class RotatedRegion extends TextureRegion
{
	public float u0, v0, u1, v1;
	public float aspect = 1.0f;
	public boolean rotated;
 
	public final void computeUv()
	{
		// half-texel offset on the origin
		u0 = (float) ((this.left + 0.5) / atlasWidth);
		v0 = (float) ((this.top + 0.5) / atlasHeight);

		u1 = (float) ((this.width - 1) / (double) atlasWidth);
		v1 = (float) ((this.height - 1) / (double) atlasHeight);
		rotated = false;

		// Non-square regions are flagged rotated; 64x32 gives aspect 0.5.
		if (this.width != this.height) {
			rotated = true;

			if (this.width > this.height)
				aspect = (height / (float) width);
			else
				aspect = (width / (float) height);
		}
	}
}
