/*
 * Maps world positions to cells by subtracting the origin and truncating, with one GridChunk per z
 * layer and cell index x + y*sizeX. Each cell pairs an int of flags with one ColliderNode slot.
 * The float accessors fold each out-of-range axis to 0, so such positions alias cells in layer,
 * row or column 0. isSolidAt is the exception: it reports them as solid. getRaw and getHighBits do
 * no range checks. setBounds or allocate must run before any access.
 */
package com.quaveto.level2;

import com.zenneTia.math.MathUtils;
import com.zenneTia.resource.AssetReader;
import com.zenneTia.scene.graph.BoundingBox;
import com.quaveto.octree.ColliderNode;

import java.io.IOException;

/** Cell grid of the level: the low byte of a cell holds its solid flag, the high 16 bits extra data. */
public final class Grid3D {
	public int sizeX;
	public int sizeY;
	public int sizeZ;

	public float originX;
	public float originY;
	public float originZ;

	public float reach;
	// one chunk per z layer
	public GridChunk[] chunks;

	/**
	 * The shift is arithmetic, so a cell with bit 31 set gives a negative value; e.g. raw
	 * 0xFFFF0001 yields -1.
	 */
	public final int getHighBits(int x,
			int y, int z) {
		return (getRaw(x, y, z) & 0xffff0000) >> 16;
	}

	public ColliderNode getBlock(float x,
			float y, float z) {
		int blockX = (int) (x - originX);
		int blockY = (int) (y - originY);
		int blockZ = (int) (z - originZ);
		if (blockX < 0 || blockX >= sizeX) {
			blockX = 0;
		}
		if (blockY < 0 || blockY >= sizeY) {
			blockY = 0;
		}
		if (blockZ < 0 || blockZ >= sizeZ) {
			blockZ = 0;
		}
		return chunks[blockZ].cellBlocks[blockY * sizeX + blockX];
	}

	/**
	 * Takes 70% of the diagonal of the grid shrunk by 4 cells per axis, with a minimum of 1.
	 * Example: a 14x14x14 grid gives sqrt(300)*0.7, about 12.1.
	 */
	public void computeReach() {
		float x = sizeX - 4;
		float y = sizeY - 4;
		float z = sizeZ - 4;
		reach = (float) Math.sqrt(x * x + y * y + z * z) * 70.0f / 100.0f;
		if (reach < 1.0f)
			reach = 1.0f;
	}

	/**
	 * Keeps the upper 24 bits and ORs in flags, so flags wider than a byte also set bits above the
	 * low byte.
	 */
	public void setLowBits(float x,
			float y, float z, int flags) {
		int blockX = (int) (x - originX);
		int blockY = (int) (y - originY);
		int blockZ = (int) (z - originZ);

		if (blockX < 0 || blockX >= sizeX) {
			blockX = 0;
		}
		if (blockY < 0 || blockY >= sizeY) {
			blockY = 0;
		}
		if (blockZ < 0 || blockZ >= sizeZ) {
			blockZ = 0;
		}

		int blockColor = chunks[blockZ].cellFlags[blockX + blockY * sizeX]
				& 0xFFFFFF00;
		chunks[blockZ].cellFlags[blockX + blockY * sizeX] = blockColor | flags;
	}

	/**
	 * Empties the slot only when it holds this same object, so clearing a stale block does not
	 * remove another occupant.
	 */
	public void clearBlock(float x, float y,
			float z, ColliderNode block) {
		int blockX = (int) (x - originX);
		int blockY = (int) (y - originY);
		int blockZ = (int) (z - originZ);

		if (blockX < 0 || blockX >= sizeX) {
			blockX = 0;
		}

		if (blockY < 0 || blockY >= sizeY) {
			blockY = 0;
		}

		if (blockZ < 0 || blockZ >= sizeZ) {
			blockZ = 0;
		}

		int blockIndex = blockX + blockY * sizeX;

		if (chunks[blockZ].cellBlocks[blockIndex] == block) {
			chunks[blockZ].cellBlocks[blockIndex] = null;
		}
	}

	public void setRaw(int x, int y, int z,
			int blockData) {
		if (x < 0 || x >= sizeX)
			x = 0;

		if (y < 0 || y >= sizeY)
			y = 0;

		if (z < 0 || z >= sizeZ)
			z = 0;

		chunks[z].cellFlags[x + y * sizeX] = blockData;
	}

