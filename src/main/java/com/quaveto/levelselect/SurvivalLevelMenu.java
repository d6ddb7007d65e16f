/*
 * Shows one page of four survival levels as a two-by-two grid of panels, each with a map preview,
 * a stats bar and a food-count label, and starts the level the player picks. createControls builds
 * the controls once. onShow counts how many levels in a row, from slot 1, are unlocked on the
 * current page, clears loaded, and hands preview and stats loading to SurvivalLevelStarter through
 * AppFrame.post. draw renders nothing until that starter sets loaded. Touch and select events turn
 * a slot into an absolute level number, then either reset the game in progress or open a new
 * GameScreen, and unlockedLevels decides sounds, lock icons and which slots may start.
 */
package com.quaveto.levelselect;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.MenuButton;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.TintedSprite;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;
import com.quaveto.GameScreen;
import com.quaveto.R;
import com.quaveto.game_core.GameLogic;
import com.quaveto.game_core.Levels;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GlobalMenuInfoSave;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.GLSnakeVerticalTextBubble;
import com.quaveto.menu.GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT;
import com.quaveto.menu.HudStatsBar;
import com.quaveto.menu.IconButton;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class SurvivalLevelMenu extends Menu {

	/**
	 * Laid out as a two-by-two grid in createControls; onToggle makes each panel's keep-focus flag
	 * follow its slot button.
	 */
	public MenuButton panel1, panel2, panel3, panel4;
	/**
	 * Textures and positions come from SurvivalLevelStarter; onTouch also uses the previews as hit
	 * areas for their slots.
	 */
	public TintedSprite mapPreview1, mapPreview2, mapPreview3, mapPreview4;
	/**
	 * onSelect and onToggle compare controls against these by identity to find slot 1 to 4.
	 */
	public HudStatsBar slotButton1, slotButton2, slotButton3, slotButton4;
	/**
	 * These labels are never passed to addChild, so this class updates, draws and releases them
	 * itself.
	 */
	public IconButton countLabel1, countLabel2, countLabel3, countLabel4;
	public DirectionButtons softMenuButton;
	public TintedSprite foodIcon;
	public TintedSprite lockerIcon;
	public GLSnakeVerticalTextBubble levelBubble;
	
	/**
	 * Covers the whole view; the child controls are built only by createControls.
	 */
	public SurvivalLevelMenu() {
		this.set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
	}
	
	public SurvivalLevelMenu(String name, int id) {
		super(name, id);
		this.set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
	}

	/**
	 * Releases the sprites and labels this class owns and nulls each one, so a repeated call skips
	 * them; controls added with addChild are left to super.destroy.
	 */
	@Override
	public void destroy() {
		if (foodIcon != null) {
			foodIcon.release();
			foodIcon = null;
		}
		if (mapPreview1 != null) {
			mapPreview1.release();
			mapPreview1 = null;
		}
		if (mapPreview2 != null) {
			mapPreview2.release();
			mapPreview2 = null;
		}
		if (mapPreview3 != null) {
			mapPreview3.release();
			mapPreview3 = null;
		}
		if (mapPreview4 != null) {
			mapPreview4.release();
			mapPreview4 = null;
		}
		if (lockerIcon != null) {
			lockerIcon.release();
			lockerIcon = null;
		}
		if (countLabel1 != null) {
			countLabel1.release();
			countLabel1 = null;
		}
		if (countLabel2 != null) {
			countLabel2.release();
			countLabel2 = null;
		}
		if (countLabel3 != null) {
			countLabel3.release();
			countLabel3 = null;
		}
		if (countLabel4 != null) {
			countLabel4.release();
			countLabel4 = null;
		}
		super.destroy();
	}

	/**
	 * The count labels are not children, so super.update does not reach them and they are advanced
	 * here.
	 */
	@Override
	public void update(long timeNow) {
		super.update(timeNow);
		if (countLabel1 != null) {
			countLabel1.update(timeNow);
		}
		if (countLabel2 != null) {
			countLabel2.update(timeNow);
		}
		if (countLabel3 != null) {
			countLabel3.update(timeNow);
		}
		if (countLabel4 != null) {
			countLabel4.update(timeNow);
		}
	}

	@Override
	public void onControlSelected(GLControl control) {
	}

	@Override
	public void onInput(GLControl control, InputState state) {
	}

	/**
	 * All four flags are cleared first, so at most one panel keeps focus: the one whose slot
	 * button toggled, using the given state. A toggle from any other control leaves all four
	 * cleared.
	 */
	@Override
	public void onToggle(GLControl control, boolean state) {
		panel1.setKeepsFocus(false);
		panel2.setKeepsFocus(false);
		panel3.setKeepsFocus(false);
		panel4.setKeepsFocus(false);
		
		if (slotButton1 == control) {
			panel1.setKeepsFocus(state);
		}
		if (slotButton2 == control) {
			panel2.setKeepsFocus(state);
		}
		if (slotButton3 == control) {
			panel3.setKeepsFocus(state);
		}
		if (slotButton4 == control) {
			panel4.setKeepsFocus(state);
		}
	}
	
	/**
	 * Set false by onShow and true by SurvivalLevelStarter once the previews have textures and
	 * positions.
	 */
	public boolean loaded;

	/**
	 * Draw order is children, previews, food icons, count labels, then lock icons, so the locks
	 * sit on top. One shared sprite is moved before each draw: with unlockedLevels 2, slots 1 and
	 * 2 get the food icon and slots 3 and 4 the lock, both at offset (2, 2) from the preview's
	 * top-left.
	 */
	@Override
	public void draw(GL10 gl) {
		if (loaded) {
			super.draw(gl);
			
			if (mapPreview1 != null) {
				mapPreview1.draw(gl);
			}
			if (mapPreview2 != null) {
				mapPreview2.draw(gl);
			}
			if (mapPreview3 != null) {
				mapPreview3.draw(gl);
			}
			if (mapPreview4 != null) {
				mapPreview4.draw(gl);
			}

			// Slot 1 gets the food icon whatever unlockedLevels is, so it never shows a lock.
			foodIcon.setPosition(mapPreview1.left + 2, mapPreview1.top + 2);
			foodIcon.draw(gl);
			
			if (unlockedLevels > 1) {
				foodIcon.setPosition(mapPreview2.left + 2, mapPreview2.top + 2);
				foodIcon.draw(gl);
			}
			
			if (unlockedLevels > 2) {
				foodIcon.setPosition(mapPreview3.left + 2, mapPreview3.top + 2);
				foodIcon.draw(gl);
			}
			
			if (unlockedLevels > 3) {
				foodIcon.setPosition(mapPreview4.left + 2, mapPreview4.top + 2);
				foodIcon.draw(gl);
			}
			
			if (countLabel1 != null) {
				countLabel1.draw(gl);
			}
			if (countLabel2 != null) {
				countLabel2.draw(gl);
			}
			if (countLabel3 != null) {
				countLabel3.draw(gl);
			}
			if (countLabel4 != null) {
				countLabel4.draw(gl);
			}
			
			if (unlockedLevels < 2) {
				lockerIcon.setPosition(mapPreview2.left + 2, mapPreview2.top + 2);
				lockerIcon.draw(gl);
			}
			
			if (unlockedLevels < 3) {
				lockerIcon.setPosition(mapPreview3.left + 2, mapPreview3.top + 2);
				lockerIcon.draw(gl);
			}
			
			if (unlockedLevels < 4) {
				lockerIcon.setPosition(mapPreview4.left + 2, mapPreview4.top + 2);
				lockerIcon.draw(gl);
			}
		}
	}

	/**
	 * Slots 2 to 4 map to a level only when their slot number is at most unlockedLevels; a locked
	 * slot leaves level at 0, and nothing is launched.
	 */
	@Override
	public void onSelect(GLControl control) {
		if (softMenuButton == control) {
			onBack();
		}
		
		int level = 0;
		if (slotButton1 == control) {
			level = 1;
		}
		if (slotButton2 == control && unlockedLevels > 1) {
			level = 2;
		}
		if (slotButton3 == control && unlockedLevels > 2) {
			level = 3;
		}
		if (slotButton4 == control && unlockedLevels > 3) {
			level = 4;
		}
		
		if (level > 0) {
			// launch that level
			if (level > unlockedLevels) {
				MenuManager.playErrorSound();
			} else {
				int currentLevel = Levels.getCurrentLevel();
				// Turns the page and slot into an absolute level: page 2, slot 3 gives (2 - 1) * 4
				// + 3 = 7.
				int lvlPage = (Levels.getCurrentPage() - 1) * 4;

				int newLevel = level + lvlPage;
				
				MenuManager mgr = AppFrame.getInstance().getMenuManager();
				// Choosing the level already in play pops two menus and resets GameLogic instead
				// of building a screen. A missing menu manager also takes the new-screen path.
				if (mgr != null && (currentLevel == newLevel)) {
					mgr.popMenu();
					mgr.popMenu();
					GameLogic.getInstance().reset();
				} else {
					Levels.setCurrentLevel(newLevel);
					Levels.setCurrentPage(Levels.getCurrentEpisode());
					AppFrame.getInstance().setScreen(new GameScreen());
				}

			}
		}
	}
	
	/**
	 * Must run before onShow, onToggle or onTouch, which use these fields without null checks. The
	 * previews are created empty here, and the slot buttons and labels get placeholder bounds that
	 * SurvivalLevelStarter later replaces.
	 */
	public void createControls(GL10 gl) throws IOException, IllegalAccessException {
		lockerIcon = new TintedSprite();
		lockerIcon.loadTexture("locker");
		lockerIcon.fitToTexture();
		foodIcon = new TintedSprite();
		foodIcon.loadTexture("hud_icon_food");
		foodIcon.fitToTexture();
		
		levelBubble = new GLSnakeVerticalTextBubble(ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		levelBubble.setTextTexture(FontCache.getFont(1));
		levelBubble.setText(AppFrame.getString(R.string.str_level_bubble));
		
		// With x = -2 * left and width = 2 * left + width, the right edge always lands at
		// getWidth(). For example, left 5 and width 30 give x -10 and width 40, so the right edge
		// is at 30.
		levelBubble.set(- levelBubble.getLeft() * 2, 41, 
				levelBubble.getLeft() * 2 + levelBubble.getWidth(), 
				203);
		addChild(levelBubble);
		
		mapPreview1 = new TintedSprite();
		mapPreview2 = new TintedSprite();
		mapPreview3 = new TintedSprite();
		mapPreview4 = new TintedSprite();

		panel1 = new MenuButton();
		// Panels 1 and 2 share y -2, and panels 3 and 4 share y 153. Panels 1 and 3 share x 81,
		// and panels 2 and 4 share x 275, so slot 1 is top-left and slot 4 bottom-right.
		panel1.set(81, -2, 212, 167);
		panel2 = new MenuButton();
		panel2.set(275, -2, 212, 167);
		panel3 = new MenuButton();
		panel3.set(81, 153, 212, 167);
		panel4 = new MenuButton();
		panel4.set(275, 153, 212, 167);

		addChild(panel1);
		addChild(panel2);
		addChild(panel3);
		addChild(panel4);

		slotButton1 = new HudStatsBar();
		slotButton1.set(10, 20, 200, 50);
		slotButton1.setOrder(1);
		slotButton1.setTextTexture(FontCache.getFont(0));
		addChild(slotButton1);

		slotButton2 = new HudStatsBar();
		slotButton2.set(10, 20, 200, 50);
		slotButton2.setOrder(2);
		slotButton2.setTextTexture(FontCache.getFont(0));
		addChild(slotButton2);

		slotButton3 = new HudStatsBar();
		slotButton3.set(10, 20, 200, 50);
		slotButton3.setOrder(3);
		slotButton3.setTextTexture(FontCache.getFont(0));
		addChild(slotButton3);

		slotButton4 = new HudStatsBar();
		slotButton4.set(10, 20, 200, 50);
		slotButton4.setOrder(4);
		slotButton4.setTextTexture(FontCache.getFont(0));
		addChild(slotButton4);

		countLabel1 = new IconButton();
		countLabel1.set(10, 20, 200, 50);
		countLabel1.setTextTexture(FontCache.getFont(0));
		// Blank text stands until SurvivalLevelStarter writes the eaten count.
		countLabel1.setText("    ");
		
		countLabel2 = new IconButton();
		countLabel2.set(10, 20, 200, 50);
		countLabel2.setTextTexture(FontCache.getFont(0));
		countLabel2.setText("    ");

		countLabel3 = new IconButton();
		countLabel3.set(10, 20, 200, 50);
		countLabel3.setTextTexture(FontCache.getFont(0));
		countLabel3.setText("    ");
		
		countLabel4 = new IconButton();
		countLabel4.set(10, 20, 200, 50);
		countLabel4.setTextTexture(FontCache.getFont(0));
		countLabel4.setText("    ");

		softMenuButton = new DirectionButtons(true);
		softMenuButton.setPosition(-12, 261);
		softMenuButton.setOrder(5);
		softMenuButton.setTextTexture(FontCache.getFont(0));
		softMenuButton.setText(AppFrame.getString(R.string.str_soft_menu));
		softMenuButton.select();
		addChild(softMenuButton);

	}

	/**
	 * Touch points are scaled into view coordinates before hit-testing the previews, and only the
	 * first match in slot order counts. A press selects the slot even when it is locked, with the
	 * error sound instead of the move sound, and does nothing if that slot is already selected.
	 * The release goes through onSelect, which ignores locked slots.
	 */
	@Override
	public void onTouch(InputState input) {
		super.onTouch(input);
		
		int x, y;
		switch (input.touchAction) {
		case 1:
			// press: move the selection to the touched level
			x = ScreenConfig.scaleX((int)input.downX);
			y = ScreenConfig.scaleY((int)input.downY);
			if (mapPreview1.contains(x, y)) {
				if (!slotButton1.isSelected()) {
					// Slot 1 counts as unlocked only when unlockedLevels is above 0.
					if (unlockedLevels > 0) {
						MenuManager.playMoveSound();
					} else {
						MenuManager.playErrorSound();
					}
					deselectAll();
					slotButton1.select();
				}
			} else if (mapPreview2.contains(x, y)) {
				if (!slotButton2.isSelected()) {
					if (unlockedLevels > 1) {
						MenuManager.playMoveSound();
					} else {
						MenuManager.playErrorSound();
					}
					deselectAll();
					slotButton2.select();
				}
			} else if (mapPreview3.contains(x, y)) {
				if (!slotButton3.isSelected()) {
					if (unlockedLevels > 2) {
						MenuManager.playMoveSound();
					} else {
						MenuManager.playErrorSound();
					}
					deselectAll();
					slotButton3.select();
				}
			} else if (mapPreview4.contains(x, y)) {
				if (!slotButton4.isSelected()) {
					if (unlockedLevels > 3) {
						MenuManager.playMoveSound();
					} else {
						MenuManager.playErrorSound();
					}
					deselectAll();
					slotButton4.select();
				}
			}
			break;
		case 3:
			// release: start the touched level
			x = ScreenConfig.scaleX((int)input.lastX);
			y = ScreenConfig.scaleY((int)input.lastY);
			if (mapPreview1.contains(x, y)) {
				onSelect(slotButton1);
			} else if (mapPreview2.contains(x, y)) {
				onSelect(slotButton2);
			} else if (mapPreview3.contains(x, y)) {
				onSelect(slotButton3);
			} else if (mapPreview4.contains(x, y)) {
				onSelect(slotButton4);
			}
			break;
		}
	}
	
	/**
	 * Filled by SurvivalLevelStarter from the saved stats for the current difficulty, and shown
	 * through the count labels.
	 */
	public int eatenCount1;
	public int eatenCount2;
	public int eatenCount3;
	public int eatenCount4;

	/**
	 * With no menu manager the app exits. Otherwise the menu registered under this name is pushed
	 * if one exists, or the current menu is popped.
	 */
	@Override
	public void onBack() {
		MenuManager mgr = AppFrame.getInstance().getMenuManager();

		if (mgr == null) {
			AppFrame.exit();
		} else {
			Menu mainMenu = (Menu)mgr.findControl("IN_GAME_GO_TO_MAIN_MENU");
			if (mainMenu != null) {
				mgr.pushMenu(mainMenu);
			} else {
				mgr.popMenu();
			}
		}
	}
	
	/**
	 * Ranges from 0 to 4 and counts only the unbroken run from slot 1. If levels 1 and 2 are
	 * unlocked, 3 is locked and 4 is unlocked, it is 2.
	 */
	int unlockedLevels;
	
	/**
	 * loaded is cleared before the starter is posted, so draw stays blank until the starter sets
	 * it. Slot 1 is selected after deselectAll, so each showing starts on the first level.
	 */
	@Override
	public void onShow() {
		MenuManager.setMenuListener(this);

		unlockedLevels = 0;
		GameSaveManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave menuInfo = GameSaveManager.getGlobalMenuInfo();

		for (int iLevel = 0; iLevel < 4; iLevel++) {
			if (menuInfo.isLevelUnlocked(Levels.getCurrentPage(), iLevel + 1)) {
				// this level is available
				unlockedLevels ++;
			} else {
				// stop at the first locked level
				break;
			}
		}
		
		loaded = false;
		
		AppFrame.post(new SurvivalLevelStarter(this));

		deselectAll();
		slotButton1.select();
	}
	

	/**
	 * Clears the listener that onShow registered.
	 */
	@Override
	public void onHide() {
		MenuManager.setMenuListener(null);
	}
	

}
