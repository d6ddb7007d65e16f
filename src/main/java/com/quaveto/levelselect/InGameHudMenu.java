/*
 * Builds and drives the in-game HUD: icon rows with numeric readouts, speed, pause and
 * direction-pad controls, an inventory strip, a sliding scoreboard, a banner, a colour flash, a
 * radar and an episode-specific background effect. Nearly all state is held in public static
 * fields, so the static update methods can refresh readouts without a menu reference, but they
 * assume init has already created the controls. Control selections are turned into GameLogic
 * steering, boost and pause-menu pushes. Each frame, update and draw handle the radar and effect
 * layer by hand, because they are never added as children.
 */
package com.quaveto.levelselect;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.animation.ClipSprite;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.gl.font.ImageData;
import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;
import com.quaveto.GameScreen;
import com.quaveto.MainGameScene;
import com.quaveto.effects.BallBounceEffect;
import com.quaveto.effects.Effect;
import com.quaveto.effects.FogBubbleEffect;
import com.quaveto.effects.FogDropEffect;
import com.quaveto.effects.LightningEffect;
import com.quaveto.effects.RockFallEffect;
import com.quaveto.game_core.GameClock;
import com.quaveto.game_core.GameLogic;
import com.quaveto.game_core.Levels;
import com.quaveto.game_core.Radar;
import com.quaveto.player.SnakeController;
import com.quaveto.game_save_states.GameFreePlayInfoSave;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GameTimeBattleInfoSave;
import com.quaveto.level2.GameWorld;
import com.quaveto.menu.ArrowsHud;
import com.quaveto.menu.BubbleHud;
import com.quaveto.menu.CycleMenu;
import com.quaveto.menu.DualMenuPanel;
import com.quaveto.menu.IconButton;
import com.quaveto.menu.InventoryHud;
import com.quaveto.menu.PickUpEffect;
import com.quaveto.menu.SlideTransition;
import com.quaveto.menu.TwoPanelMenu;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class InGameHudMenu extends Menu {

	public TwoPanelMenu pauseButton;
	public static DualMenuPanel speedButton;
	public static ArrowsHud dpad;
	
	

	public static CycleMenu timeIcon;
	public static CycleMenu pointsIcon;
	public static CycleMenu lifeIcon;
	public static CycleMenu lengthIcon;
	public static CycleMenu foodIcon;
	public static CycleMenu hsIcon;
	public static CycleMenu btIcon;
	
	public static InventoryHud slider;
	public static SlideTransition scoreboard;
	/** scoreboard under the name GameLogic uses for the label popups. */
	public static SlideTransition popupLabels;
	public static PickUpEffect flashOverlay;
	public static BubbleHud banner;
	public static Radar hudOverlay;
	public static Effect effectLayer;
	
	/**
	 * Gates drawing of flashOverlay; set by setFlash and cleared by refreshHud.
	 */
	private static boolean flashActive = false;
	public static IconButton timeText;
	public static IconButton lifeText;
	public static IconButton pointsText;
	public static IconButton lengthText;
	public static IconButton foodText;
	public static IconButton bonusText;
	
	/**
	 * Y coordinates of the left-hand icon rows at x = 7; their readouts go at x = 34, centred on
	 * the icon's height.
	 */
	public static int timeY = 58;
	public static int lifeY = 83;
	public static int pointsY = 106 ;
	public static int lengthY = 130 ; 
	public static int foodY = 153; 
	public static int hsY = 176 ;
	public static int pauseY = 58;
	
	/**
	 * Returns the HUD to a neutral state: it stops the blinking icons, re-reads life, points,
	 * length, food and best values from the game, and clears the inventory, scoreboard and banner.
	 * It also turns the speed toggle off and disables the background effect. Each control is
	 * null-checked, so this can run before init without failing.
	 */
	public static void refreshHud(){
		if(GameScreen.wellDoneMenu != null){
			GameScreen.showWellDone = false;
		}
		flashActive = false;
		
		if(timeIcon != null){
			timeIcon.setRunning(false);
		}
		
		if(pointsIcon != null){
			pointsIcon.setRunning(false);
		}
		
		if(lengthIcon != null){
			lengthIcon.setRunning(false);
		}
		
		if(foodIcon != null){
			foodIcon.setRunning(false);
		}
		
		
		updateLifeText();
		updatePointsText();
		updateLengthText();
		updateFoodText();
		updateBestValues();
		
		if(slider != null){
			slider.clear();
		}
		
		if(scoreboard != null){
			scoreboard.reset();
		}
		
		if(banner != null){
			banner.reset();
		}
		
		if(speedButton != null){
			speedButton.setKeepsFocus(false);
		}
		
		if(hudOverlay != null){
		}
		
		if(effectLayer != null){
			effectLayer.reset();
			effectLayer.setEnabled(false);
		}
	}
	
	/**
	 * Must run after init, because it reads dpad's sprite bounds. Example: a sprite at left 325
	 * with width 100 gives a centre of 375; with a radar width of 40, the radar's left edge is 375
	 * - 20 = 355. The same is done vertically.
	 */
	public static void createOverlay() {
		hudOverlay = new Radar();
		
		// center the radar over the direction pad
		ClipSprite s = dpad.sprite;
		int cx = (s.width >> 1)  + s.left;
		int cy = (s.height >> 1) + s.top;
		
		cx -= hudOverlay.width >> 1;
		cy -= hudOverlay.height >> 1;
		
		hudOverlay.setPosition(cx, cy);
	}
	
	/**
	 * Selections 0 and 3 show elapsed time, and 1 and 2 show remaining time; other selections
	 * leave the text as it is. A pre-rendered texture is used when one is returned, and formatted
	 * text is used only when the render gives null. timeText is dereferenced without a check, so
	 * init must have created it.
	 */
	public static void updateTimeText() {
		
		switch(Levels.selected){
			case 0 :
			case 3 :
				ImageData tt = GameClock.renderElapsed(timeText.getRenderer());
				if(tt != null){
					timeText.setTextTexture(tt);
				} else {
					timeText.setText(GameClock.formatElapsed());
				}
				break;
				
			case 1:
			case 2:
				ImageData t = GameClock.renderRemaining(timeText.getRenderer());
				if(t != null){
					timeText.setTextTexture(t);
				} else {
					timeText.setText(GameClock.formatRemaining());
				}
				
				break;
			default :
				break;
		}
		
	}
	
	/**
	 * Fills the yellow bonus readout with a saved record. Selection 1 shows a best time from the
	 * time-battle save, selection 2 shows a max score from the free-play save, and selection 3
	 * shows the current elapsed cycles. The save is reloaded each call, and mapStats is indexed by
	 * getCurrentLevel() - 1, so levels count from 1.
	 */
	public static void updateBestValues(){
		if(bonusText != null){
			
			int value = 0;
			
			switch(Levels.selected){
				case 1:
					GameSaveManager.loadTimeBattleInfo();
					GameTimeBattleInfoSave.GameTimeBattleMapInfo info 
						= GameSaveManager.getTimeBattleInfo().mapStats[Levels.getCurrentLevel() - 1];
					
					
					// Levels.highest selects the difficulty column: 0, 1 or 2. Any other value
					// leaves value at 0.
					switch(Levels.highest){
						case 0:
							value = info.bestTimeEasy;
							break;
							
						case 1:
							value = info.bestTimeMedium;
							break;
							
						case 2:
							value = info.bestTimeHard;
							break;	
					
					}
					
					// The time is rendered through timeText's renderer, so nothing is drawn until
					// timeText has one.
					if(timeText.getRenderer() != null){
						bonusText.setTextTexture(GameClock.renderTime(timeText.getRenderer(), value));
					}
					
					break;

				case 2:
					GameSaveManager.loadFreePlayInfo();
					GameFreePlayInfoSave.GameFreePlayMapInfo fpi
						= GameSaveManager.getFreePlayInfo().mapStats[Levels.getCurrentLevel() - 1];
					
					switch(Levels.highest){
					case 0:
						value = fpi.maxScoreEasy;
						break;
						
					case 1:
						value = fpi.maxScoreMedium;
						break;
						
					case 2:
						value = fpi.maxScoreHard;
						break;	
					
					}
					bonusText.setTextValue(value);
					break;	
					
				case 3:
					if(timeText.getRenderer() != null)
					bonusText.setTextTexture(GameClock.renderTime(timeText.getRenderer(), GameClock.getElapsedCycles()));
					break;
			}
		}
	}
	
	public static void updateLengthText(){
		if(lengthIcon != null){
			SnakeController c = GameLogic.getInstance().state;
			if(c != null){
				lengthText.setTextValue(c.getCount());
			}
		}
	}
	
	/**
	 * Skips the update when there is no GameWorld.ai. The number shown is the controller's
	 * moveCount.
	 */
	public static void updateFoodText(){
		if(foodIcon == null
				|| GameWorld.ai == null){
			return;
		}
		SnakeController c = GameLogic.getInstance().state;
		if(c != null){
			foodText.setTextValue(c.stats.moveCount);
		}
	}
	
	public static void updatePointsText(){
		// Points are shown only in selections 0 and 2, the same selections in which init makes the
		// points row visible.
		switch(Levels.selected){
			case 0:
			case 2:
				if(pointsIcon != null){
					SnakeController c = GameLogic.getInstance().state;
					if(c != null){
						pointsText.setTextValue(c.stats.idCount);
					}
				}
				break;
		}
	}
	
	public static void updateLifeText(){
		if(lifeIcon != null){
			SnakeController c = GameLogic.getInstance().state;
			if(c != null){
				// Energy is mapped onto the six life frames added in init. For example, energy 6
				// gives index 5 (the full icon), energy 1 gives 0, and energy 0 gives -1, which is
				// clamped back to 0.
				int index = c.stats.energy - 1;//0 - 5 
				if(index < 0){
					index = 0;
				}
				
				lifeIcon.setIndex(index);
				
				if(lifeText != null){
					lifeText.setTextValue(c.stats.lives);
				}
			}
		}
	}
	
	/** The life readout, which GameLogic refreshes after each change of energy or lives. */
	public static void refreshProgress(){
		updateLifeText();
	}
	
	/**
	 * Looks up the summary menu by name, saves its results, then pushes it. With no menu manager,
	 * the game exits instead.
	 */
	public static void showSummaryMenu() {
		AppFrame app = AppFrame.getInstance();
		MenuManager menuManager = app.getMenuManager();
		if(menuManager == null){
			AppFrame.exitGame();
			return;
		}
		Menu menu = (Menu)menuManager.findControl("IN_GAME_SUMARRY");
		if (menu != null) {
			((SummaryMenu) menu).saveResults();
			menuManager.pushMenu(menu);
		}
	}
	
	public static void showGameOverMenu() {
		AppFrame app = AppFrame.getInstance();
		MenuManager menuManager = app.getMenuManager();
		if(menuManager == null){
			AppFrame.exitGame();
			return;
		}
		
		Menu menu = (Menu)menuManager.findControl("IN_GAME_GAMEOVER_MENU");
		if (menu != null) {
			menuManager.pushMenu(menu);
		}
	}
	
	
	
	/**
	 * The colour and duration are always loaded into the overlay and its timer is reset, but the
	 * flash is drawn only while now is true.
	 */
	public static final void setFlash(float r, float g, float b, int timeOut, boolean now) {
		flashActive = now;
		
		if (flashOverlay != null) {
			flashOverlay.red = r;
			flashOverlay.green = g;
			flashOverlay.blue = b;
			flashOverlay.reset();
			flashOverlay.setDuration(timeOut);
		}
	}
	
	/**
	 * Starts or stops the time icon's blink cycle; timeIcon must already exist.
	 */
	public static final void setTimeVisible(boolean v) {
		timeIcon.setRunning(v);
	}
	
	public static final void setPointsVisible(boolean v) {
		pointsIcon.setRunning(v);
	}


	/**
	 * Creates the HUD menu covering the whole screen.
	 */
	public InGameHudMenu() {
		// The HUD is non-focusable and is sized to the full view, so its children are laid out in
		// screen coordinates.
		setFocusable(false);
		set(0, 0, ScreenConfig.getViewWidth(),
				ScreenConfig.getViewHeight());
	}

	/**
	 * Creates the HUD menu covering the whole screen.
	 * 
	 * @param name
	 *            of the menu.
	 * @param id
	 */
	public InGameHudMenu(String name, int id) {
		super(name, id);

		setFocusable(false);
		set(0, 0, ScreenConfig.getViewWidth(),
				ScreenConfig.getViewHeight());
	}

	@Override
	public void onBack() {
		AppFrame app = AppFrame.getInstance();
		MenuManager menuManager = app.getMenuManager();
		if(menuManager == null){
			AppFrame.exitGame();
			return;
		}
		Menu menu = (Menu)menuManager.findControl("IN_GAME_GO_TO_MAIN_MENU");
		if (menu != null) {
			menuManager.pushMenu(menu);
		} else if (!menuManager.popMenu()) {
			AppFrame.getInstance().setScreen(new MainGameScene());
		}
	}

	@Override
	public void onControlSelected(GLControl target) {
		AppFrame app = AppFrame.getInstance();
		MenuManager menuManager = app.getMenuManager();
		if(menuManager == null){
			return;
		}
		
		// Steering and boost are applied only while a game scene exists, so presses during other
		// phases do nothing.
		if(GameWorld.getScene() != null){
			GameLogic l = GameLogic.getInstance();
			if(l != null){
				if(speedButton == target){
					// The speed button's focus state works as a toggle: while it keeps focus,
					// boost is on.
					l.setBoosted(speedButton.isKeepsFocus());
				}
				
				if(dpad == target){
					// direction pressed on the pad
					int dir = dpad.getDirection();
					
					// Pad directions are 1 up, 2 right, 3 down and 4 left; any other value is
					// ignored.
					switch(dir){
						case 1:
							l.steerUp();
							break;
						case 2:
							l.steerRight();
							break;
						case 3:
							l.steerDown();
							break;
						case 4:
							l.steerLeft();
							break;
						default:
							break;
					}
				}
			}
		}
		
		if(pauseButton == target){
			// The pause menu is pushed only when the press leaves the pause button in its
			// kept-focus state.
			if(pauseButton.isKeepsFocus()){
				
				Menu menu = (Menu)menuManager.findControl("IN_GAME_PAUSE_MENU");
				if (menu != null) {
					menuManager.pushMenu(menu);
				}
			}
		}
	}

	@Override
	public void onInput(GLControl target, InputState state) {

	}

	@Override
	public void onSelect(GLControl target) {
		
	}

	@Override
	public void draw(GL10 gl) {
		
		if(effectLayer != null){
			effectLayer.draw(gl);
		}
		
		super.draw(gl);
		
		if(flashActive){
			if(flashOverlay != null){
				flashOverlay.draw(gl);
			}
		}
		
		if(hudOverlay != null){
			hudOverlay.draw(gl);
		}
		
	}

	@Override
	public void onToggle(GLControl target, boolean on) {

	}



	/**
	 * Builds the HUD controls and the episode's background effect.
	 * @param gl
	 * @throws IOException 
	 * @throws IllegalAccessException 
	 */
	public void init(GL10 gl) throws IOException, IllegalAccessException {
		
		// Rows are reassigned before each layout pass.
		timeY = 58;
		lifeY = 83;
		pointsY = 106 ;
		lengthY = 130 ; 
		foodY = 153; 
		hsY = 176 ;
		pauseY = 57;
		
		speedButton = new DualMenuPanel();
		speedButton.setPrimaryMenu("hud_speed_up_off");
		speedButton.setSecondaryMenu("hud_speed_up_on");
		speedButton.setPosition(20, 261);
		
		pauseButton = new TwoPanelMenu();
		pauseButton.setPrimary("hud_pause_off");
		pauseButton.setOverlay("hud_pause_on");
		pauseButton.setPosition(418, pauseY);
		
		timeIcon = new CycleMenu();
		timeIcon.addItem("hud_icon_time");
		timeIcon.addItem("hud_icon_time_blinking");
		timeIcon.setPosition(7 , timeY );
		timeIcon.setPeriod(500);
		
		// fh is half the font's text height. Subtracting it from an icon's vertical centre puts
		// the text's middle on that centre. For example, an icon at top 58 with height 20 gives 58
		// + 10 - fh.
		TextRenderer r = FontCache.getFont(0);
		float fh = r.getTextHeight() / 2.0F;
		
		timeText = new IconButton();
		timeText.setFont(FontCache.getFont(0));

		updateTimeText();

		// The box is first sized for a five-character time, and then resized to whatever texture
		// updateTimeText has set.
		timeText.set(34, (int) (timeIcon.top + (timeIcon.height / 2) - fh),
				(int) r.measureText("XX:XX"),(int) r.getLineHeight());
		timeText.resizeToImage();

		lifeIcon = new CycleMenu();
		lifeIcon.addItem("hud_icon_life_1-6");
		lifeIcon.addItem("hud_icon_life_2-6");
		lifeIcon.addItem("hud_icon_life_3-6");
		lifeIcon.addItem("hud_icon_life_4-6");
		lifeIcon.addItem("hud_icon_life_5-6");
		lifeIcon.addItem("hud_icon_life_6-6");
		lifeIcon.setPosition(7 , lifeY);
		// Starts on frame 3 until updateLifeText sets the frame from real energy.
		lifeIcon.setIndex(3);
		
		
		lifeText = new IconButton();
		lifeText.setFont(FontCache.getFont(0));
		lifeText.setTextValue(0);
		lifeText.set(34, (int) (lifeIcon.top + (lifeIcon.height / 2) - fh),
				(int) r.measureText("X"),(int) r.getLineHeight());
		
		
		pointsIcon = new CycleMenu();
		
		pointsIcon.addItem("hud_icon_points");
		pointsIcon.addItem("hud_icon_points_blinking");
		pointsIcon.setPosition(7 , pointsY);
		// The points icon blinks twice as often as the time icon (period 250 against 500).
		pointsIcon.setPeriod(250);
		
		pointsText = new IconButton();
		pointsText.setFont(FontCache.getFont(0));
		pointsText.setTextValue(0);
		pointsText.set(34, (int) (pointsIcon.top + (pointsIcon.height / 2) - fh),
				(int) r.measureText("XXXXXXX"),(int) r.getLineHeight());

		lengthIcon = new CycleMenu();
		
		lengthIcon.addItem("hud_icon_length");
		lengthIcon.setPosition(7 , lengthY);
		lengthIcon.setIndex(0);
		
		lengthText = new IconButton();
		lengthText.setFont(FontCache.getFont(0));
		lengthText.setTextValue(0);
		lengthText.set(34, (int) (lengthIcon.top + (lengthIcon.height / 2) - fh),
				(int) r.measureText("XXXXXXX"),(int) r.getLineHeight());
		
		foodIcon = new CycleMenu();
		
		foodIcon.addItem("hud_icon_food");
		foodIcon.setPosition(7 , foodY);
		foodIcon.setIndex(0);
		
		hsIcon = new CycleMenu();
		
		hsIcon.addItem("hud_icon_hs");
		hsIcon.setPosition(7 , hsY);
		hsIcon.setIndex(0);
		
		btIcon = new CycleMenu();
		
		btIcon.addItem("hud_icon_bt");
		btIcon.setPosition(7 , hsY);
		btIcon.setIndex(0);
		
		bonusText = new IconButton();
		bonusText.setFont(FontCache.getFont(0));
		bonusText.setColor(1.0F, 1.0F, 0.0F);
		bonusText.setText("");
		bonusText.set(34, (int) (hsIcon.top + (hsIcon.height / 2) - fh),
				(int) r.measureText("XXXXXXX"),(int) r.getLineHeight());
		
		
		// Selections 1 and 3 hide the points row and move everything up one row. Length goes to
		// the points row, food to the length row, and the bt icon with the bonus text to the food
		// row. lengthText and bonusText were placed before this, so they have to be set again
		// against the moved icons.
		switch(Levels.selected){
		case 3: 
			
			pointsIcon.setVisible(false);
			pointsText.setVisible(false);
			bonusText.setVisible(true);
			hsIcon.setVisible(false);
			btIcon.setVisible(true);
			lengthIcon.setPosition(7 , pointsY);
			lengthText.set(34, (int) (lengthIcon.top + (lengthIcon.height / 2) - fh),
					(int) r.measureText("XXXXXXX"),(int) r.getLineHeight());
			foodIcon.setPosition(7 , lengthY);
			
			btIcon.setPosition(7 , foodY);
			bonusText.set(34, (int) (btIcon.top + (btIcon.height / 2) - fh),
					(int) r.measureText("XXXXXXX"),(int) r.getLineHeight());
			
			break;
		case 2:
			pointsIcon.setVisible(true);
			pointsText.setVisible(true);
			bonusText.setVisible(true);
			hsIcon.setVisible(true);
			btIcon.setVisible(false);
			break;
		case 0: 
			pointsIcon.setVisible(true);
			pointsText.setVisible(true);
			bonusText.setVisible(false);
			hsIcon.setVisible(false);
			btIcon.setVisible(false);
			break;
		case 1:
			pointsIcon.setVisible(false);
			pointsText.setVisible(false);
			bonusText.setVisible(true);
			hsIcon.setVisible(false);
			btIcon.setVisible(true);
			lengthIcon.setPosition(7 , pointsY);
			lengthText.set(34, (int) (lengthIcon.top + (lengthIcon.height / 2) - fh),
					(int) r.measureText("XXXXXXX"),(int) r.getLineHeight());
			foodIcon.setPosition(7 , lengthY);
			
			btIcon.setPosition(7 , foodY);
			bonusText.set(34, (int) (btIcon.top + (btIcon.height / 2) - fh),
					(int) r.measureText("XXXXXXX"),(int) r.getLineHeight());
			
			break;
		default: 
			break;
			
		}
		
		// Runs after the layout switch and after timeText exists, so the bonus value can be
		// rendered with timeText's renderer.
		updateBestValues();
		
		
		// Created after the layout switch, so it is centred on foodIcon's final row, including the
		// shifted one in selections 1 and 3.
		foodText = new IconButton();
		foodText.setFont(FontCache.getFont(0));
		foodText.setTextValue(0);
		foodText.set(34, (int) (foodIcon.top + (foodIcon.height / 2) - fh),
				(int) r.measureText("XXXXXX"),(int) r.getLineHeight());
		
		slider = new InventoryHud();
		slider.set(5, 208, 335, 50);
		slider.setSpacing(8);
		
		scoreboard = new SlideTransition();
		// Placed at the view width, which puts its left edge at the right screen edge.
		scoreboard.setPosition(ScreenConfig.getViewWidth(), 122);
		// Both names refer to the same object, so resetting one resets the other.
		popupLabels = scoreboard;
		
		dpad = new ArrowsHud();
		dpad.setPosition(325, 173);
		
		banner = new BubbleHud();
		banner.setFont(FontCache.getFont(0));
		
		// Placed at the view centre and given the full view size.
		banner.set(ScreenConfig.getViewWidth() >> 1, ScreenConfig.getViewHeight() >> 1, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
		
		addChild(banner);
		
		addChild(speedButton);
		addChild(dpad);
		addChild(pauseButton);
		addChild(timeIcon);
		addChild(timeText);
		addChild(lifeIcon);
		addChild(lifeText);
		addChild(pointsIcon);
		addChild(pointsText);
		addChild(bonusText);
		addChild(lengthIcon);
		addChild(lengthText);
		addChild(foodIcon);
		addChild(foodText);
		
		addChild(hsIcon);
		addChild(btIcon);
		
		addChild(slider);
		addChild(scoreboard);
		
		// Created here but not added as a child; draw shows it only while flashActive is set.
		flashOverlay = new PickUpEffect();
		flashOverlay.set(0, 0, ScreenConfig.getViewWidth(),
				ScreenConfig.getViewHeight());
		
		
		int episode = Levels.getCurrentEpisode();
		
		// Each episode from 1 to 5 gets its own background effect with an init count of 10, or 15
		// for episode 3. Other episode numbers create no effect here.
		switch (episode) {
		case 1: {
			effectLayer = new FogDropEffect();
			effectLayer.init(10);
		}
			break;

		case 2: {
			effectLayer = new BallBounceEffect();
			effectLayer.init(10);
		}
			break;
						
		case 3: {
			effectLayer = new FogBubbleEffect();
			effectLayer.init(15);
		}
			break;
						
		case 4: {
			effectLayer = new LightningEffect();
			effectLayer.init(10);
		}
			break;
						
		case 5: {
			effectLayer = new RockFallEffect();
			effectLayer.init(10);
		}
			break;
						
		}
		
	}

	@Override
	public void onShow() {
		// The screen fader is restarted from the beginning each time the HUD is shown.
		GameScreen.fader.reset();
		GameScreen.fader.start();
	}

	@Override
	public void onHide() {
	}

	
	@Override
	public void destroy() {

		if(flashOverlay != null){
			flashOverlay.destroy();
			flashOverlay = null;
		}
		if(hudOverlay != null){
			hudOverlay.release();
			hudOverlay = null;
		}
		if(effectLayer != null){
			effectLayer.release();
			effectLayer = null;
		}
		
		super.destroy();
	}

	@Override
	public void update(long dt){
		// Children update first; then the radar and background effect advance by the same dt,
		// since they are not children.
		super.update(dt);
		
		if(hudOverlay != null){
			hudOverlay.update(dt);
		}
		
		if(effectLayer != null){
			effectLayer.update(dt);
		}
		
	}
	
}
