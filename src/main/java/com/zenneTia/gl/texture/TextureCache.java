package com.zenneTia.gl.texture;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.gl.GLManager;
import com.zenneTia.h.collections.SyncObjectList;
import java.io.IOException;

/**
 * Singleton cache that loads textures and packs them into texture atlases.
 */
public final class TextureCache {

	/**
	 * When set, every texture added to the cache is marked transparent
	 */
	public boolean useMipmaps = false;

	/**
	 * Mirrored into every atlas through setFiltering whenever setPaused is called.
	 */
	public static boolean paused = false;

	/**
	 * Index of the last used atlas; reset to -1 when the atlases change
	 */
	public static int lastIndex = -1;

	/**
	 * Holds TextureAtlas objects; every loop below casts entries to TextureAtlas, so nothing else
	 * may be added here.
	 */
	private static final SyncObjectList entries = new SyncObjectList(20);

	/**
	 * Cache instance
	 */
	private static TextureCache instance;

	/**
	 * Private constructor for singleton
	 */
	private TextureCache() {
	}

	/**
	 * Mark all atlases as dirty.
	 */
	public static void updateAll() {
		// Reset before marking dirty so no stale atlas index is reused.
		lastIndex = -1;

		for (int s1 = 0; s1 < entries.size(); s1++) {
			TextureAtlas tmp = (TextureAtlas) entries.get(s1);
			tmp.markDirty();
		}
	}

	/**
	 * Store the flag and pass it to the filtering of all atlases.
	 * 
	 * @param flag
	 *            the new filtering flag
	 */
	public static void setPaused(boolean flag) {
		paused = flag;

		for (int s1 = 0; s1 < entries.size(); s1++) {
			TextureAtlas tmp = (TextureAtlas) entries.get(s1);
			tmp.setFiltering(paused);
		}
	}

	/**
	 * Reload all textures
	 * 
	 * @throws IOException
	 * @throws IllegalAccessException
	 */
	public static void reloadAll() throws IOException, IllegalAccessException {
		lastIndex = -1;

		for (int s1 = 0; s1 < entries.size(); s1++) {
			TextureAtlas tmp = (TextureAtlas) entries.get(s1);
			tmp.refresh();
		}
	}

	/**
	 * Unload all the cached textures.
	 */
	public static void releaseAll() {
		// Atlases are released before the list is cleared; clearing first would lose the
		// references needed to free them.
		lastIndex = -1;

		for (int s1 = 0; s1 < entries.size(); s1++) {
			((TextureAtlas) entries.get(s1)).release(true);
		}

		entries.clear();

		// Memory is reclaimed only after every atlas has been released and dropped.
		AppFrame.freeMemory();
	}

	/**
	 * Get the instance of texture cache.
	 * 
	 * @return the single cache instance
	 */
	public static TextureCache getInstance() {
		// Lazy creation with no locking, so the first call from two threads at once can build two
		// instances.
		if (TextureCache.instance == null) {
			TextureCache.instance = new TextureCache();
		}

		return TextureCache.instance;
	}

	/**
	 * Search for a texture in loaded textures and if not found load it
	 * 
	 * @param name
	 *            : texture name with file extension
	 * @return the texture, or null if it could not be loaded
	 * @throws IOException
	 * @throws IllegalAccessException
	 */
	public GLTex loadTexture(String name) throws IOException,
			IllegalAccessException {
		return this.loadTexture(name, true, false);
	}

