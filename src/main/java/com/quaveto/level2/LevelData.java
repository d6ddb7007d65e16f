/*
 * Four untyped lists of a level's action nodes, filled by the level loader and read by the world.
 * release only empties them, so the same list objects stay usable afterwards.
 */
package com.quaveto.level2;

import java.util.ArrayList;

/**
 * The action nodes of a loaded level sorted by kind: level.Level.getBatches fills the lists, and
 * GameWorld reads the spawn slots, the player starts and the point lights from them.
 */
public class LevelData {
	/** Ambient sound actions (LabeledCode). */
	public ArrayList labels = new ArrayList();
	/** Point light sprites (Flasher). */
	public ArrayList flashers = new ArrayList();
	/** Player start slots (model.Vector3). */
	public ArrayList playerSpawns = new ArrayList();
	/** Object spawn slots (model.Level; value 0 walking, 1 flying). */
	public ArrayList spawnNodes = new ArrayList();

	/**
	 * Empties the lists; the nodes themselves are released by their owners.
	 */
	public void release() {
		// The lists are cleared rather than replaced, so any reference held elsewhere sees them
		// empty instead of holding stale nodes.
		labels.clear();
		flashers.clear();
		playerSpawns.clear();
		spawnNodes.clear();
	}
}
