/*
 * Holds one z layer of a Grid3D: parallel flag and collider arrays of sizeX*sizeY cells, indexed x
 * + y*sizeX.
 */
package com.quaveto.level2;

import com.quaveto.octree.ColliderNode;

public final class GridChunk {
	public int[] cellFlags;
	public ColliderNode[] cellBlocks;

	public GridChunk(int cellCount) {
		cellFlags = new int[cellCount];
		cellBlocks = new ColliderNode[cellCount];
	}

	public void clear() {
		cellFlags = null;
		if (cellBlocks != null) {
			for (int i = cellBlocks.length - 1; i >= 0; i--) {
				cellBlocks[i] = null;
			}
			cellBlocks = null;
		}
	}

}