	/**
	 * Search for a texture in loaded textures and if not found load it
	 * 
	 * @param name
	 *            : texture name with file extension
	 * @param releaseAfterLoad
	 *            : passed on to the texture loader
	 * @param sizeSquare
	 *            : passed on to the texture loader
	 * @return the texture, or null if it could not be loaded
	 * @throws IOException
	 * @throws IllegalAccessException
	 */
	public GLTex loadTexture(String name, boolean releaseAfterLoad,
			boolean sizeSquare) throws IOException, IllegalAccessException {
		// search on loaded textures
		GLTex tex = this.findTexture(name);

		// if found make sure it's valid
		if (tex != null) {
			// rebuild the GPU texture
			if (tex.handle != null && tex.handle.dirty) {
				tex.handle.createTexture();
			}

			// load data again if an upload is pending
			if (tex.pendingUpload) {
				// A texture whose data cannot be reloaded takes its whole atlas out of the cache,
				// then is loaded from scratch; the recursive call no longer finds the name, so it
				// goes down the load path.
				if (!tex.ensureLoaded()) {
					// drop the atlas holding it and load the texture anew
					int index = this.indexOfName(name);
					// Removes the atlas without calling release on it, so any other textures
					// sharing it are dropped from the cache as well.
					entries.removeAt(index);

					return this.loadTexture(name, releaseAfterLoad,
							sizeSquare);
				} else
					tex.attach();
			}
		}
		// if not found load the texture
		else {
			tex = new GLTex();

			// load texture and add it to cache
			if (!tex.load(name, releaseAfterLoad, sizeSquare)) {
				tex = null;
			} else {
				try {
					// On a false result the loaded pixel data is freed and null is returned, so a
					// failed add leaves no partially cached texture.
					if (!this.addTexture(tex)) {
						tex.releaseData();
						tex = null;
					}
				} catch (IllegalAccessException e) {
					// Data is freed before rethrowing so a failed add keeps no loaded pixels.
					tex.releaseData();
					throw e;
				}
			}
		}

		return tex;
	}

	/**
	 * Unload a texture from cache.
	 * 
	 * @param tex
	 *            the texture to unload
	 * @return true if the texture was found and removed
	 */
	public boolean unloadTexture(GLTex tex) {
		boolean releases = false;

		if (tex != null) {
			int index = this.indexOfTexture(tex);

			// find the atlas that posses the texture
			if (index != -1) {
				TextureAtlas atlas = (TextureAtlas) entries.get(index);

				// remove the texture from atlas
				atlas.removeTexture(tex);

				// if the atlas has no more texture -> unload it
				if (atlas.size() == 0) {
					atlas.release(true);
					// An atlas is dropped only once its last texture is gone; this keeps the list
					// free of empty atlases.
					entries.removeAt(index);
				}

				releases = true;
			}
		}

		return releases;
	}

