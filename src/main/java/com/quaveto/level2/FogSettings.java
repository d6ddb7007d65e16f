/*
 * Per-map scene settings: fog, map, next-map and music names, a description, ambient colour and an
 * enabled flag; release disposes the fog once and nulls it, so repeat calls do nothing.
 */
package com.quaveto.level2;

import com.zenneTia.scene.GLFog;

/**
 * The ambient colour channels all default to 20.
 */
public class FogSettings {
	public GLFog fog = new GLFog();
	
	public String nextMapName;
	public String mapName;
	public String mapDescription;
	public String musicName;
	
	public float ambientRed, ambientGreen, ambientBlue;
	public boolean enabled;
	
	public FogSettings() {
		ambientRed = 20;
		ambientGreen = 20;
		ambientBlue = 20;
	}
	
	public void release() {
		if (fog != null) {
			fog.dispose();
			fog = null;
		}
	}
}
