/*
 * Wraps GLManager around a GL that draws nothing before each test, so atlases can be built without
 * a GPU. Each test then fills a 64 by 64 atlas with blank square textures and checks where they go
 * and when the atlas refuses one.
 */
package com.zenneTia.gl.texture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenneTia.gl.GLManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.gl.StandInGL;

@RunWith(RobolectricTestRunner.class)
public class TextureAtlasTest {

	@Before
	public void glContext() {
		GLManager.getInstance().wrap(StandInGL.create());
	}

	private static GLTex texture(int size) {
		GLTex t = new GLTex();
		t.width = size;
		t.height = size;
		t.pixels = new int[size * size];
		return t;
	}

	@Test
	public void squareAtlasPacksQuartersAndRefusesWhenFull() throws Exception {
		// The last argument is the only difference from the other test: true lets four 32 textures
		// share the atlas as quarters.
		TextureAtlas atlas = new TextureAtlas(64, 64, 0, false, true);
		GLTex[] quarters = {texture(32), texture(32), texture(32), texture(32)};
		for (GLTex t : quarters) {
			assertTrue(atlas.addTexture(t));
			// Once added, a texture's handle is the atlas it was packed into.
			assertEquals(atlas, t.getHandle());
		}
		// The fourth quarter lands at offset 32,32, the cell left after the first three.
		assertEquals(32, quarters[3].left);
		assertEquals(32, quarters[3].top);

		GLTex extra = texture(32);
		// Four 32 by 32 textures already cover all 4096 cells, so a fifth is refused and the count
		// stays 4.
		assertFalse(atlas.addTexture(extra));
		assertEquals(4, atlas.size());
	}

	@Test
	public void splitAtlasRefusesATextureLargerThanItsRoom() throws Exception {
		TextureAtlas atlas = new TextureAtlas(64, 64, 0, false, false);
		assertTrue(atlas.addTexture(texture(64)));
		// A 64 texture fills the whole room, so even a 16 texture no longer fits.
		assertFalse(atlas.addTexture(texture(16)));
	}
}
