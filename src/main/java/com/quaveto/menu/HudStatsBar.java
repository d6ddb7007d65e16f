/*
 * Heads-up bar with a time text and a points text, each with an icon drawn just left of it. The
 * show and hide methods change visibility and alignment: a lone text is centred or left-aligned,
 * and a pair sits left and right. They do not re-run layout, so set must be called after them
 * before the bounds follow. When both texts are visible, set splits the width in two. draw keeps
 * the icons' vertical positions from set but recomputes their x every frame from the text's clip
 * rectangle.
 */
package com.quaveto.menu;

import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.menu.RotatingImage;
import com.zenneTia.menu.base.GLControl.ENUM_ALIGN_TEXT;
import com.zenneTia.menu.base.MenuControl;

import javax.microedition.khronos.opengles.GL10;

public class HudStatsBar extends MenuControl {
	
	IconButton			timeText;
	IconButton			pointsText;

	private RotatingImage	timeIcon;
	private RotatingImage	pointsIcon;
	
	public HudStatsBar() {
		super();
		
		setFocusable(true);
		
		timeText = new IconButton();
		pointsText = new IconButton();
		// Points start hidden until showPoints is called.
		pointsText.setVisible(false);
		
		pointsText.setAlignText(ENUM_ALIGN_TEXT.AT_RIGHT_CENTER);
		
		timeIcon = new RotatingImage();
		timeIcon.loadTexture("hud_icon_time", null);
		timeIcon.fitToTexture();
		
		pointsIcon = new RotatingImage();
		pointsIcon.loadTexture("hud_icon_points", null);
		pointsIcon.fitToTexture();
	}

	/**
	 * Returns to the time-only alignment. It does not make the time visible and does not re-run
	 * set, so text bounds stay as last laid out.
	 */
	public void resetLayout() {
		pointsText.setVisible(false);
		timeText.setAlignText(ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
	}
	
	@Override
	public void destroy() {
		super.destroy();
		
		if (timeIcon != null) {
			timeIcon.release();
			timeIcon = null;
		}
		
		if (pointsIcon != null) {
			pointsIcon.release();
			pointsIcon = null;
		}
		
		if (timeText != null) {
			timeText.destroy();
			timeText = null;
		}
		
		if (pointsText != null) {
			pointsText.destroy();
			pointsText = null;
		}
	}
	
	@Override
	public void set(int x, int y, int width, int height) {
		super.set(x, y, width, height);
				
		if (timeText.isVisible() && pointsText.isVisible()) {
			// Each half is width/2 + 3 wide. For example, width 200 gives 103, so the points icon
			// starts at x+103 and each text gets 103 minus its icon's width.
			int spacing = width/2 + 3;
			timeIcon.setPosition(x, y + this.height/2 - timeIcon.height/2);
			pointsIcon.setPosition(x + spacing, y + this.height/2 - pointsIcon.height/2);
			
			timeText.set(x+timeIcon.width, y, spacing - timeIcon.width, height);
			pointsText.set(x+spacing+pointsIcon.width, y, spacing - pointsIcon.width, height);
		} else {
			timeIcon.setPosition(x, y + this.height/2 - timeIcon.height/2);
			// With a single text the points icon is parked at the right edge; draw moves each
			// visible icon beside its text anyway.
			pointsIcon.setPosition(x + width, y + this.height/2 - pointsIcon.height/2);
			
			if (timeText.isVisible()) {
				timeText.set(x+timeIcon.width, y, width - timeIcon.width, height);
			}
			
			if (pointsText.isVisible()) {
				pointsText.set(x+pointsIcon.width, y, width - pointsIcon.width, height);
			}
		}
	}

	@Override
	public void update(long gameTime) {
		timeText.update(gameTime);
		pointsText.update(gameTime);
	}

	@Override
	public synchronized void setRenderer(TextRenderer renderer) {
		super.setRenderer(renderer);
				
		timeText.setRenderer(renderer);
		pointsText.setRenderer(renderer);
	}

	@Override
	public void draw(GL10 gl) {
		super.draw(gl);

		if (timeText.isVisible()) {
			timeText.draw(gl);
			// The icon goes 3 left of the text's clipRect.left, so it hugs the drawn text whatever
			// the alignment; its top is kept from set.
			timeIcon.setPosition(timeText.clipRect.left - timeIcon.width - 3, timeIcon.top);
			timeIcon.draw(gl);
		}

		if (pointsText.isVisible()) {
			pointsText.draw(gl);
			pointsIcon.setPosition(pointsText.clipRect.left - pointsIcon.width - 3, pointsIcon.top);
			pointsIcon.draw(gl);
		}
	}

	@Override
	public void onSelectedChanged(boolean newSelected) {
		super.onSelectedChanged(newSelected);
	}

	@Override
	public synchronized void setSelected(boolean selected) {
		super.setSelected(selected);
	}

	public void setPointsText(String text) {
		pointsText.setText(text);
	}

	public void showTime() {
		timeText.setVisible(true);
		if (pointsText.isVisible()) {
			// Time goes left when points share the bar, otherwise centred; points are always set
			// right-aligned here.
			timeText.setAlignText(ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
		} else {
			timeText.setAlignText(ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
		}
		pointsText.setAlignText(ENUM_ALIGN_TEXT.AT_RIGHT_CENTER);
	}

	public void setTimeText(String text) {
		timeText.setText(text);
	}
	
	/** setTimeText, setPointsText and resetLayout under the names the level select calls them by. */
	public void setTime(String text) {
		setTimeText(text);
	}

	public void setScore(String text) {
		setPointsText(text);
	}

	public void refresh() {
		resetLayout();
	}

	public void hideTime() {
		// With time hidden, points move to the start of the bar; the new layout only applies on
		// the next set.
		timeText.setVisible(false);
		pointsText.setAlignText(ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
	}

	public void showPoints() {
		pointsText.setVisible(true);
		if (timeText.isVisible()) {
			pointsText.setAlignText(ENUM_ALIGN_TEXT.AT_RIGHT_CENTER);
		} else {
			pointsText.setAlignText(ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
		}
		// Both texts end left-aligned unless time is visible, in which case points go right.
		timeText.setAlignText(ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
	}

}