	/**
	 * Search the index for loaded texture.
	 * 
	 * @param name
	 *            name of the file from which texture was loaded
	 * @return index of the atlas holding the texture, -1 if not found
	 */
	public int indexOfName(String name) {
		int result = -1;

		if (!entries.isEmpty()) {
			int ct = entries.size();

			for (int i = 0; i < ct; i++) {
				TextureAtlas r = (TextureAtlas) entries.get(i);

				if (r.indexOfName(name) != -1) {
					result = i;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Add a already loaded texture to cache.
	 * 
	 * @param tex
	 *            the texture to add
	 * @return true if the texture was added to cache successfully.
	 * @throws IllegalAccessException
	 */
	public boolean addTexture(GLTex tex) throws IllegalAccessException {
		boolean result = false;

		if (tex != null) {
			// if the cache use mipmaps the texture is always transparent
			if (useMipmaps) {
				// Only ever sets the flag to true; with useMipmaps off, the texture's own flag is
				// kept.
				tex.transparent = useMipmaps;
			}

			// if at least one atlas is available
			if (!entries.isEmpty()) {
				int ct = entries.size();

				for (int i = 0; i < ct; i++) {
					TextureAtlas atl = (TextureAtlas) entries.get(i);

					// only atlases without the repeat flag are shared
					if (atl.repeat == false) {
						// the atlas flag must match the texture flag
						if (atl.repeat == tex.transparent) {
							// if the atlas color depth differs from texture
							// don't do anything
							if (atl.colorDepth == tex.bitsPerPixel) {
								// the atlas and texture square flags must match
								if (atl.cpuBacked == tex.squareSized) {
									// The first compatible atlas that accepts the texture wins;
									// later atlases are not tried.
									if (atl.addTexture(tex)) {
										result = true;
										break;
									}
								}
							}
						}
					}

				}
			}

			// if the texture was not added ... create a new atlas and add the
			// texture to that new atlas
			if (!result) {
				TextureAtlas atlas = null;

				if (tex.transparent) {
					if (!tex.powerOfTwo) {
						int nw, nh = 0;
						int atlasW, atlasH;

						// Start from half the maximum GPU texture size, e.g. 1024 when the maximum
						// is 2048.
						atlasW = GLManager.maxTextureSize >> 1;
						atlasH = GLManager.maxTextureSize >> 1;

						// compute the closest power of two to the texture
						// dimensions, powerOfTwo Flag is not set -> the texture
						// might not be a power of two

						nw = tex.isPowerOfTwo(tex.width) ? tex.width
								: tex.nextPowerOfTwo(tex.width);
						nh = tex.isPowerOfTwo(tex.height) ? tex.height
								: tex.nextPowerOfTwo(tex.height);

						// Transparent non power of two textures get an atlas shrunk to the rounded
						// size, e.g. a 300x200 texture with a 1024 cap gives 512x256.
						atlasW = atlasW > nw ? nw : atlasW;
						atlasH = atlasH > nh ? nh : atlasH;

						// create the atlas
						atlas = new TextureAtlas(atlasW, atlasH,
								tex.bitsPerPixel, tex.transparent, false);
					}
					// the tex is a power of two -> size the atlas to fit the
					// texture
					else {
						// A power of two transparent texture gets an atlas exactly its own size.
						atlas = new TextureAtlas(tex.width, tex.height,
								tex.bitsPerPixel, tex.transparent,
								tex.squareSized);
					}
				} else {
					int nw = 0;

					// compute the closest power of two texture size
					int atlasW = (GLManager.maxTextureSize >> 1);
					int atlasH = (GLManager.maxTextureSize >> 1);

					if (!tex.powerOfTwo) {
						nw = tex.isPowerOfTwo(tex.width) ? tex.width
								: tex.nextPowerOfTwo(tex.width);
						int nh = tex.isPowerOfTwo(tex.height) ? tex.height
								: tex.nextPowerOfTwo(tex.height);

						// Opaque textures grow the atlas instead: at least half the maximum size,
						// larger if the rounded texture needs it, e.g. 1500 wide with a 1024 cap
						// gives 2048.
						atlasW = (atlasW < nw) ? nw : atlasW;
						atlasH = (atlasH < nh) ? nh : atlasH;
					}

					atlas = new TextureAtlas(atlasW, atlasH, tex.bitsPerPixel,
							tex.transparent, tex.squareSized);
				}

				// The new atlas is registered only if the texture fits; otherwise the method
				// returns false and the atlas is discarded.
				if (atlas.addTexture(tex)) {
					entries.add(atlas);
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Find the index into the entries list where the texture is registered.
	 * 
	 * @param tex
	 *            the texture to look for
	 * @return if texture is not found -1
	 */
	public int indexOfTexture(GLTex tex) {
		int result = -1;

		if (!entries.isEmpty()) {
			int ct = entries.size();

			for (int i = 0; i < ct; i++) {
				TextureAtlas r = (TextureAtlas) entries.get(i);

				if (r.indexOf(tex) != -1) {
					result = i;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Search texture in loaded texture lists.
	 * 
	 * @param name
	 *            name of the file from which texture was loaded
	 * @return if not found returns null
	 */
	public GLTex findTexture(String name) {
		GLTex tex = null;

		if (!entries.isEmpty()) {
			int ct = entries.size();

			for (int i = 0; i < ct; i++) {
				TextureAtlas r = (TextureAtlas) entries.get(i);
				int index = -1;

				if ((index = r.indexOfName(name)) != -1) {
					tex = r.getTexture(index);
					break;
				}
			}
		}

		return tex;
	}

}
