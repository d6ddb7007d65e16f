package com.quaveto.menu;

import com.zenneTia.menu.TintedSprite;

/**
 * A sprite that fits itself to its texture when loaded.
 */
public final class TextLabel2 extends TintedSprite {
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.TintedSprite#loadTexture(java.lang.String)
	 */
	public void loadTexture(String textureName) {
		super.loadTexture(textureName);
		// Sizing to the texture right after loading lets callers read width and height
		// immediately.
		fitToTexture();
	}
}
