package com.quaveto.level2;

import com.zenneTia.scene.GLFog;

/**
 * Fog start, end and range all default to 20.
 */
public class FogSettings {
	public GLFog fog = new GLFog();
	
	public String skyName;
	public String modelName;
	public String groundName;
	public String wallName;
	
	public float fogStart, fogEnd, fogRange;
	public boolean enabled;
	
	public FogSettings() {
		fogStart = 20;
		fogEnd = 20;
		fogRange = 20;
	}
	
	public void release() {
		if (fog != null) {
			fog.dispose();
			fog = null;
		}
	}
}
