/*
 * Non-focusable text block that word-wraps its text to the control's width and height through the
 * renderer, then adopts the wrapped height. set and setText mark the layout stale. update, while
 * visible, calls loadModel to rewrap once both a renderer and text exist. draw makes an unwrapped
 * layout only when no texture exists yet, and clips to the bounds unless mode is 1.
 */
package com.quaveto.menu;

import com.zenneTia.gl.GLManager;
import com.zenneTia.input.InputState;
import com.zenneTia.input.TouchData;
import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

public class ModelControl extends GLControl {
	
	private boolean	needsLoad;
	private int		mode;
	
	public ModelControl() {
		super();
		setFocusable(false);
	}
	
	@Override
	public void destroy() {
		releaseTextures();
	}

	@Override
	public boolean canMoveDown() {
		return false;
	}

	@Override
	public boolean canMoveUp() {
		return false;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
		
	@Override
	public void reset() {
	}
	
	@Override
	public void set(int x, int y, int width, int height) {
		super.set(x, y, width, height);

		// Any resize invalidates the wrapped layout, because wrapping depends on width and height.
		needsLoad = true;
	}
	
	@Override
	public void update(long gameTime) {
		if (isVisible()) {
			loadModel();
		}
	}

	@Override
	public void onInput(InputState state) {
	}

	@Override
	public void onMouseWheel(TouchData touch) {
		if (isVisible() && isEnabled()) {
			super.onMouseWheel(touch);
		}
	}
	
	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
	}
	
	@Override
	public void setText(String text) {
		if (text == null || text.length() == 0) {
			// Null or empty text clears both the text and the cached layout, so draw has nothing
			// to show.
			this.text = null;
			if (textTexture != null) {
				textTexture = null;
			}
		} else {
			this.text = text;
			needsLoad = true;
		}
	}
	
	@Override
	public void draw(GL10 gl) {
		if (isVisible() == false || renderer == null) {
			return;
		}
		
		if (textTexture == null && text != null) {
			textTexture = renderer.layoutText(text, textTexture);
		}
		
		if (textTexture != null) {
			// mode 1 draws without clipping to the control bounds
			if (mode == 1) {
				renderer.bindTexture(gl);
				renderer.drawLayoutAligned(gl, textTexture, left, top, 0, mode);
			} else {
				GLManager.setClip(left, top, width, height);
				renderer.bindTexture(gl);
				renderer.drawLayoutAligned(gl, textTexture, left, top, 0, mode);
				GLManager.restoreClip();
			}
		}
	}

	@Override
	public void onSelectedChanged(boolean newSelected) {
	}
	
	@Override
	public void onKeyEvent(InputState state) {
		if (isVisible() && isEnabled()) {
			super.onKeyEvent(state);			
		}
	}

	@Override
	public synchronized void deselectAll() {
		super.deselectAll();
	}
	
	public void loadModel() {
		// The load stays pending while the renderer or text is missing, or while wrapping returns
		// null, so each update retries it.
		if (needsLoad && renderer != null && text != null) {
			textTexture = renderer.wrapText(text, width, height, textTexture);
			if (textTexture != null) {
				// The control takes the wrapped text's height, so layouts that stack children by
				// height see the real size.
				height = textTexture.height;
				needsLoad = false;
			}
		}
	}
}
