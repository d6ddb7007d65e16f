/*
 * Full-screen menu that shows a game-over or battle-lost panel in the middle of the view, with a
 * soft key on each side along the bottom. init builds the panel and both keys, and onSelect routes
 * key presses. The right key goes through onBack, which resets GameLogic and then pops this menu
 * off the MenuManager stack. The left key pushes the menu registered under
 * "IN_GAME_GO_TO_MAIN_MENU". init must run before any selection arrives, because onSelect compares
 * the pressed control against the key fields that init assigns.
 */
package com.quaveto.levelselect;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;
import com.zenneTia.menu.base.MenuControl;
import com.quaveto.R;
import com.quaveto.game_core.FontStyles;
import com.quaveto.game_core.GameLogic;
import com.quaveto.game_core.Levels;
import com.quaveto.menu.DirectionButtons;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class GameOverMenu extends Menu {
	public DirectionButtons leftSoftKey;
	public DirectionButtons rightSoftKey;

	public MenuControl gameOverPanel;

	// Constructor
	public GameOverMenu() {
		super();

		set(0, 0, ScreenConfig.getViewWidth(),
				ScreenConfig.getViewHeight());
	}

	// Constructor
	public GameOverMenu(String name, int id) {
		super(name, id);

		set(0, 0, ScreenConfig.getViewWidth(),
				ScreenConfig.getViewHeight());
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void update(long frameDuration) {
		super.update(frameDuration);
	}

	@Override
	public void onControlSelected(GLControl control) {

	}

	@Override
	public void onInput(GLControl control, InputState inputState) {
	}

	@Override
	public void onToggle(GLControl control, boolean isToggleOn) {
	}

	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
	}

	@Override
	public void onSelect(GLControl control) {
		if (rightSoftKey == control) {
			onBack();
		}
		if(leftSoftKey == control)
		{
			// The manager can be absent, and then this key does nothing, whereas onBack exits the
			// app in that case.
			MenuManager menuManager = AppFrame.getInstance().getMenuManager();
			if( menuManager != null )
			{
				// The menu is looked up by its registered name on each press; if no control has
				// that name, nothing is pushed.
				Menu menu = (Menu)menuManager.findControl("IN_GAME_GO_TO_MAIN_MENU");
				if(menu != null)
					menuManager.pushMenu(menu);
			}
		}

	}

	public void init(GL10 gl) throws IOException, IllegalAccessException {

		FontStyles.loadMainWhiteFont();

		leftSoftKey = new DirectionButtons(true);
		leftSoftKey.setPosition(0,261);
		leftSoftKey.setOrder(9);
		leftSoftKey.setFont(FontCache.getFont(0));//main white font
		leftSoftKey.setText(AppFrame.getString(R.string.str_soft_menu));
		addChild(leftSoftKey);

		rightSoftKey = new DirectionButtons(false);
		rightSoftKey.setPosition(0, 261);
		// Right-aligns the key by subtracting its own width from the view width: a 480-wide view
		// and an 80-wide key give x = 400.
		rightSoftKey.setPosition(ScreenConfig.getViewWidth()
				- rightSoftKey.width, 261);
		rightSoftKey.setOrder(10);
		rightSoftKey.setFont(FontCache.getFont(0));
		rightSoftKey.setText(AppFrame.getString(R.string.str_soft_restart));
		addChild(rightSoftKey);

		gameOverPanel = new MenuControl();
		// Picks the panel asset by level: selected level 0 loads "game_over", and any other value
		// loads "battle_lost".
		if(Levels.selected == 0)
		{
			gameOverPanel.loadPanel("game_over", null);
		}
		else
		{
			gameOverPanel.loadPanel("battle_lost", null);
		}

		// Must come before the centering below, which reads the width and height the panel has
		// after this call.
		gameOverPanel.fitToPanel();

		// Centers the panel by halving with shifts: a 480x320 view and a 200x100 panel give x =
		// 240 - 100 = 140 and y = 160 - 50 = 110.
		gameOverPanel.set((ScreenConfig.getViewWidth() >> 1) - (gameOverPanel.width >> 1),
								(ScreenConfig.getViewHeight() >> 1) - (gameOverPanel.height >> 1),
									gameOverPanel.width, gameOverPanel.height);

		addChild(gameOverPanel);
	}

	@Override
	public void onBack() {
		MenuManager menuManager = AppFrame.getInstance().getMenuManager();

		// With no MenuManager there is no stack to return to, so the app exits; otherwise game
		// state is reset before this menu is popped.
		if (menuManager == null)
			AppFrame.exit();
		else
		{
			GameLogic.getInstance().reset();
			menuManager.popMenu();
		}
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}
}
