package com.quaveto.menu;

import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.h.collections.ObjectList;
import com.zenneTia.menu.base.MenuControl;
import com.quaveto.game_core.Levels;

import javax.microedition.khronos.opengles.GL10;

/**
 * Manages and renders floating bubble HUD icons on screen. Supports multiple bubble modes: smile bubbles, seconds/timer bubbles
 * (drawn with a number), and point value bubbles (25/50/75/100 point icons). Each bubble fades out, grows and rises over time,
 * tracked by remaining and maximum durations.
 */
public final class BubbleHud extends MenuControl {
	/**
	 * Parallel arrays below are indexed by bubble position in this list and hold at most 50
	 * entries; a 51st spawn without expiry overflows them.
	 */
	private ObjectList bubbles = new ObjectList();
	private int[] remainingTimes = new int[50];
	private int[] maxTimes = new int[50];
	private int[] bubbleValues = new int[50];
	private float riseDistance;
	private TextLabel2 smileBubble;
	public boolean timerMode;
	private TextLabel2 secondsIcon;
	private TextLabel2 points025Icon;
	private TextLabel2 points050Icon;
	private TextLabel2 points075Icon;
	private TextLabel2 points100Icon;

	/**
	 * Initializes BubbleHud and sets up the bubble icons for the selected level type. Configures bubble spacing.
	 */
	public BubbleHud() {
		// Levels 0 and 2 use point icons, 3 uses the seconds icon, 1 uses the smile bubble; any
		// other level loads no icon.
		switch (Levels.selected) {
		case 0: // fall through
		case 2:
			timerMode = false;
			smileBubble = null;
			secondsIcon = null;
			points025Icon = new TextLabel2();
			points025Icon.loadTexture("points_025");
			points025Icon.fitToTexture();
			points050Icon = new TextLabel2();
			points050Icon.loadTexture("points_050");
			points050Icon.fitToTexture();
			points075Icon = new TextLabel2();
			points075Icon.loadTexture("points_075");
			points075Icon.fitToTexture();
			points100Icon = new TextLabel2();
			points100Icon.loadTexture("points_100");
			points100Icon.fitToTexture();
			break;
		// Leaves timerMode at its default false, so smile bubbles take the plain fade path in
		// draw().
		case 1:
			smileBubble = new TextLabel2();
			smileBubble.loadTexture("bubble_smile");
			break;
		case 3:
			timerMode = true;
			smileBubble = null;
			points025Icon = null;
			points050Icon = null;
			points075Icon = null;
			points100Icon = null;
			secondsIcon = new TextLabel2();
			secondsIcon.loadTexture("seconds");
			secondsIcon.fitToTexture();
			break;
		}
		// Bubbles rise one third of the view height over their lifetime; for a 720-pixel view that
		// is 240 pixels.
		riseDistance = ScreenConfig.getViewHeight() / 3;
	}

	@Override
	public void destroy() {
		super.destroy();

		if (smileBubble != null) {
			smileBubble.release();
			smileBubble = null;
		}

		if (points025Icon != null) {
			points025Icon.release();
			points025Icon = null;
		}

		if (points050Icon != null) {
			points050Icon.release();
			points050Icon = null;
		}

		if (points075Icon != null) {
			points075Icon.release();
			points075Icon = null;
		}

		if (points100Icon != null) {
			points100Icon.release();
			points100Icon = null;
		}

		if (secondsIcon != null) {
			secondsIcon.release();
			secondsIcon = null;
		}

		if (!bubbles.isEmpty()) {
			bubbles.clear();
		}
	}

	/**
	 * Adds a new smile bubble with the specified duration.
	 * 
	 * @param time
	 *            the lifetime of the bubble
	 */
	public void spawnBubble(int time) {
		// In levels other than 1 smileBubble is null, so the added entry is skipped by draw().
		bubbles.add(smileBubble);
		remainingTimes[bubbles.size() - 1] = time;
		maxTimes[bubbles.size() - 1] = time;
	}

	@Override
	public void update(long delta) {
		super.update(delta);
		// The count is read once, so a removal inside the loop leaves later indexes past the list
		// end and the entry that shifted into i is ticked in the same pass.
		int j = bubbles.size();
		for (int i = 0; i < j; i++) {

			// Only a bubble already clamped to zero on an earlier update is removed, so each
			// expired bubble survives one extra frame.
			if (remainingTimes[i] == 0) {
				if (i < j) {
					// Shifts the parallel arrays left to stay aligned with the list after
					// removeAt(i).
					for (int k = i + 1; k < j; k++) {
						remainingTimes[k - 1] = remainingTimes[k];
						maxTimes[k - 1] = maxTimes[k];
						bubbleValues[k - 1] = bubbleValues[k];
					}
				}
				bubbles.removeAt(i);
			}

			remainingTimes[i] = (int) (remainingTimes[i] - delta);
			// Clamped at zero so the next update can detect expiry with an equality check.
			if (remainingTimes[i] < 0) {
				remainingTimes[i] = 0;
			}
		}
	}