	/**
	 * Origins truncate toward zero and sizes truncate the extents, then storage is reallocated,
	 * dropping earlier contents. Example: minX -2.5 and maxX 3.5 give originX -2 and sizeX 6.
	 */
	public final void setBounds(BoundingBox bounds) {
		originX = (int) bounds.minX;
		originY = (int) bounds.minY;
		originZ = (int) bounds.minZ;
		sizeX = (int) MathUtils.abs(bounds.maxX - bounds.minX);
		sizeY = (int) MathUtils.abs(bounds.maxY - bounds.minY);
		sizeZ = (int) MathUtils.abs(bounds.maxZ - bounds.minZ);
		allocate(sizeX, sizeY, sizeZ);
	}

	/**
	 * Reads three unsigned 16-bit dimensions, then one sign-magnitude short per cell in x, y, z
	 * nesting order into the high 16 bits. The dimensions must not exceed the allocated sizes,
	 * since getRaw does no folding.
	 */
	public void readFrom(AssetReader reader) throws IOException {
		int length0 = reader.readUnsignedShort();
		int length1 = reader.readUnsignedShort();
		int length2 = reader.readUnsignedShort();
		for (int x = 0; x < length0; x++) {
			for (int y = 0; y < length1; y++) {
				for (int z = 0; z < length2; z++) {
					setHighBits(x, y, z, reader.readSignMagnitudeShort());
				}
			}
		}
	}

	public final int getRaw(int x, int y,
			int z) {
		return chunks[z].cellFlags[x + y * sizeX];
	}

	public final boolean isSolidAt(float x, float y,
			float z) {
		int blockX = (int) (x - originX);
		int blockY = (int) (y - originY);
		int blockZ = (int) (z - originZ);

		if (blockX < 0 || blockX >= sizeX || blockY < 0 || blockY >= sizeY || blockZ < 0 || blockZ >= sizeZ) {
			return true;
		}

		// Only a low byte of exactly 1 counts as solid; a cell whose low byte is 2, for example,
		// does not.
		int blockColor = chunks[blockZ].cellFlags[blockX + blockY * sizeX]
				& 0x000000FF;
		return (blockColor == 1);
	}

	/**
	 * Fills the slot only when it is empty and reports whether it did. An occupied slot is never
	 * replaced.
	 */
	public boolean placeBlock(float x, float y,
			float z, ColliderNode obj) {
		int blockX = (int) (x - originX);
		int blockY = (int) (y - originY);
		int blockZ = (int) (z - originZ);
		if (blockX < 0 || blockX >= sizeX) {
			blockX = 0;
		}
		if (blockY < 0 || blockY >= sizeY) {
			blockY = 0;
		}
		if (blockZ < 0 || blockZ >= sizeZ) {
			blockZ = 0;
		}

		int blockIndex = blockX + blockY * sizeX;

		if (chunks[blockZ].cellBlocks[blockIndex] == null) {
			chunks[blockZ].cellBlocks[blockIndex] = obj;
			return true;
		} else
			return false;
	}

	public final int getHighBitsAt(float x,
			float y, float z) {
		return (getRawAt(x, y, z) & 0xffff0000) >> 16;
	}

	/**
	 * Replaces all chunks with fresh zeroed ones, one per z layer of x*y cells.
	 */
	public final void allocate(int x, int y, int z) {
		sizeX = x;
		sizeY = y;
		sizeZ = z;

		chunks = new GridChunk[sizeZ];
		for (int i = 0; i < chunks.length; i++) {
			chunks[i] = new GridChunk(sizeX * sizeY);
		}
	}

	public final int getRawAt(float x, float y,
			float z) {
		int blockX = (int) (x - originX);
		int blockY = (int) (y - originY);
		int blockZ = (int) (z - originZ);
		if (blockX < 0 || blockX >= sizeX)
			blockX = 0;

		if (blockY < 0 || blockY >= sizeY)
			blockY = 0;

		if (blockZ < 0 || blockZ >= sizeZ)
			blockZ = 0;

		return chunks[blockZ].cellFlags[blockX + blockY * sizeX];
	}

	public final void setHighBits(
			int x, int y, int z, int flags) {
		// Only the low 16 bits of flags survive the shift, and the cell's low 16 bits are kept.
		setRaw(x, y, z, (getRaw(x, y, z) & 0x0000ffff)
				| ((flags << 16) & 0xffff0000));
	}

	public void clearBlocks() {
		for (int x = 0; x < sizeX; x++) {
			for (int y = 0; y < sizeY; y++) {
				for (int z = 0; z < sizeZ; z++) {
					chunks[z].cellBlocks[x + y * sizeX] = null;
				}
			}
		}
	}

	public void release() {
		if (chunks != null) {
			for (int i = 0; i < chunks.length; i++) {
				chunks[i].clear();
				chunks[i] = null;
			}
			chunks = null;
		}
	}

}
