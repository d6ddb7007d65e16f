/*
 * Configures an IconButton as a loading indicator: not focusable, text centered both ways, backed
 * by the "loading_bubble" panel and sized to fit it.
 */
package com.quaveto.menu;

import com.zenneTia.menu.base.GLControl.ENUM_ALIGN_TEXT;

import javax.microedition.khronos.opengles.GL10;

/**
 * Loading indicator control. Non-focusable, centered text, showing the "loading_bubble" panel.
 */
public class LoadingBubble extends IconButton {

	public LoadingBubble() {
		super();
		setFocusable(false);
		setAlignText(ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
		loadPanel("loading_bubble", "loading_bubble.cpl");
		fitToPanel();
	}

	@Override
	public void draw(GL10 gl) {
		if (isVisible()) {
			super.draw(gl);
		}
	}

}
