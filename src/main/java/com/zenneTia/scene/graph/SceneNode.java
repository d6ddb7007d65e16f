/*
 * A minimal node holding a position vector of its own. Both setters write into that vector rather
 * than replacing the reference, and dispose and release are empty hooks for subclasses.
 */
package com.zenneTia.scene.graph;

import com.zenneTia.math.Vector3;

/**
 * Base of every placed scene object (meshes, camera, fog, collider nodes); it holds the position.
 */
public class SceneNode {
	public Vector3 position = new Vector3();

	public void setPosition(Vector3 newPosition) {
		position.set(newPosition);
	}

	public void setLocation(Vector3 newLocation) {
		position.set(newLocation);
	}

	public void dispose() {
	}

	public void release() {
	}
}
