/*
 * Shows one page of four levels as thumbnail slots, marks which are unlocked, and lets the player
 * pick one by key or by touch. loadWidgets must run first to create every sprite, panel and label.
 * onShow then counts the unbroken run of unlocked levels on the current page and posts a
 * LevelSelectRefresher, which loads the slot textures, fills the score, time and count labels, and
 * sets loaded. draw renders nothing until loaded is true. Choosing an unlocked slot either
 * restarts the running level or starts a new GameScreen, and onToggle keeps the matching panel
 * focused.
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
import com.quaveto.R;
import com.quaveto.game_core.GameLogic;
import com.quaveto.game_core.Levels;
import com.quaveto.GameScreen;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GlobalMenuInfoSave;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.GLSnakeVerticalTextBubble;
import com.quaveto.menu.HudStatsBar;
import com.quaveto.menu.IconButton;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class LevelSelectMenu extends Menu {
    
    /**
     * Single sprites shared by all slots: draw moves each one to a slot's corner and draws it
     * again, so one instance serves up to four positions per frame.
     */
    public TintedSprite lockIcon;
    public TintedSprite foodIcon;
    public TintedSprite timeIcon;
    
    /**
     * Background panels. The refresher places each slot 33 right of and 30 below its panel, and
     * onToggle lets at most one panel keep focus.
     */
    public MenuButton topLeftPanel;
    public MenuButton topRightPanel;
    public MenuButton bottomLeftPanel;
    public MenuButton bottomRightPanel;
    
    /**
     * Level thumbnails. Their textures and positions come from LevelSelectRefresher, and their
     * rectangles are also the touch targets in onTouch.
     */
    public TintedSprite levelSlot1;
    public TintedSprite levelSlot2;
    public TintedSprite levelSlot3;
    public TintedSprite levelSlot4;
    
    /**
     * Selectable bars under the slots, with orders 1 to 4 matching slots 1 to 4. onSelect and
     * onToggle identify the slot by comparing the element against these instances.
     */
    public HudStatsBar levelButton1;
    public HudStatsBar levelButton2;
    public HudStatsBar levelButton3;
    public HudStatsBar levelButton4;
    
    /**
     * Best-time labels: timeLabel3, timeLabel4, timeLabel1 and timeLabel2 sit in slots 1 to 4 in
     * that order, both in draw and in the refresher.
     */
    public IconButton timeLabel1;
    public IconButton timeLabel2;
    public IconButton timeLabel3;
    public IconButton timeLabel4;
    
    /**
     * Eaten-object counts shown beside the food icon, taken from eatenCount1 to eatenCount4.
     */
    public IconButton countLabel1;
    public IconButton countLabel2;
    public IconButton countLabel3;
    public IconButton countLabel4;
    
    /**
     * Written by the refresher from the save for the current difficulty; a map with no saved
     * record leaves its count at zero.
     */
    public int eatenCount1;
    public int eatenCount2;
    public int eatenCount3;
    public int eatenCount4;
    
    public DirectionButtons softMenuButton;
    
    /**
     * False from onShow until the refresher has loaded the slot textures; draw does nothing while
     * it is false.
     */
    public boolean loaded;
    
    /**
     * Length of the unbroken run of unlocked levels from slot 1 on the current page, 0 to 4. Slot
     * n counts as unlocked only when n is at most this value.
     */
    int unlockedCount;
    
    public GLSnakeVerticalTextBubble levelBubble;
    
    /**
     * Both constructors size the menu to the full view reported by ScreenConfig.
     */
    public LevelSelectMenu() {
    	super();
    	
        set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
    }
    
    public LevelSelectMenu(String name, int menuId) {
        super(name, menuId);
        set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
    }
    
    /**
     * Releases the time, icon, slot, lock and count sprites and nulls each one, so a second call
     * skips them. The panels, level buttons, bubble and soft button are not released here.
     */
    @Override
	public void destroy() {
    	if(timeLabel3 != null) {
    		timeLabel3.destroy();
    		timeLabel3 = null;
    	}
    	if(timeLabel4 != null) {
    		timeLabel4.destroy();
    		timeLabel4 = null;
    	}
    	if(timeLabel1 != null) {
    		timeLabel1.destroy();
    		timeLabel1 = null;
    	}
    	if(timeLabel2 != null) {
    		timeLabel2.destroy();
    		timeLabel2 = null;
    	}
    	if(timeIcon != null) {
    		timeIcon.destroy();
    		timeIcon = null;
    	}
    	if(foodIcon != null) {
    		foodIcon.destroy();
    		foodIcon = null;
    	}
    	
    	if(levelSlot1 != null) {
    		levelSlot1.destroy();
    		levelSlot1 = null;
    	}
    	if(levelSlot2 != null) {
    		levelSlot2.destroy();
    		levelSlot2 = null;
    	}
    	if(levelSlot3 != null) {
    		levelSlot3.destroy();
    		levelSlot3 = null;
    	}
    	if(levelSlot4 != null) {
    		levelSlot4.destroy();
    		levelSlot4 = null;
    	}
    	
    	if(lockIcon != null) {
    		lockIcon.destroy();
    		lockIcon = null;
    	}
    	
    	if(countLabel1 != null) {
    		countLabel1.destroy();
    		countLabel1 = null;
    	}
    	if(countLabel2 != null) {
    		countLabel2.destroy();
    		countLabel2 = null;
    	}
    	if(countLabel3 != null) {
    		countLabel3.destroy();
    		countLabel3 = null;
    	}
    	if(countLabel4 != null) {
    		countLabel4.destroy();
    		countLabel4 = null;
    	}
    	
    	super.destroy();
    }

    @Override
    public void update(long deltaTime) {
        super.update(deltaTime);
    }

    @Override
    public void onControlSelected(GLControl element) {
    }
    
    @Override
    public void onInput(GLControl element, InputState state) {
    }

    /**
     * Focus retention is cleared on all four panels first, so that at most one panel keeps focus:
     * the one whose level button fired, using the toggle's status.
     */
    @Override
    public void onToggle(GLControl element, boolean status) {
        topLeftPanel.setKeepsFocus(false);
        topRightPanel.setKeepsFocus(false);
        bottomLeftPanel.setKeepsFocus(false);
        bottomRightPanel.setKeepsFocus(false);
        
        if(levelButton1 == element) {
            topLeftPanel.setKeepsFocus(status);
        }
        if(levelButton2 == element) {
            topRightPanel.setKeepsFocus(status);
        }
        if(levelButton3 == element) {
            bottomLeftPanel.setKeepsFocus(status);
        }
        if(levelButton4 == element) {
            bottomRightPanel.setKeepsFocus(status);
        }
    }
    
    /**
     * The order of drawing matters: super.draw renders the children, then the slots are drawn,
     * then icons and labels on top. Slot 1 always gets the food and time icons. Slot n (2 to 4)
     * gets them only when unlockedCount is at least n and gets the lock icon otherwise. With
     * unlockedCount 2, slots 1 and 2 get icons and slots 3 and 4 get locks.
     */
    @Override
    public void draw(GL10 gl) {
        if(loaded) {
            super.draw(gl);
            
            if(levelSlot1 != null) {
                levelSlot1.draw(gl);
            }
            if(levelSlot2 != null) {
                levelSlot2.draw(gl);
            }
            if(levelSlot3 != null) {
                levelSlot3.draw(gl);
            }
            if(levelSlot4 != null) {
                levelSlot4.draw(gl);
            }
            
            // The food icon sits 2 in from the slot's top-left corner. The time icon sits 2 in
            // from the left, with its bottom 5 above the slot's bottom: a slot top of 28, slot
            // height of 120 and icon height of 20 give y 123.
            foodIcon.setPosition(levelSlot1.left + 2, levelSlot1.top + 2);
            foodIcon.draw(gl);
            
            timeIcon.setPosition(levelSlot1.left + 2, levelSlot1.top + levelSlot1.height - timeIcon.height - 5);
            timeIcon.draw(gl);
            
            if(unlockedCount > 1) {
            	foodIcon.setPosition(levelSlot2.left + 2, levelSlot2.top + 2);
                foodIcon.draw(gl);
                
                timeIcon.setPosition(levelSlot2.left + 2, levelSlot2.top + levelSlot2.height - timeIcon.height - 5);
                timeIcon.draw(gl);
            }
            if(unlockedCount > 2) {
            	foodIcon.setPosition(levelSlot3.left + 2, levelSlot3.top + 2);
                foodIcon.draw(gl);
                
                timeIcon.setPosition(levelSlot3.left + 2, levelSlot3.top + levelSlot3.height - timeIcon.height - 5);
                timeIcon.draw(gl);
            }
            if(unlockedCount > 3) {
            	foodIcon.setPosition(levelSlot4.left + 2, levelSlot4.top + 2);
                foodIcon.draw(gl);
                
                timeIcon.setPosition(levelSlot4.left + 2, levelSlot4.top + levelSlot4.height - timeIcon.height - 5);
                timeIcon.draw(gl);
            }
            
            if(countLabel1 != null) {
                countLabel1.draw(gl);
            }
            if(countLabel2 != null) {
                countLabel2.draw(gl);
            }
            if(countLabel3 != null) {
                countLabel3.draw(gl);
            }
            if(countLabel4 != null) {
                countLabel4.draw(gl);
            }
            
            if(unlockedCount < 2) {
                lockIcon.setPosition(levelSlot2.left + 2, levelSlot2.top + 2);
                lockIcon.draw(gl);
            }
            if(unlockedCount < 3) {
                lockIcon.setPosition(levelSlot3.left + 2, levelSlot3.top + 2);
                lockIcon.draw(gl);
            }
            if(unlockedCount < 4) {
                lockIcon.setPosition(levelSlot4.left + 2, levelSlot4.top + 2);
                lockIcon.draw(gl);
            }
            
            // The time labels are laid out again each frame to fit their current text width, 8
            // right of the time icon, with the line bottom 5 above the slot's bottom. For example,
            // a slot top of 28, height of 120 and line height of 16 give y 127.
            int textHeight = (int)timeLabel3.getRenderer().getLineHeight();
            
            timeLabel3.set(levelSlot1.left + 8 + timeIcon.width, levelSlot1.top + levelSlot1.height - textHeight - 5, (int)timeLabel3.getTextWidth(), 30);
            timeLabel4.set(levelSlot2.left + 8 + timeIcon.width, levelSlot2.top + levelSlot2.height - textHeight - 5, (int)timeLabel4.getTextWidth(), 30);
            timeLabel1.set(levelSlot3.left + 8 + timeIcon.width, levelSlot3.top + levelSlot3.height - textHeight - 5, (int)timeLabel1.getTextWidth(), 30);
            timeLabel2.set(levelSlot4.left + 8 + timeIcon.width, levelSlot4.top + levelSlot4.height - textHeight - 5, (int)timeLabel2.getTextWidth(), 30);
            
            if(timeLabel3 != null) {
                timeLabel3.draw(gl);
            }
            if(timeLabel4 != null) {
                timeLabel4.draw(gl);
            }
            if(timeLabel1 != null) {
                timeLabel1.draw(gl);
            }
            if(timeLabel2 != null) {
                timeLabel2.draw(gl);
            }
        }
    }
    
    @Override
    public void onSelect(GLControl element) {
    	if(softMenuButton == element) {
            onBack();
        }
    	// Stays 0 for the soft button, for other controls and for locked slots, so those start
    	// nothing. Otherwise it holds the slot's 1-based position on the page.
    	int levelSelectButton = 0;
    	if(levelButton1 == element) {
            levelSelectButton = 1;
        }
        if(levelButton2 == element) {
            if(unlockedCount > 1) {
                levelSelectButton = 2;
            }
        }
        if(levelButton3 == element) {
            if(unlockedCount > 2) {
                levelSelectButton = 3;
            }
        }
        if(levelButton4 == element) {
            if(unlockedCount > 3) {
                levelSelectButton = 4;
            }
        }
        
        if(levelSelectButton > 0) {
            if(levelSelectButton > unlockedCount) {
                MenuManager.playErrorSound();
            } else {
            	int curLevel = Levels.getCurrentLevel();
            	// Turns the page slot into a global level number: page 2, slot 3 gives 3 + 4 = 7.
            	int toPlayLevel = levelSelectButton + (Levels.getCurrentPage() - 1) * 4;
                
                MenuManager manager = AppFrame.getInstance().getCurrentMenu();
                
                if(manager != null && curLevel == toPlayLevel) {
                	// same level as the running one: close the menus and restart it
                	manager.popMenu();
                	manager.popMenu();
                    GameLogic.getInstance().reset();
                } else {
                	// Any other level, or a missing menu manager, stores the level and switches to
                	// a fresh GameScreen.
                	Levels.setCurrentLevel(toPlayLevel);
                	Levels.setCurrentPage(Levels.getCurrentEpisode());
                	AppFrame.getInstance().setScreen(new GameScreen());
                }
            }
        }
    }
    
    /**
     * Must run before onShow, draw or the refresher, which use these objects without null checks.
     * Slots are created without textures here and get them only in the refresher. Only the bubble,
     * panels, level buttons and soft button are added as children; the icons, slots and labels are
     * drawn by draw itself.
     */
    public void loadWidgets(GL10 gl) throws IOException, IllegalAccessException {
    	lockIcon = new TintedSprite();
        lockIcon.loadTexture("locker");
        lockIcon.fitToTexture();
        
        foodIcon = new TintedSprite();
        foodIcon.loadTexture("hud_icon_food");
        foodIcon.fitToTexture();
        
        timeIcon = new TintedSprite();
        timeIcon.loadTexture("hud_icon_time");
        timeIcon.fitToTexture();
        
        levelBubble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
        levelBubble.setTextTexture(FontCache.getFont(1));
        
        levelBubble.setText(AppFrame.getString(R.string.str_level_bubble));
        // Shifts the bubble left by twice its current left offset and widens it by the same
        // amount. A left of 5 and a width of 100 give set(-10, 41, 110, 203).
        levelBubble.set(-levelBubble.getLeft() * 2, 41, (levelBubble.getLeft() * 2) + levelBubble.getWidth(), 203);
        addChild(levelBubble);
        
        levelSlot1 = new TintedSprite();
        
        levelSlot2 = new TintedSprite();
        
        levelSlot3 = new TintedSprite();
        
        levelSlot4 = new TintedSprite();
        
        topLeftPanel = new MenuButton();
        topLeftPanel.set(81, -2, 212, 167);
        
        topRightPanel = new MenuButton();
        topRightPanel.set(275, -2, 212, 167);
        
        bottomLeftPanel = new MenuButton();
        bottomLeftPanel.set(81, 153, 212, 167);
        
        bottomRightPanel = new MenuButton();
        bottomRightPanel.set(275, 153, 212, 167);
        
        addChild(topLeftPanel);
        addChild(topRightPanel);
        addChild(bottomLeftPanel);
        addChild(bottomRightPanel);
        
        // All four level buttons start at a shared placeholder box; the refresher later moves each
        // one to 88 below its slot's top.
        levelButton1 = new HudStatsBar();
        levelButton1.set(10, 20, 200, 50);
        levelButton1.setOrder(1);
        levelButton1.setTextTexture(FontCache.getFont(0));
        addChild(levelButton1);
        
        levelButton2 = new HudStatsBar();
        levelButton2.set(10, 20, 200, 50);
        levelButton2.setOrder(2);
        levelButton2.setTextTexture(FontCache.getFont(0));
        addChild(levelButton2);
        
        levelButton3 = new HudStatsBar();
        levelButton3.set(10, 20, 200, 50);
        levelButton3.setOrder(3);
        levelButton3.setTextTexture(FontCache.getFont(0));
        addChild(levelButton3);
        
        levelButton4 = new HudStatsBar();
        levelButton4.set(10, 20, 200, 50);
        levelButton4.setOrder(4);
        levelButton4.setTextTexture(FontCache.getFont(0));
        addChild(levelButton4);
        
        timeLabel3 = new IconButton();
        timeLabel3.set(10, 20, 200, 50);
        timeLabel3.setTextTexture(FontCache.getFont(0));
        
        timeLabel4 = new IconButton();
        timeLabel4.set(10, 20, 200, 50);
        timeLabel4.setTextTexture(FontCache.getFont(0));
        
        timeLabel1 = new IconButton();
        timeLabel1.set(10, 20, 200, 50);
        timeLabel1.setTextTexture(FontCache.getFont(0));
        
        timeLabel2 = new IconButton();
        timeLabel2.set(10, 20, 200, 50);
        timeLabel2.setTextTexture(FontCache.getFont(0));
        
        countLabel1 = new IconButton();
        countLabel1.set(10, 20, 200, 50);
        countLabel1.setTextTexture(FontCache.getFont(0));
        countLabel1.setTextValue(0);
        countLabel1.setVisible(true);
        
        countLabel2 = new IconButton();
        countLabel2.set(10, 20, 200, 50);
        countLabel2.setTextTexture(FontCache.getFont(0));
        countLabel2.setTextValue(0);
        countLabel2.setVisible(true);
        
        countLabel3 = new IconButton();
        countLabel3.set(10, 20, 200, 50);
        countLabel3.setTextTexture(FontCache.getFont(0));
        countLabel3.setTextValue(0);
        countLabel3.setVisible(true);
        
        countLabel4 = new IconButton();
        countLabel4.set(10, 20, 200, 50);
        countLabel4.setTextTexture(FontCache.getFont(0));
        countLabel4.setTextValue(0);
        countLabel4.setVisible(true);
        
        // The soft button gets order 5, after the four level buttons, and starts selected.
        // Choosing it in onSelect runs onBack.
        softMenuButton = new DirectionButtons(true);
        softMenuButton.setPosition(-12, 261);
        softMenuButton.setOrder(5);
        softMenuButton.setTextTexture(FontCache.getFont(0));
        softMenuButton.setText(AppFrame.getString(R.string.str_soft_menu));
        softMenuButton.select();
        addChild(softMenuButton);
    }
    
    @Override
	public void onTouch(InputState inputState) {
        super.onTouch(inputState);
        
        int touchX = 0;
        int touchY = 0;
        
        // Touch coordinates are scaled to view space before they are hit-tested against the slot
        // rectangles. In each else-if chain, only the first slot that contains the point responds.
        switch(inputState.touchAction) {
            case 1: { // touch at downX/downY
                touchX = ScreenConfig.scaleX((int)inputState.downX);
                touchY = ScreenConfig.scaleY((int)inputState.downY);
                
                // Highlights the touched slot's button if it is not already selected. A locked
                // slot is still selected but plays the error sound, and onSelect later does
                // nothing for it.
                if(levelSlot1.contains(touchX, touchY)) {
                    if(!levelButton1.isSelected()) {
                        if(unlockedCount > 0) {
                            MenuManager.playMoveSound();
                        } else {
                            MenuManager.playErrorSound();
                        }
                        
                        deselectAll();
                        levelButton1.select();
                    }
                } else if(levelSlot2.contains(touchX, touchY)) {
                    if(!levelButton2.isSelected()) {
                        if(unlockedCount > 1) {
                            MenuManager.playMoveSound();
                        } else {
                            MenuManager.playErrorSound();
                        }
                        
                        deselectAll();
                        levelButton2.select();
                    }
                } else if(levelSlot3.contains(touchX, touchY)) {
                    if(!levelButton3.isSelected()) {
                        if(unlockedCount > 2) {
                            MenuManager.playMoveSound();
                        } else {
                            MenuManager.playErrorSound();
                        }
                        
                        deselectAll();
                        levelButton3.select();
                    }
                } else if(levelSlot4.contains(touchX, touchY)) {
                    if(!levelButton4.isSelected()) {
                        if(unlockedCount > 3) {
                            MenuManager.playMoveSound();
                        } else {
                            MenuManager.playErrorSound();
                        }
                        
                        deselectAll();
                        levelButton4.select();
                    }
                }
                break;
            }
            // Activates the slot under the point through onSelect, which checks the lock again.
            case 3: { // touch at lastX/lastY
            	touchX = ScreenConfig.scaleX((int)inputState.lastX);
                touchY = ScreenConfig.scaleY((int)inputState.lastY);
                
            	if(levelSlot1.contains(touchX, touchY)) {
            	    this.onSelect(levelButton1);
            	} else if(levelSlot2.contains(touchX, touchY)) {
            	    this.onSelect(levelButton2);
            	} else if(levelSlot3.contains(touchX, touchY)) {
            	    this.onSelect(levelButton3);
            	} else if(levelSlot4.contains(touchX, touchY)) {
            	    this.onSelect(levelButton4);
            	}
                break;
            }
        }
    }
    
    @Override
	public void onBack() {
    	// Without a menu manager the app frame goes back. Otherwise, if the manager finds a
    	// control named IN_GAME_GO_TO_MAIN_MENU, it is pushed as a menu; if not, the current menu
    	// is popped.
    	MenuManager manager = AppFrame.getInstance().getCurrentMenu();
        if(manager == null) {
            AppFrame.goBack();
        } else {
        	Menu pauseMenu = (Menu)manager.findControl("IN_GAME_GO_TO_MAIN_MENU");
        	if(pauseMenu != null) {
        		manager.pushMenu(pauseMenu);
        	} else {
        		manager.popMenu();
        	}
        }
    }
    
    @Override
    public void onShow() {
        // Requires loadWidgets to have run, since this method selects levelButton1.
        unlockedCount = 0;
        MenuManager.setMenuListener(this);
        
        GameSaveManager.loadGlobalMenuInfo();
        
        GlobalMenuInfoSave save = GameSaveManager.getGlobalMenuInfo();
        
        // Counts only the unbroken run from slot 1. With levels 1, 2 and 4 unlocked and level 3
        // locked, the break leaves unlockedCount at 2, so slot 4 is treated as locked too.
        for(int i = 0; i < 4; ++i) {
            if(save.isLevelUnlocked(Levels.getCurrentPage(), i + 1)) {
                unlockedCount++;
            } else {
                break;
            }
        }
        
        // Cleared before the refresher is posted, so draw skips the page until the new slot
        // textures are in place.
        loaded = false;
        AppFrame.post(new LevelSelectRefresher(this));
        
        deselectAll();
        levelButton1.select();
    }

    @Override
    public void onHide() {
        // Detaches this menu as the MenuManager listener that onShow set.
        MenuManager.setMenuListener(null);
    }
}
