/*
 * Pairs a material name with its diffuse map file and the texture loaded for that file through the
 * shared texture cache.
 */
package com.zenneTia.mesh2;

import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureCache;

class Material {
	public String name;
	public String mapFile;
	public GLTex texture;

	public Material() {
	}

	void loadTexture() {
		try {
			this.texture = TextureCache.getInstance().loadTexture(this.mapFile, true, false);
		} catch (Exception e) {
			// Errors are printed and swallowed, so texture keeps its previous value, or null if
			// nothing was loaded yet.
			e.printStackTrace();
		}
	}

	void setName(String name) {
		this.name = name;
	}

	void setMapFile(String file) {
		this.mapFile = file;
	}

}
