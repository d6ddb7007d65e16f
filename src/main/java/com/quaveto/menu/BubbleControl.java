/*
 * Non-focusable icon that shows a sprite loaded from bubble.anu; setLevel chooses which animation
 * of that sprite plays.
 */
package com.quaveto.menu;

public class BubbleControl extends IconButton {
	
	public BubbleControl() {
		super();
		
		setFocusable(false);
		
		loadSprite("bubble.anu", "bubble");
		fitToSprite();
	}
	
	public void setLevel(int index) {
		getSprite().setAnim(index);
	}

	@Override
	public void set(int x, int y, int width, int height) {
		// The requested width and height are ignored, so the bounds always match the sprite's
		// size.
		super.set(x, y, sprite.getWidth(), sprite.getHeight());
		super.propagateBounds(x, y, sprite.getWidth(), sprite.getHeight());
	}
}
