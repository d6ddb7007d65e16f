/*
 * Yes/no dialog about sound: selecting a button writes the sound and music flags together into the
 * global menu save, stores it and opens MainGameScene. buildMenu centres a panel in the view, fits
 * the question text inside its insets and puts yes on the left edge and no on the right, both at y
 * 251. Back leaves through AppFrame.goBack without writing anything.
 */
package com.quaveto.levelselect;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.MenuBackground;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;
import com.quaveto.MainGameScene;
import com.quaveto.R;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GlobalMenuInfoSave;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.ScrollableTextBox;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class SoundSettingsScreen extends Menu {
	public DirectionButtons soundOnButton;
	public DirectionButtons soundOffButton;
	public ScrollableTextBox questionText;
	public MenuBackground dialogPanel;

	public SoundSettingsScreen() {
		set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
	}

	public SoundSettingsScreen(String name, int id) {
		super(name, id);
		set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void update(long dt) {
		super.update(dt);
	}

	@Override
	public void onControlSelected(GLControl control) {
	}

	@Override
	public void onInput(GLControl control, InputState state) {
	}

	@Override
	public void onToggle(GLControl control, boolean state) {
	}

	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
	}

	@Override
	public void onSelect(GLControl control) {
		// The stored record is loaded before it is changed, so the save writes the current stored
		// values with only the two flags replaced.
		GameSaveManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave save = GameSaveManager.getGlobalMenuInfo();
		if (soundOnButton == control) {
			save.setSoundEnable(true);
			save.setMusicEnable(true);
		}
		// A control that is neither button changes no flag but still saves and opens
		// MainGameScene.
		if (soundOffButton == control) {
			save.setSoundEnable(false);
			save.setMusicEnable(false);
		}
		GameSaveManager.saveGlobalMenuInfo();
		AppFrame.getInstance().setScreen(new MainGameScene());
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	public void buildMenu(GL10 gl) throws IOException, IllegalAccessException {
		dialogPanel = new MenuBackground();
		dialogPanel.set(100, 70, 260, 120);
		// Re-centres the panel by half its size, e.g. a 480x320 view with a 260x120 panel puts it
		// at 110, 100.
		dialogPanel.setPosition((ScreenConfig.getViewWidth() >> 1) - (dialogPanel.width >> 1), (ScreenConfig.getViewHeight() >> 1) - (dialogPanel.height >> 1));

		questionText = new ScrollableTextBox();
		// The text box is inset by the panel's getLeft and getTop on each side.
		questionText.set(dialogPanel.left + dialogPanel.getLeft(), dialogPanel.top + dialogPanel.getTop(), dialogPanel.width - dialogPanel.getLeft() * 2, dialogPanel.height - dialogPanel.getTop() * 2);
		questionText.setTextTexture(FontCache.getFont(0));
		questionText.setText(AppFrame.getString(R.string.str_enable_sound_question));

		soundOnButton = new DirectionButtons(true);
		// Stays at x 0, on the left edge.
		soundOnButton.setPosition(0, 240 + 11);
		soundOnButton.setOrder(1);
		soundOnButton.setTextTexture(FontCache.getFont(0));
		soundOnButton.setText(AppFrame.getString(R.string.str_soft_yes));

		soundOffButton = new DirectionButtons(false);
		soundOffButton.setPosition(0, 240 + 11);
		// The second call places the no button against the right edge by its own width.
		soundOffButton.setPosition(ScreenConfig.getViewWidth() - soundOffButton.width, 240 + 11);
		soundOffButton.setOrder(2);
		soundOffButton.setTextTexture(FontCache.getFont(0));
		soundOffButton.setText(AppFrame.getString(R.string.str_soft_no));

		addChild(dialogPanel);
		addChild(questionText);
		addChild(soundOnButton);
		addChild(soundOffButton);
	}

	@Override
	public void onBack() {
		// Leaving this way saves nothing and opens no scene.
		AppFrame.goBack();
	}

	@Override
	public void onTouch(InputState state) {
		super.onTouch(state);
	}

	@Override
	public void onKeyEvent(InputState state) {
		super.onKeyEvent(state);
	}
}
