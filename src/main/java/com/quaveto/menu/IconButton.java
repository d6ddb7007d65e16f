package com.quaveto.menu;

import com.zenneTia.gl.ClipRect;
import com.zenneTia.gl.GLManager;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.RotatingImage;
import com.zenneTia.menu.base.MenuControl;

import javax.microedition.khronos.opengles.GL10;

/**
 * A text control that draws its text aligned within its bounds, with an optional marker image and text rotation. The bounds of the
 * drawn text are stored in clipRect.
 *
 * @see MenuControl
 */
public class IconButton extends MenuControl {

	// Marker image drawn by drawMarker() and drawMarkerCentered()
	protected RotatingImage marker;
	// ROTATION: Text rotation angle in degrees
	protected float rotation;
	// LAYOUT: Text horizontal offset
	protected float offsetX;
	// LAYOUT: Spacing value set by setSpacing()
	protected float spacing;
	public ClipRect clipRect;

	public IconButton() {
		super();
		setFocusable(false);
		clipRect = new ClipRect();
	}

	/**
	 * Resizes the control's height to the renderer's line height, keeping position and width.
	 */
	public void resizeToImage() {
		// Nothing changes when no renderer is set.
		if (renderer != null) {
			float maxHeight = renderer.getLineHeight();
			set(left, top, width, (int) maxHeight);
		}
	}

	/** resizeToImage under the name the level select calls it by. */
	public void refresh() {
		resizeToImage();
	}

	/**
	 * Creates the marker image.
	 * <p>
	 *
	 * Loads the "button_marker" image and fits it to its texture bounds, releasing any previous marker.
	 */
	public void createMarker() {
		if (marker != null) {
			marker.release();
		}
		marker = new RotatingImage();
		marker.loadTexture("button_marker", null);
		marker.fitToTexture();
	}

	/**
	 * Get button content height.
	 *
	 * @return marker height if configured, else text line height, or 0 if neither exist
	 */
	public int getContentHeight() {
		// Prefers the marker height, then the line height, then 0.
		return (marker != null ? marker.height : renderer != null ? (int) getRenderer().getLineHeight() : 0);
	}

	/**
	 * Get button default height.
	 *
	 * @return text line height if renderer available, else 10
	 */
	public int getDefaultHeight() {
		// 10 is the fallback when no renderer is set.
		return (renderer != null ? (int) getRenderer().getLineHeight() : 10);
	}

	// Metodo para destruir y liberar memoria
	@Override
	public void destroy() {
		super.destroy();
		if (marker != null) {
			marker.release();
			marker = null;
		}
		clipRect = null;
	}

	// metodos para asignar spacing
	public void setSpacing(float spacing) {
		this.spacing = spacing;
	}

	@Override
	public void draw(GL10 gl) {
		if (isVisible()) {
			// Draw base
			super.draw(gl);
			// Text rendering block
			if (renderer != null) {
				// Text is laid out lazily on first draw and reused until textTexture is cleared.
				if (textTexture == null && text != null) {
					textTexture = renderer.layoutText(text, textTexture);
				}
				if (textTexture != null) {
					GLManager.setClip(left, top, width, height);
					renderer.bindTexture(gl);
					{
						float x = left + getLeft() + offsetX;
						float y = top + getTop();
						float textWidth = getTextWidth();
						float textHeight = renderer.getLineHeight();
						switch (getAlignText()) {
						case AT_LEFT_TOP:
							// Already positioned correctly
							break;
						case AT_CENTER_TOP:
							// A positive getWidth() takes precedence over the control width for
							// alignment; the same holds for getHeight().
							if (getWidth() > 0) {
								x += getWidth() * 0.5f - textWidth * 0.5f;
							} else {
								x += width * 0.5f - textWidth * 0.5f;
							}
							break;
						case AT_RIGHT_TOP:
							if (getWidth() > 0) {
								x += getWidth() - textWidth;
							} else {
								x += width - textWidth;
							}
							break;
						case AT_LEFT_CENTER:
							if (getHeight() > 0) {
								y += getHeight() * 0.5f - textHeight * 0.5f;
							} else {
								y += height * 0.5f - textHeight * 0.5f;
							}
							break;
						case AT_CENTER_CENTER:
							if (getWidth() > 0) {
								x += getWidth() * 0.5f - textWidth * 0.5f;
							} else {
								x += width * 0.5f - textWidth * 0.5f;
							}
							if (getHeight() > 0) {
								y += getHeight() * 0.5f - textHeight * 0.5f;
							} else {
								y += height * 0.5f - textHeight * 0.5f;
							}
							break;
						case AT_RIGHT_CENTER:
							if (getWidth() > 0) {
								x += getWidth() - textWidth;
							} else {
								x += width - textWidth;
							}
							if (getHeight() > 0) {
								y += getHeight() * 0.5f - textHeight * 0.5f;
							} else {
								y += height * 0.5f - textHeight * 0.5f;
							}
							break;
						default:
							break;
						}
						// Records the final text bounds after alignment, before any rotation is
						// applied.
						clipRect.set((int) x, (int) y, (int) textWidth, (int) textHeight);
						// Rotation is about the origin, not the text center, and is undone by the
						// pop so later draws are unaffected.
						if (rotation != 0f) {
							gl.glPushMatrix();
							gl.glRotatef(rotation, 0f, 0f, 1f);
							renderer.drawLayoutAligned(gl,
									textTexture,
									(int) x,
									(int) y,
									0,
									0);
							gl.glPopMatrix();
						} else {
							renderer.drawLayoutAligned(gl,
									textTexture,
									(int) x,
									(int) y,
									0,
									0);
						}
					}
					GLManager.restoreClip();
				}
			}
		}
	}

	public void drawMarker(GL10 gl, int x, int y, int w, int h) {
		if (marker != null) {
			// Vertically centers the marker in the given row while stretching it to the given
			// width.
			marker.set(x, y + (h / 2) - (marker.height / 2), w, marker.height);
			marker.draw(gl);
		}
	}

	@Override
	public void onSelectedChanged(boolean entered) {

	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}

	@Override
	public void onKeyEvent(InputState event) {
	}

	public void drawMarkerCentered(GL10 gl) {
		if (marker != null) {
			marker.set(left, top + (height / 2) - (marker.height / 2), width, marker.height);
			marker.draw(gl);
		}
	}

}
