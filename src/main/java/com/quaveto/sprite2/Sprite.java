/*
 * Draws a sprite as a quad that faces the camera. update stores the squared camera distance used
 * for depth sorting, rebuilds the four corner positions on every call and advances the animator.
 * It rebuilds texture coordinates and colors either always or only when frameDirty or
 * transformDirty is set. Each rebuild writes its array into the renderer's shared buffers through
 * the sprite's VertArrayJoin, when one is set.
 */
package com.quaveto.sprite2;

import com.zenneTia.gl.texture.RotatedRegion;
import com.zenneTia.math.Vector3;
import com.zenneTia.scene.Camera;
import com.quaveto.level2.GameWorld;

public class Sprite extends SpriteBase
{
    /**
     * These static scratch vectors are shared by every Sprite. updateVertices overwrites them with
     * the camera axes and then scales them, so they hold no value between calls and are not for
     * concurrent use.
     */
    private static final Vector3 UP_VECTOR = new Vector3(0, 1f, 0);
    private static final Vector3 RIGHT_VECTOR = new Vector3(1f, 0, 0);

    /**
     * Duration in ms of the timed effect this sprite gave when picked; the HUD inventory shows it.
     */
    public int time;

	/**
	 * uvDirty is only cleared here because the vertices are rebuilt on every call. With updateAll
	 * set, the dirty flags are left untouched.
	 */
	@Override
	public void update(float dt, boolean updateAll)
	{
		Camera activeCamera = GameWorld.getCamera();
		if (activeCamera != null)
			distance = Math.abs(activeCamera.distanceSquaredTo(position));
		
		this.updateVertices();
		if (animator.animated)
			animator.update(dt);
		
		if (updateAll)
		{
			this.updateTexCoords();
			this.updateColors();
		}
		else
		{
			if (uvDirty)		uvDirty		= false;
			if (frameDirty)		{this.updateTexCoords();	frameDirty	= false;}
			if (transformDirty)	{this.updateColors();		transformDirty	= false;}
		}
	}

	/**
	 * u1 and v1 are added to the region origin, so the far edges are u0+u1 and v0+v1; for u0 0.25
	 * and u1 0.25 the far u is 0.5. Corners are in the updateVertices order: top-left, top-right,
	 * bottom-left, bottom-right. Against case 0, rotation 1 swaps u, rotation 2 swaps v and
	 * rotation 3 swaps both; any other value leaves texCoords as they were.
	 */
	public void updateTexCoords()
	{
		RotatedRegion r = animator.getCurrentFrame();
		if (r == null)
			r = this.frame;
		
		float u = r.u0 + r.u1;
		float v = r.v0 + r.v1;
		
		switch (rotation)
		{
			case 0:
				texCoords[0] = u;
				texCoords[1] = r.v0;
				texCoords[2] = r.u0;
				texCoords[3] = r.v0;
				texCoords[4] = u;
				texCoords[5] = v;
				texCoords[6] = r.u0;
				texCoords[7] = v;
				break;
			case 1:
				texCoords[0] = r.u0;
				texCoords[1] = r.v0;
				texCoords[2] = u;
				texCoords[3] = r.v0;
				texCoords[4] = r.u0;
				texCoords[5] = v;
				texCoords[6] = u;
				texCoords[7] = v;
				break;
			case 2:
				texCoords[0] = u;
				texCoords[1] = v;
				texCoords[2] = r.u0;
				texCoords[3] = v;
				texCoords[4] = u;
				texCoords[5] = r.v0;
				texCoords[6] = r.u0;
				texCoords[7] = r.v0;
				break;
			case 3:
				texCoords[0] = r.u0;
				texCoords[1] = v;
				texCoords[2] = u;
				texCoords[3] = v;
				texCoords[4] = r.u0;
				texCoords[5] = r.v0;
				texCoords[6] = u;
				texCoords[7] = r.v0;
				break;
		}

		if (buffers!=null)
			buffers.second.updateFloats(texCoords, buffers.secondCount, texCoords.length);
	}

