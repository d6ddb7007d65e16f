/*
 * Focusable text button that can also draw an image texture, loaded from the caption name, just
 * left of its centred text. When selected it draws a marker and turns its text yellow.
 */
package com.quaveto.menu;

import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.menu.RotatingImage;
import com.zenneTia.menu.base.GLControl.ENUM_ALIGN_TEXT;

import javax.microedition.khronos.opengles.GL10;

public class CaptionControl extends IconButton {
	
	private RotatingImage	label;
	
	public CaptionControl() {
		super();
		
		setFocusable(true);
		setAlignText(ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
		createMarker();
	}

	@Override
	public void destroy() {
		super.destroy();
		
		if (label != null) {
			label.release();
		}
		label = null;
	}
	
	@Override
	public synchronized void setRenderer(TextRenderer renderer) {
		// Once the renderer is in place, the set call below resizes the height to the text
		// content.
		super.setRenderer(renderer);
		
		set(left, top, width, getContentHeight());
	}

	@Override
	public void draw(GL10 gl) {
		if (isVisible()) {
			if (isSelected()) {
				drawMarker(gl, left, top, width, height);
				setColor(1.0f, 1.0f, 0.0f);
			} else {
				setColor(1.0f, 1.0f, 1.0f);
			}

			super.draw(gl);
			
			// draw caption
			if (label != null) {
				int spacing = (getRenderer() != null ? (int)getRenderer().getMissingWidth() : 10);
				// The image's right edge sits one spacing left of where the centred text begins.
				// Spacing is getMissingWidth from the renderer, or 10 without one.
				label.set(left + (width/2) - (int)(getTextWidth()/2f) - label.width - spacing, top + (height/2) - (label.height/2), label.width, label.height);
				label.draw(gl);
			}
		}
	}
	
	public void setCaption(String caption) {
		if (label != null) {
			label.release();
		}
		
		// Any earlier image is released first, so repeated setCaption calls do not keep old
		// textures.
		label = new RotatingImage();
		label.loadTexture(caption, null);
		label.fitToTexture();
	}
}
