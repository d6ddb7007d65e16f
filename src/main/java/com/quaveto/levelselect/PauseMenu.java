/*
 * Full-screen pause menu made of a side text bubble, a centered panel holding a ScrollPanel of
 * restart, sound, brightness and Google Play controls, and two soft keys. onSelect dispatches on
 * the control that fired. Resume pops this menu, restart resets GameLogic and then pops it, and
 * the other controls push menus looked up by name in the MenuManager. Brightness lives in the
 * shared GlobalMenuInfoSave: onShow reloads the save into the slider, slider selections write back
 * into it, and onHide saves it.
 */
package com.quaveto.levelselect;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.MenuBackground;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.GLControl.ENUM_ALIGN_TEXT;
import com.zenneTia.menu.base.Menu;
import com.quaveto.R;
import com.quaveto.game_core.FontStyles;
import com.quaveto.game_core.GameLogic;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GlobalMenuInfoSave;
import com.quaveto.menu.CaptionControl;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.GLSnakeVerticalTextBubble;
import com.quaveto.menu.GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT;
import com.quaveto.menu.ScrollPanel;
import com.quaveto.menu.SliderControl;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class PauseMenu extends Menu {
	public GLSnakeVerticalTextBubble pauseBubble;

	// Panel
	public MenuBackground pausePanel;

	public CaptionControl restartButton;
	public CaptionControl soundButton;
	public SliderControl brightnessSlider;
	public CaptionControl googlePlayButton;

	public ScrollPanel buttonLayout;

	public DirectionButtons leftSoftKey;
	public DirectionButtons rightSoftKey;

	// Constructor
	public PauseMenu() {
		super();

		set(0, 0, ScreenConfig.getViewWidth(),
				ScreenConfig.getViewHeight());
	}

	// Constructor
	public PauseMenu(String name, int id) {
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
		// The checks are separate ifs rather than else-ifs, so every control is tested in turn;
		// resume and restart end up only popping, because none of the lookups below match them.
		if (rightSoftKey == control) {
			onBack();
		}
		
		if(restartButton == control)
		{
			// Restart clears the game state and then leaves the pause menu the same way resume
			// does.
			GameLogic.getInstance().reset();
			onBack();
		}

		MenuManager menuManager = AppFrame.getInstance().getMenuManager();
		if( menuManager != null )
		{
			// Holds the menu to open, if any; a lookup that fails leaves it null, and nothing is
			// pushed.
			Menu menu = null;
			if(soundButton == control)
				menu = (Menu)menuManager.findControl("IN_GAME_PAUSE_SOUND_MENU");

			if(leftSoftKey == control)
				menu = (Menu)menuManager.findControl("IN_GAME_GO_TO_MAIN_MENU");

			if( googlePlayButton == control)
				menu = (Menu)menuManager.findControl("GOOGLE_PLAY_SERVICES_MENU");
			
			// The value goes into the in-memory save on every slider selection; writing it to
			// storage happens in onHide.
			if( brightnessSlider == control)
			{
				GameSaveManager.getGlobalMenuInfo().setBrightness( brightnessSlider.getValue() );
			}

			if( menu != null )
				menuManager.pushMenu(menu);
		}
	}

	public void init(GL10 gl) throws IOException,
			IllegalAccessException {

		FontStyles.loadMainWhiteFont();
		FontStyles.loadWindowWhiteFont();
		TextRenderer font = FontCache.getFont(1);
		pauseBubble = new GLSnakeVerticalTextBubble(ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		pauseBubble.setFont( font );
		pauseBubble.setText( AppFrame.getString(R.string.str_pause_bubble) );
		pauseBubble.setColumnHeight(0, -5);
		pauseBubble.setColumnHeight(1, -2);
		
		// Shifts the bubble left by twice its left inset and widens it by the same amount, so its
		// right edge stays at getWidth(): an inset of 4 and a width of 60 give x = -8 and width
		// 68, ending at 60.
		pauseBubble.set(-pauseBubble.getLeft()*2, 5, 
				pauseBubble.getWidth() + pauseBubble.getLeft()*2, 240);

		addChild(pauseBubble);


		pausePanel = new MenuBackground();
		// Only the 287x230 size is kept, because setPosition below replaces the 101,0 origin with
		// a centered one.
		pausePanel.set(101, 0, 287, 230);
		pausePanel.setPosition((ScreenConfig.getViewWidth() >> 1)
				- (pausePanel.width >> 1),
				(ScreenConfig.getViewHeight() >> 1)
						- (pausePanel.height >> 1));

		addChild(pausePanel);

		buttonLayout = new ScrollPanel();

		// The layout fills the panel's interior, inset by getLeft and getTop on each side: a panel
		// at 96,45 sized 287x230 with 10-pixel insets gives 106,55 and 267x210.
		int panelX = pausePanel.left + pausePanel.getLeft();
		int panelY = pausePanel.top + pausePanel.getTop();
		int panelW = pausePanel.width - pausePanel.getLeft() * 2;
		int panelH = pausePanel.height - pausePanel.getTop() * 2;
		buttonLayout.set(panelX, panelY, panelW, panelH);

		restartButton = new CaptionControl();
		// All four list controls get the same 10,20,200,50 bounds, and setOrder numbers them 1 to
		// 4 in the order they are added to buttonLayout.
		restartButton.set(10, 20, 200, 50);
		restartButton.setOrder(1);
		restartButton.setFont(FontCache.getFont(0));// main white font
		restartButton
				.setText(AppFrame.getString(R.string.str_restart));


		restartButton.setAlignText(ENUM_ALIGN_TEXT.AT_CENTER_CENTER);

		// Restart is the only control that has select() called on it during init.
		restartButton.select();

		soundButton = new CaptionControl();
		soundButton.set(10, 20, 200, 50);
		soundButton.setOrder(2);
		soundButton.setFont(FontCache.getFont(0));// main white font
		soundButton.setText(AppFrame.getString(R.string.str_sound));
		soundButton.setAlignText(ENUM_ALIGN_TEXT.AT_CENTER_CENTER);


		brightnessSlider = new SliderControl();
		brightnessSlider.setSpacing(62.0F);
		brightnessSlider.set(10, 20, 200, 50);
		brightnessSlider.setOrder(3);
		brightnessSlider.setFont(FontCache.getFont(0));// main white font
		brightnessSlider.setText(AppFrame.getString(R.string.str_brightness));
		// The slider's range comes from the save class's brightness maximum, and onShow reads the
		// stored value back into it.
		brightnessSlider.setMaxValue(GlobalMenuInfoSave.BRIGHTNESS_MAX);


		googlePlayButton = new CaptionControl();
		googlePlayButton.set(10, 20, 200, 50);
		googlePlayButton.setOrder(4);
		googlePlayButton.setFont(FontCache.getFont(0));// main white font
		googlePlayButton.setText(
				AppFrame.getString(R.string.str_main_menu_google_play));
		googlePlayButton.setCaption("btn_menu_play_service");




		buttonLayout.addChild(restartButton);
		buttonLayout.addChild(soundButton);
		buttonLayout.addChild(brightnessSlider);
		buttonLayout.addChild(googlePlayButton);
		
		buttonLayout.setSpacing(0);
		
		addChild(buttonLayout);
		
		
		leftSoftKey = new DirectionButtons(true);
		leftSoftKey.setPosition(0,261);
		// The soft key orders carry on after the four list controls, at 5 and 6.
		leftSoftKey.setOrder(5);
		leftSoftKey.setFont(FontCache.getFont(0));//main white font
		leftSoftKey.setText(AppFrame.getString(R.string.str_soft_menu));
		addChild(leftSoftKey);

		rightSoftKey = new DirectionButtons(false);
		rightSoftKey.setPosition(0, 261);
		// Right-aligned against the view width using the key's own width.
		rightSoftKey.setPosition(ScreenConfig.getViewWidth()
				- rightSoftKey.width, 261);
		rightSoftKey.setOrder(6);
		rightSoftKey.setFont(FontCache.getFont(0));
		rightSoftKey.setText(AppFrame.getString(R.string.str_soft_resume));
		addChild(rightSoftKey);
	}

	@Override
	public void onBack() {
		MenuManager menuManager = AppFrame.getInstance().getMenuManager();

		// With no MenuManager the app exits instead of resuming.
		if (menuManager == null)
			AppFrame.exit();
		else
			menuManager.popMenu();
	}

	@Override
	public void onShow() {
		// Loads the stored settings each time the menu appears, before copying the brightness into
		// the slider.
		GameSaveManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave save = GameSaveManager.getGlobalMenuInfo();
		brightnessSlider.setValue( save.getBrightness_0_to_9() );


	}

	@Override
	public void onHide() {
		// Saves the global settings, including any brightness written by onSelect.
		GameSaveManager.saveGlobalMenuInfo();
	}
}