	public final void updateVertices()
	{
		Camera activeCamera = GameWorld.getCamera();
		// Without a camera, the vertices keep their last values.
		if (activeCamera != null)
		{
			RIGHT_VECTOR.x = activeCamera.rightAxis.x;
			RIGHT_VECTOR.y = activeCamera.rightAxis.y;
			RIGHT_VECTOR.z = activeCamera.rightAxis.z;
			UP_VECTOR.x    = activeCamera.cameraUp.x;
			UP_VECTOR.y    = activeCamera.cameraUp.y;
			UP_VECTOR.z    = activeCamera.cameraUp.z;

			float x = position.x;
			float y = position.y;
			float z = position.z;

			RotatedRegion uvRegion = animator.getCurrentFrame();
			if (uvRegion==null)
				uvRegion = this.frame;
			
			float hl;
			float vl;


			// Mode 0 centres the quad on the position, with a half-extent of height*width*0.5 on
			// both axes. Height 1 and width 2 give corners one unit along the camera's right and
			// up axes. A rotated region stretches one axis by its aspect.
			switch (layoutMode)
			{
				case 0: {
					hl = this.height * width * 0.5f;
					vl = hl;
					if (uvRegion.rotated)
					{
						if (uvRegion.width > uvRegion.height)
							vl *= uvRegion.aspect;
						else
							hl *= uvRegion.aspect;
					}
					

					UP_VECTOR.x = vl * UP_VECTOR.x;
					UP_VECTOR.y = vl * UP_VECTOR.y;
					UP_VECTOR.z = vl * UP_VECTOR.z;

					RIGHT_VECTOR.x = hl * RIGHT_VECTOR.x;
					RIGHT_VECTOR.y = hl * RIGHT_VECTOR.y;
					RIGHT_VECTOR.z = hl * RIGHT_VECTOR.z;

					vertices[0] =  x - RIGHT_VECTOR.x + UP_VECTOR.x;
					vertices[1] =  y - RIGHT_VECTOR.y + UP_VECTOR.y;
					vertices[2] =  z - RIGHT_VECTOR.z + UP_VECTOR.z;

					vertices[3] =  x + RIGHT_VECTOR.x + UP_VECTOR.x;
					vertices[4] =  y + RIGHT_VECTOR.y + UP_VECTOR.y;
					vertices[5] =  z + RIGHT_VECTOR.z + UP_VECTOR.z;

					vertices[6] =  x - RIGHT_VECTOR.x - UP_VECTOR.x;
					vertices[7] =  y - RIGHT_VECTOR.y - UP_VECTOR.y;
					vertices[8] =  z - RIGHT_VECTOR.z - UP_VECTOR.z;

					vertices[9]  =  x + RIGHT_VECTOR.x - UP_VECTOR.x;
					vertices[10] =  y + RIGHT_VECTOR.y - UP_VECTOR.y;
					vertices[11] =  z + RIGHT_VECTOR.z - UP_VECTOR.z;
				}
				break;
			// Here UP is scaled by the full extent and RIGHT by half of it. With height 1 and
			// width 2 the quad is 2 wide and 2 tall, and its bottom corners sit at the position
			// lowered by depthBias.
			case 1:
				//anchor the quad's bottom edge at the position
				hl = this.height * width;
				vl = hl *0.5f;
				if (uvRegion.rotated)
				{
					if (uvRegion.width > uvRegion.height)
						hl *= uvRegion.aspect;
					else
						vl *= uvRegion.aspect;
				}
				
				y -= depthBias;
				
				UP_VECTOR.x = hl * UP_VECTOR.x;
				UP_VECTOR.y = hl * UP_VECTOR.y;
				UP_VECTOR.z = hl * UP_VECTOR.z;

				RIGHT_VECTOR.x = vl * RIGHT_VECTOR.x;
				RIGHT_VECTOR.y = vl * RIGHT_VECTOR.y;
				RIGHT_VECTOR.z = vl * RIGHT_VECTOR.z;

				vertices[0] =  x - RIGHT_VECTOR.x + UP_VECTOR.x;
				vertices[1] =  y - RIGHT_VECTOR.y + UP_VECTOR.y;
				vertices[2] =  z - RIGHT_VECTOR.z + UP_VECTOR.z;

				vertices[3] =  x + RIGHT_VECTOR.x + UP_VECTOR.x;
				vertices[4] =  y + RIGHT_VECTOR.y + UP_VECTOR.y;
				vertices[5] =  z + RIGHT_VECTOR.z + UP_VECTOR.z;

				vertices[6] =  x - RIGHT_VECTOR.x;
				vertices[7] =  y - RIGHT_VECTOR.y;
				vertices[8] =  z - RIGHT_VECTOR.z;

				vertices[9]  =  x + RIGHT_VECTOR.x;
				vertices[10] =  y + RIGHT_VECTOR.y;
				vertices[11] =  z + RIGHT_VECTOR.z;
				break;
			// An unknown mode is reset to 0, and no vertices are written on this call.
			default:
				setLayoutMode(0);
				break;
			}
			if (buffers!=null)
				buffers.first.updateFloats(vertices, buffers.firstCount, vertices.length);
		}
	}

	/**
	 * Nothing is written until both levelData and overlay exist; after that, all four corners get
	 * the same RGBA.
	 */
	public void updateColors()
	{
		if (GameWorld.levelData != null)
		{
			if (GameWorld.overlay==null)
				return;

			colors[0]  = red;
			colors[1]  = green;
			colors[2]  = blue;
			colors[3]  = alpha;

			colors[4]  = red;
			colors[5]  = green;
			colors[6]  = blue;
			colors[7]  = alpha;

			colors[8]  = red;
			colors[9]  = green;
			colors[10] = blue;
			colors[11] = alpha;

			colors[12] = red;
			colors[13] = green;
			colors[14] = blue;
			colors[15] = alpha;
			if (buffers!=null)
				buffers.third.updateFloats(colors, buffers.thirdCount, colors.length);
		}
	}
}
