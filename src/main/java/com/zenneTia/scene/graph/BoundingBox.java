/*
 * A plain box of floats. Callers set the min and max fields, then call updateDerived before
 * reading size, center or extent. classify and intersects read only min and max, and touching
 * faces count as overlap; radius, index and level are never written here.
 */
package com.zenneTia.scene.graph;

import com.zenneTia.math.Vector3;

/**
 * Axis-aligned box given by its min and max corners, with the size, center, extent and radius
 * derived from them.
 */
public class BoundingBox {
	public float minX, minY, minZ;
	public float maxX, maxY, maxZ;
	public float sizeX, sizeY, sizeZ;
	public float centerX, centerY, centerZ;
	/** The largest of the three sizes. */
	public float extent;
	public float radius;
	public int index;
	public int level;

	/**
	 * Derives size, center and extent from min and max.
	 */
	public void updateDerived() {
		// abs keeps the sizes non-negative even if min and max were swapped; the center is
		// unaffected by a swap.
		sizeX = Math.abs(maxX - minX);
		sizeY = Math.abs(maxY - minY);
		sizeZ = Math.abs(maxZ - minZ);
		centerX = (minX + maxX) * 0.5f;
		centerY = (minY + maxY) * 0.5f;
		centerZ = (minZ + maxZ) * 0.5f;
		extent = Math.max(sizeX, Math.max(sizeY, sizeZ));
	}

	/**
	 * Returns 0 when box lies inside this box, 1 when the two intersect and 2 when box is outside.
	 */
	public int classify(BoundingBox box) {
		// For example, with this box spanning 0 to 10 and the other box spanning 10 to 12 on X,
		// box.minX 10 > maxX 10 is false, so it is not outside. It is not inside either, since 12
		// > 10, so the result is 1.
		if (box.maxX < minX || box.minX > maxX || box.maxY < minY || box.minY > maxY
				|| box.maxZ < minZ || box.minZ > maxZ)
			return 2;
		if (box.minX >= minX && box.maxX <= maxX && box.minY >= minY && box.maxY <= maxY
				&& box.minZ >= minZ && box.maxZ <= maxZ)
			return 0;
		return 1;
	}

	public boolean intersects(Vector3 point) {
		return point.x >= minX && point.x <= maxX && point.y >= minY && point.y <= maxY
				&& point.z >= minZ && point.z <= maxZ;
	}
}
