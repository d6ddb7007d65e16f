package com.quaveto.menu;

import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.TintedSprite;
import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

/**
 * A panel container with a title texture and a text content area. Suitable for displaying labeled information blocks like instructions,
 * descriptions, or status messages. The text area starts after the left inset, and the title is centered in the space left of it.
 */
public class TitledPanel extends GLControl {
	public TextLabel layout;
	public TintedSprite title;
	public int leftInset;
	public int topOffset;

	public TitledPanel() {
		setFocusable(false);
		layout = new TextLabel();
		title = new TintedSprite();
	}

	@Override
	public void destroy() {
		releaseTextures();
		if (title != null) {
			title.release();
			title = null;
		}
		if (layout != null) {
			layout.destroy();
			layout = null;
		}
	}

	@Override
	public void set(int x, int y, int width, int height) {
		super.set(x, y, width, height);
		relayout();
	}

	@Override
	public void update(long time) {
		layout.update(time);
	}

	@Override
	public void onInput(InputState event) {

	}

	@Override
	public void onKeyEvent(InputState event) {

	}

	@Override
	public boolean canMoveDown() {
		return false;
	}

	@Override
	public boolean canMoveUp() {
		return false;
	}

	@Override
	public synchronized void setRenderer(TextRenderer renderer) {
		layout.setRenderer(renderer);
		relayout();
	}

	/**
	 * Sets the text content of the panel.
	 *
	 * @param text
	 *            content to display in the text area
	 */
	@Override
	public void setText(String text) {
		layout.setText(text);
		relayout();
	}

	@Override
	public void draw(GL10 gl) {
		if (isVisible()) {
			// Clipping to the panel bounds hides text that overflows the computed height.
			GLManager.setClip(left, top, width, height);
			title.draw(gl);
			layout.draw(gl);
			GLManager.restoreClip();
		}
	}

	@Override
	public void onSelectedChanged(boolean entered) {

	}

	@Override
	public void reset() {

	}

	/**
	 * Loads the title texture by name.
	 *
	 * @param text
	 *            the title texture to display
	 */
	public void setTitle(String text) {
		title.loadTexture(text);
		title.fitToTexture();
		relayout();
	}

	public void relayout() {
		// The text area never starts before the title's right edge, so leftInset may grow but is
		// never shrunk here.
		if (leftInset < title.width) {
			leftInset = title.width;
		}
		layout.set(left + leftInset, top + topOffset, width - leftInset, height);
		layout.refreshTexture();
		// Centers the title horizontally in the width not taken by the text area.
		int titleOffsetX = left + (width - layout.width) / 2 - title.width / 2;
		title.setPosition(titleOffsetX, top);
		// Panel height becomes the taller of the title or the offset text, overwriting the height
		// passed to set().
		if (title.height < layout.height + topOffset) {
			height = layout.height + topOffset;
		} else {
			height = title.height;
		}
	}

	/**
	 * Sets the space reserved left of the text area.
	 *
	 * @param inset
	 *            left offset of the text area, at least the title width
	 */
	public void setLeftInset(int inset) {
		leftInset = inset;
		relayout();
	}

	/**
	 * Sets the vertical offset for the text content area.
	 *
	 * @param topOffset
	 *            vertical distance from title to content
	 */
	public void setTopOffset(int topOffset) {
		this.topOffset = topOffset;
		relayout();
	}
}
