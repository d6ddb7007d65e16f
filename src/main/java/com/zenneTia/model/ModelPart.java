package com.zenneTia.model;

import com.zenneTia.mesh.MeshGroup;

/**
 * One animation part read from a model file: its mesh names, step data and the blended mesh group.
 */
public final class ModelPart {
	public String name;
	public String[] meshNames;
	public int parentIndex;
	public int totalDuration;
	//metadata about making the anim
	public int[] flags;
	public int[] durations;
	public int[] meshIndices;
	
	//built from the data by AnimBlender
	public MeshGroup mesh;
	
	/**
	 * Releases the blended mesh and drops all arrays; the part cannot be used afterwards.
	 */
	public void release() {
		name = null;
		flags = null;
		durations = null;
		meshNames = null;
		meshIndices = null;
		if (mesh != null) {
			mesh.release();
			mesh = null;
		}
	}
}
