package com.zenneTia.scene;

import com.zenneTia.gl.GLManager;
import com.zenneTia.scene.graph.SceneNode;

import javax.microedition.khronos.opengles.GL10;

/**
 * Fog settings that are pushed to GL only when apply is called. The setters just store values.
 */
public final class GLFog extends SceneNode{

	public enum FogMode{
		FOG_LINEAR,
		FOG_EXP,
		FOG_EXP2,
	}

	/**
	 * fog mode flags
	 */
	private FogMode mode;
	private float[] fogColor;
	private float density;
	private float start;
	private float end;
	private boolean nicest;

	/**
	 * The defaults are set only when a GL context exists. Without one, density, start and end stay
	 * 0 and nicest stays false.
	 */
	public GLFog(){
		mode = FogMode.FOG_LINEAR;
		fogColor = new float[4];
		GL10 gl = GLManager.getGl();
		if (gl != null){
			density = 0.35f;
			/**
			 * Fog effect varies linearely on the z axis
			 */
			start = 5.0f;
			end = 15;
			nicest = true;
			gl.glFogf(GL10.GL_FOG_DENSITY, density);					// set the fog density
			gl.glHint(GL10.GL_FOG_HINT, GL10.GL_NICEST);		// set the hint to "nicest"
			gl.glFogf(GL10.GL_FOG_START,start);							// fog start depth
			gl.glFogf(GL10.GL_FOG_END,end);								// fog end depth
		}
	}
	/**
	 * Set the density of the fog using a floating point
	 * @param density
	 */
	public void setDensity(float density) {
		this.density = density;
	}
	public void setColor(float red,float green,float blue){
		fogColor[0] = red;
		fogColor[1] = green;
		fogColor[2] = blue;
		// Alpha is always 1. Until this is called, the color is all zeros.
		fogColor[3] = 1;		
	}
	public void apply(GL10 gl) {
		if (gl != null){
			gl.glEnable(GL10.GL_FOG); // Enables gl fog effect
			// Set to linear first, then replaced by the chosen mode in the switch.
			gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
			switch(mode){
			case FOG_LINEAR:
				gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_LINEAR);
				break;
			case FOG_EXP:
				gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_EXP);
				break;
			case FOG_EXP2:
				gl.glFogf(GL10.GL_FOG_MODE, GL10.GL_EXP2);
				break;
			};
			gl.glHint(GL10.GL_FOG_HINT, nicest ? GL10.GL_NICEST : GL10.GL_DONT_CARE);
			gl.glFogf(GL10.GL_FOG_DENSITY, density);					// set the fog density
			gl.glFogf(GL10.GL_FOG_START,start);							// fog start depth
			gl.glFogf(GL10.GL_FOG_END,end);								// fog end depth
			if (fogColor != null){
				gl.glFogfv(GL10.GL_FOG_COLOR, fogColor,0);		// set the color of the fog
				// The clear color matches the fog so distant objects fade into the background.
				// disable resets it to black.
				gl.glClearColor(fogColor[0], fogColor[1], fogColor[2], 1); // set the background color
			}
		}
	}
	public void setStart(float start) {
		this.start = start;
	}
	public void disable(GL10 gl) {
		if (gl != null){
			gl.glDisable(GL10.GL_FOG);
			gl.glClearColor(0, 0, 0, 1); // set the background color
		}
	}
	public void setEnd(float end) {
		this.end = end;
	}
	@Override
	public void dispose()
	{
		super.dispose();
		fogColor = null;
	}
}