	@Override
	public void draw(GL10 gl) {
		if (timerMode == false) {
			if (!bubbles.isEmpty()) {
				// MODULATE lets the glColor4f alpha fade the textured quad; REPLACE is restored
				// afterwards so later draws ignore the color.
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

				int size = bubbles.size();
				for (int i = 0; i < size; i++) {
					TextLabel2 bubble = (TextLabel2) bubbles.getSafe(i);
					if (bubble != null && maxTimes[i] > 0 && remainingTimes[i] > 0) {
						float maxTimeF = maxTimes[i];
						float remainingTimeF = remainingTimes[i];
						// Runs from 1 at spawn down toward 0; with max 1000 and remaining 250 it
						// is 0.25, giving size 144 and alpha 0.25.
						float progress = (remainingTimeF / maxTimeF);

						if (progress > 0.0f) {
							float shrinkProgress = 1.0f - progress;
							float bubbleSize = 192.0f * shrinkProgress;
							if (bubbleSize < 0.0f) {
								bubbleSize = 0.0f;
							}
							int sizeInt = (int) bubbleSize;

							// The bubble rises as it fades
							float bubbleBaseY = top - (int) (shrinkProgress * riseDistance);
							// The shift by half the size keeps the quad centered on (left,
							// bubbleBaseY) as it grows.
							bubble.set(left - (sizeInt >> 1), // left - (sizeInt / 2)
									(int) bubbleBaseY - (sizeInt >> 1), // bubbleBaseY - (sizeInt / 2)
									sizeInt, sizeInt);

							// Alpha follows the remaining time
							gl.glColor4f(1.0f, 1.0f, 1.0f, progress);
							bubble.draw(gl);
						}
					}
				}

				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			}

		} else {
			// Start Time Bubble Render
			if (!bubbles.isEmpty() && renderer != null) {
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

				int size = bubbles.size();
				float referenceHeight = 182.4f;
				// Text is scaled so a font of height 182.4 draws at half size; the scale then
				// grows with shrinkProgress like the bubble.
				float scale = (referenceHeight / renderer.getTextHeight()) * 0.5f;
				final float baseSize = 192.0f;

				for (int i = 0; i < size; i++) {
					TextLabel2 bubble = (TextLabel2) bubbles.getSafe(i);
					if (bubble != null && maxTimes[i] > 0 && remainingTimes[i] > 0) {
						float progress = (float) remainingTimes[i] / (float) maxTimes[i];

						if (progress > 0.0f) {
							float shrinkProgress = 1.0f - progress;
							float bubbleSize = baseSize * shrinkProgress;
							if (bubbleSize < 0.0f) {
								bubbleSize = 0.0f;
							}
							int sizeInt = (int) bubbleSize;

							// Set bubble position and size
							bubble.set(left - (sizeInt >> 1), top - (sizeInt >> 1) - (int) (shrinkProgress * riseDistance), sizeInt,
									sizeInt);

							gl.glColor4f(1.0f, 1.0f, 1.0f, progress);
							bubble.draw(gl);

							// Draw the bubble's value as a number
							int value = bubbleValues[i];
							float currentScale = scale * shrinkProgress;

							// Calculate text dimensions
							float textWidth = renderer.measureInt(value) * currentScale;
							float textHeight = renderer.getLineHeight() * currentScale;

							// Render text
							renderer.bindTexture(gl);
							// The number is placed to the left of the bubble center, following the
							// same rise as the bubble.
							renderer.drawInt(gl, (int) (left - textWidth), (int) (top - (shrinkProgress * riseDistance) - textHeight
									+ (6.0f * currentScale)), value, 2.0f * currentScale);
						}
					}
				}

				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			}
		}
	}

	/** Clears all active bubbles from the HUD. */
	public void clearBubbles() {
		// Only the list is cleared; the arrays are overwritten by later adds at the matching
		// index.
		bubbles.clear();
	}

	/** addPointsBubble, addSecondsBubble and spawnBubble under the names GameLogic calls them by. */
	public void show(int points, int time) {
		addPointsBubble(points, time);
	}

	public void showValue(int seconds, int time) {
		addSecondsBubble(seconds, time);
	}

	public void pulse(int time) {
		spawnBubble(time);
	}

	/**
	 * Adds a bubble showing point value (25, 50, 75, or 100 points).
	 * 
	 * @param points
	 *            the point value (0=25pts, 1=50pts, 2=75pts, 3=100pts)
	 * @param time
	 *            the lifetime of the bubble
	 */
	public void addPointsBubble(int points, int time) {
		// Values outside 0 to 3 add nothing. In level 3 these icons are null, so such bubbles stay
		// invisible.
		switch (points) {
		case 0:
			bubbles.add(points025Icon);
			remainingTimes[bubbles.size() - 1] = time;
			maxTimes[bubbles.size() - 1] = time;
			break;
		case 1:
			bubbles.add(points050Icon);
			remainingTimes[bubbles.size() - 1] = time;
			maxTimes[bubbles.size() - 1] = time;
			break;
		case 2:
			bubbles.add(points075Icon);
			remainingTimes[bubbles.size() - 1] = time;
			maxTimes[bubbles.size() - 1] = time;
			break;
		case 3:
			bubbles.add(points100Icon);
			remainingTimes[bubbles.size() - 1] = time;
			maxTimes[bubbles.size() - 1] = time;
			break;
		}
	}

	/**
	 * Adds a bubble showing a seconds value.
	 * 
	 * @param seconds
	 *            the number drawn with the bubble
	 * @param time
	 *            the lifetime of the bubble
	 */
	public void addSecondsBubble(int seconds, int time) {
		bubbles.add(secondsIcon);
		remainingTimes[bubbles.size() - 1] = time;
		maxTimes[bubbles.size() - 1] = time;
		bubbleValues[bubbles.size() - 1] = seconds;
	}

}
