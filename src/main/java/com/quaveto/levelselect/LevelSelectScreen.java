/*
 * Builds a four-slot level-select menu for the current page of levels, showing a preview image, a
 * stats bar and a star row for each slot, and locking any slot past the unlocked run. onShow
 * counts the unlocked levels, clears isLoaded and posts LevelSelectSetup to the main thread, which
 * loads the preview textures and save data and then sets isLoaded so draw starts painting. Touches
 * on a preview move the selection or pick the level. onSelect turns the chosen slot into a global
 * level number and either resumes the current game or opens a new GameScreen. initControls must
 * have run before onShow, since onShow, draw, onTouch and onToggle use the controls it creates
 * without null checks.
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
import com.quaveto.menu.HudStatsBar;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class LevelSelectScreen extends Menu
{
	public TintedSprite locker,cupBronze,cupSilver,cupGold,starEmpty,starFilled;
	/**
	 * Star counts per slot, written by LevelSelectSetup from the time-battle save for the current
	 * difficulty; draw shows three icons per slot, filled for the first N and empty for the rest.
	 */
	public int levelThreeStars,levelFourStars,levelTwoStars,levelOneStars;
	public int levelThreeScore,levelFourScore,levelTwoScore,levelOneScore;
	
	public  DirectionButtons softMenuButton;
	public GLSnakeVerticalTextBubble levelBubble;
	public TintedSprite levelImage1,levelImage2,levelImage3,levelImage4;
	public HudStatsBar levelButton1,levelButton2,levelButton3,levelButton4;
	public MenuButton levelPanel1,levelPanel2,levelPanel3,levelPanel4;
	/**
	 * Kept false from onShow until LevelSelectSetup has loaded and placed the four preview images;
	 * draw paints nothing while it is false.
	 */
	public boolean isLoaded;
	/**
	 * Number of levels on this page unlocked in a row from slot 1, from 0 to 4; it gates star
	 * rows, lockers, image alpha, touch sounds and which slots onSelect accepts.
	 */
	int unlockedCount;
    
    
    /**
     * Both constructors size the menu to the full view reported by ScreenConfig.
     */
    public  LevelSelectScreen()
    {
    	super();
    	set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
    }
    public LevelSelectScreen(String name, int id) 
    {
        super(name, id);
        set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
        
    }
    @Override
    public void destroy()
    {
    	// Each sprite is released once and then nulled, so destroy can run before initControls or
    	// a second time without releasing anything twice.
    	if(levelImage1!=null)
    	{
    		levelImage1.release();
    		levelImage1=null;
    	}
    	if(levelImage2!=null)
    	{
    		levelImage2.release();
    		levelImage2=null;
    	}
    	if(levelImage3!=null)
    	{
    		levelImage3.release();
    		levelImage3=null;
    	}
    	if(levelImage4!=null)
    	{
    		levelImage4.release();
    		levelImage4=null;
    	}
    	//release the hud sprites
    	if(locker!=null)
    	{
    		locker.release();
    		locker=null;
    	}
    	if(cupBronze!=null)
    	{
    		cupBronze.release();
    		cupBronze=null;
    	}
    	if(cupSilver!=null)
    	{
    		cupSilver.release();
    		cupSilver=null;
    	}
    	if(cupGold!=null)
    	{
    		cupGold.release();
    		cupGold=null;
    	}
    	if(starEmpty!=null)
    	{
    		starEmpty.release();
    		starEmpty=null;
    	}
    	if(starFilled!=null)
    	{
    		starFilled.release();
    		starFilled=null;
    	}
    	
    	// The screen's own sprites are released first, then the base Menu tears down its added
    	// children.
    	super.destroy();
    }
    

	@Override
	public void update(long timeSinceLast) 
	{
		super.update(timeSinceLast);
	}

    @Override
	public void onControlSelected(GLControl control) 
    {
		
	}

    @Override
	public void onInput(GLControl control, InputState inputState) 
    {
		
	}

    @Override
	public void onToggle(GLControl control, boolean toggleOn) 
    {
		// All four panels are cleared first so that at most one panel keeps focus, the one paired
		// with the toggled level button; toggling off leaves none focused.
		levelPanel1.setKeepsFocus(false);
		levelPanel2.setKeepsFocus(false);
		levelPanel3.setKeepsFocus(false);
		levelPanel4.setKeepsFocus(false);
		if(levelButton1 == control)
		{
			levelPanel1.setKeepsFocus(toggleOn);
		}
		if(levelButton2 == control)
		{
			levelPanel2.setKeepsFocus(toggleOn);
		}
		if(levelButton3 == control)
		{
			levelPanel3.setKeepsFocus(toggleOn);
		}
		if(levelButton4 == control)
		{
			levelPanel4.setKeepsFocus(toggleOn);
		}
	}
	@Override
	public void draw(GL10 gl)
	{
		// Skips every draw until LevelSelectSetup has run, because the star and locker positions
		// below are read from the preview images' bounds.
		if(isLoaded )
		{
			// Children such as the panels, stats bars and bubble are drawn first, then the preview
			// images and icons after them.
			super.draw(gl);
			//DRAWING THE LEVEL PREVIEEW IMAGES
			if(levelImage1!=null)
			{
				levelImage1.draw(gl);
			}
			if(levelImage2!=null)
			{
				levelImage2.draw(gl);
			}
			if(levelImage3!=null)
			{
				levelImage3.draw(gl);
			}
			if(levelImage4!=null)
			{
				levelImage4.draw(gl);
			}
			//drawing the stars
			int starcount = levelOneStars;
			int x = levelImage1.left + 2 ;
			int y = levelImage1.top + 2;
			for(int i = 0 ; i < 3 ; i++)
			{
				if(starcount > 0)
				{
					starFilled.setPosition(x, y);
					starFilled.draw(gl);
					x+=starFilled.width+2;
					starcount--;
				}
				else
				{
					starEmpty.setPosition(x, y);
					starEmpty.draw(gl);
					x+=starEmpty.width+2;
				}
			}
			
				// Star rows for slots 2 to 4 are drawn only when the slot is unlocked; the locker
				// checks below use the opposite test, so each of those slots shows either stars or
				// a locker, never both.
				if(unlockedCount > 1)
				{
					starcount = levelTwoStars;
					x = levelImage2.left + 2 ;
					y = levelImage2.top + 2;
					for(int i = 0 ; i < 3 ; i++)
					{
						if(starcount > 0)
						{
							starFilled.setPosition(x, y);
							starFilled.draw(gl);
							x+=starFilled.width+2;
							starcount--;
						}
						else
						{
							starEmpty.setPosition(x, y);
							starEmpty.draw(gl);
							x+=starEmpty.width+2;
						}
					}
				}
				if(unlockedCount > 2)
				{
					starcount = levelThreeStars;
					x = levelImage3.left + 2 ;
					y = levelImage3.top + 2;
					for(int i = 0 ; i < 3 ; i++)
					{
						if(starcount > 0) 
						{
							starFilled.setPosition(x, y);
							starFilled.draw(gl);
							x+=starFilled.width+2;
							starcount--;
						}
						else
						{
							starEmpty.setPosition(x, y);
							starEmpty.draw(gl);
							x+=starEmpty.width+2;
						}
					}
				}
				if(unlockedCount > 3)
				{
					starcount = levelFourStars;
					x = levelImage4.left + 2 ;
					y = levelImage4.top + 2;
					for (int i = 0; i < 3; i++) 
					{
						if (starcount > 0) {
							starFilled.setPosition(x, y);
							starFilled.draw(gl);
							x += starFilled.width + 2;
							starcount--;
						}
						else 
						{
							starEmpty.setPosition(x, y);
							starEmpty.draw(gl);
							x += starEmpty.width + 2;
						}
					}
				}
			
					
			//draw lockers on the locked levels
			if(unlockedCount < 2)
			{
				x = levelImage2.left + 2 ;
				y = levelImage2.top + 2;
				locker.setPosition(x, y);
				locker.draw(gl);
			}
			if(unlockedCount < 3)
			{
				x = levelImage3.left + 2 ;
				y = levelImage3.top + 2;
				locker.setPosition(x, y);
				locker.draw(gl);
			}
			if(unlockedCount < 4)
			{
				x = levelImage4.left + 2 ;
				y = levelImage4.top + 2;
				locker.setPosition(x, y);
				locker.draw(gl);
			}
		}
		
	}
	@Override
	public void onSelect(GLControl control) {
		// The soft menu button goes back; selected then stays 0, so nothing else runs for it.
		if(softMenuButton == control)
		{
			onBack();
		}
		
		// Slots 2 to 4 are only accepted when unlocked, so a locked slot leaves selected at 0 and
		// is ignored; slot 1 is accepted regardless.
		int selected = 0;

		if(levelButton1 == control)
		{
			selected = 1;
		}
		if(levelButton2 == control&&unlockedCount>1)
		{
			selected = 2;
		}
		if(levelButton3 == control&&unlockedCount>2)
		{
			selected = 3;
		}
		if(levelButton4 == control&&unlockedCount>3)
		{
			selected = 4;
		}
		
		if(selected>0)
		{
			// Because of the checks above, this error branch is reached only for slot 1 when
			// unlockedCount is 0.
			if(selected>unlockedCount)
			{
				MenuManager.playErrorSound();
			}
			else
			{
				int currLevel = Levels.getCurrentLevel();
				// Converts the slot to a global level number: on page 2, slot 3 gives 3 + (2 - 1)
				// * 4 = 7.
				int newLevel = selected + (Levels.getCurrentPage()-1)*4;
	        	MenuManager manager = AppFrame.getInstance().getMenuManager();
	    		// Picking the level already in play pops two menus and resets the game logic. A
	    		// missing manager or a different level falls through to building a new GameScreen.
	    		if(manager != null && currLevel == newLevel)
	    		{
			    	manager.popMenu();
			    	manager.popMenu();
	    			//the selected level is the current one, go back to it
		    		GameLogic.getInstance().reset();
	    		}
	    		else
	    		{
	    			//need to set up new level
	    			Levels.setCurrentLevel(newLevel);
	    			// The page is set from the current episode before the new GameScreen is
	    			// installed.
	    			Levels.setCurrentPage(Levels.getCurrentEpisode());
	    			AppFrame.getInstance().setScreen(new GameScreen());
	    		}
			}
		}
    }
    public void initControls(GL10 gl) throws IOException, IllegalAccessException 
    {
    	// Creates every control the other methods rely on; it has to run before onShow, which
    	// selects levelButton1.
    	locker = new TintedSprite();
		locker.loadTexture("locker");
		locker.fitToTexture();
		
		cupBronze = new TintedSprite();
		cupBronze.loadTexture("cup_bronze");
		cupBronze.fitToTexture();
		
		cupSilver = new TintedSprite();
		cupSilver.loadTexture("cup_silver");
		cupSilver.fitToTexture();
		
		cupGold = new TintedSprite();
		cupGold.loadTexture("cup_gold");
		cupGold.fitToTexture();
		
		starEmpty = new TintedSprite();
		starEmpty.loadTexture("star_empty");
		starEmpty.fitToTexture();
		
		starFilled = new TintedSprite();
		starFilled.loadTexture("star_filled");
		starFilled.fitToTexture();
		
		
		levelBubble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		levelBubble.setFont(FontCache.getFont(1));
		levelBubble.setText(AppFrame.getString(R.string.str_level_bubble));
		levelBubble.set(-levelBubble.getLeft()*2,
					41,
					levelBubble.getLeft()*2+levelBubble.getWidth(),
					203);
		
		
		addChild(levelBubble);
		
		// The preview sprites start empty; LevelSelectSetup loads their textures and positions
		// them when the screen is shown.
		levelImage1 = new TintedSprite();
    	levelImage2 = new TintedSprite();
    	levelImage3 = new TintedSprite();
    	levelImage4 = new TintedSprite();

    	// Four panels laid out as two columns and two rows; LevelSelectSetup puts each preview
    	// image at its panel's left + 33 and top + 30.
    	levelPanel1 = new MenuButton();
    	levelPanel1.set(
        		81,
    			-2,
    			212,
    			167);

    	levelPanel2 = new MenuButton();
    	levelPanel2.set(
        		275,
    			-2,
    			212,
    			167);
    	levelPanel3 = new MenuButton();
        levelPanel3.set(
        		81,
        		153,
        		212,
        		167);

        levelPanel4 = new MenuButton();
        levelPanel4.set(
        		275,
        		153,
        		212,
        		167);



        addChild(levelPanel1);
        addChild(levelPanel2);
        addChild(levelPanel3);
        addChild(levelPanel4);


    	// These bounds are provisional; LevelSelectSetup resets each stats bar to sit 88 below the
    	// top of its preview image.
    	levelButton1 = new HudStatsBar();
    	levelButton1.set(
    			10,
    			20,
    			200,
    			50);
		levelButton1.setOrder(1);
    	levelButton1.setFont(FontCache.getFont(0));
    	addChild(levelButton1);

		levelButton2 = new HudStatsBar();
    	levelButton2.set(
    			10,
    			20,
    			200,
    			50);
    	levelButton2.setOrder(2);
    	levelButton2.setFont(FontCache.getFont(0));
    	addChild(levelButton2);
       
    	levelButton3 = new HudStatsBar();
    	levelButton3.set(
    			10,
    			20,
    			200,
    			50);
    	levelButton3.setOrder(3);
    	levelButton3.setFont(FontCache.getFont(0));
    	addChild(levelButton3);
        
    	levelButton4 = new HudStatsBar();
    	levelButton4.set(
    			10,
    			20,
    			200,
    			50);
		levelButton4.setOrder(4);
    	levelButton4.setFont(FontCache.getFont(0));
     	addChild(levelButton4);
        
		
        // The soft menu button is selected here, but onShow deselects everything and selects
        // levelButton1 each time the screen appears.
        softMenuButton = new DirectionButtons(true);
    	softMenuButton.setPosition(-12, 261);
    	softMenuButton.setOrder(5);
    	softMenuButton.setFont(FontCache.getFont(0));
    	softMenuButton.setText(AppFrame.getString(R.string.str_soft_menu));
    	softMenuButton.select();
		addChild(softMenuButton);

	}

    @Override
	public void onTouch(InputState inputState) 
    {
		super.onTouch(inputState);
		int x=0,y=0;
		// Action 1 moves the selection using the down point; action 3 picks a level using the last
		// point. Other actions only reach the base handler above.
		switch(inputState.touchAction)
		{
			case 1:
				// Raw touch coordinates are scaled before the hit test against the preview images'
				// bounds.
				x = ScreenConfig.scaleX((int)inputState.downX); 
				y = ScreenConfig.scaleY((int)inputState.downY); 
				if(levelImage1.contains(x, y))
				{
					// The selection moves even onto a locked slot, with the error sound instead of
					// the move sound; touching the slot already selected does nothing, so no sound
					// repeats.
					if(!levelButton1.isSelected())
					{
						if(unlockedCount > 0)
						{
							MenuManager.playMoveSound();
						}
						else
						{
							MenuManager.playErrorSound();
						}
						
						deselectAll();
						levelButton1.select();
					}
				}
				else if(levelImage2.contains(x, y))
				{
					if(!levelButton2.isSelected())
					{
						if(unlockedCount > 1)
						{
							MenuManager.playMoveSound();
						}
						else
						{
							MenuManager.playErrorSound();
						}
						deselectAll();
						levelButton2.select();
					}
				}
				else if(levelImage3.contains(x, y))
				{
					if(!levelButton3.isSelected())
					{
						if(unlockedCount > 2)
						{
							MenuManager.playMoveSound();
						}
						else
						{
							MenuManager.playErrorSound();
						}
						
						deselectAll();
						levelButton3.select();
					}
				}
				else if(levelImage4.contains(x, y))
				{
					if(!levelButton4.isSelected())
					{
						if(unlockedCount > 3)
						{
							MenuManager.playMoveSound();
						}
						else
						{
							MenuManager.playErrorSound();
						}
						
						deselectAll();
						levelButton4.select();
					}
				}
				break;
			case 3:
				x = ScreenConfig.scaleX((int)inputState.lastX); 
				y = ScreenConfig.scaleY((int)inputState.lastY); 
				// onSelect checks the unlock state again, so ending a touch on a locked preview
				// starts nothing.
				if(levelImage1.contains(x, y))
				{
					onSelect(levelButton1);
				}
				else if(levelImage2.contains(x, y))
				{
					onSelect(levelButton2);
				}
				else if(levelImage3.contains(x, y))
				{
					onSelect(levelButton3);
				}
				else if(levelImage4.contains(x, y))
				{
					onSelect(levelButton4);
				}
				break;
				
		}
		
	}
	@Override
	public void onBack()
	{
		// Without a menu manager the app exits. Otherwise the menu registered under that name is
		// pushed if it exists, and if not, this menu is popped.
		MenuManager manager = AppFrame.getInstance().getMenuManager();
		if (manager == null) {
			AppFrame.exitApp();
		}
		else {
			Menu m = (Menu) manager.findControl("IN_GAME_GO_TO_MAIN_MENU");
			if (m != null) {
				manager.pushMenu(m);
			}
			else {
				manager.popMenu();
			}
		}
	}
	@Override
	public void onShow()
	{
		MenuManager.setMenuListener(this);
		// The count restarts on every show and stops at the first locked level: if levels 1, 2 and
		// 4 are unlocked, unlockedCount is 2.
		unlockedCount = 0;
		GameSaveManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave menuinfo = GameSaveManager.getGlobalMenuInfo();
		
		for (int i = 0; i < 4; i++) 
		{
			
			if( menuinfo.isLevelUnlocked(Levels.getCurrentPage(), i+1))
			{
				unlockedCount++;
			}
			else
			{
				break;
			}
		}
		
		// Drawing is suspended until the posted setup has finished loading this page's images and
		// stats.
		isLoaded= false;
		
		AppFrame.runOnMainThread(new LevelSelectSetup(this));
		//first item is always selected at the level select screen
		deselectAll();
		levelButton1.select();
		
	}
	@Override
	public void onHide()
	{
		
		// Clears the listener registered in onShow so the hidden screen stops receiving menu
		// callbacks.
		MenuManager.setMenuListener(null);
	}

}
