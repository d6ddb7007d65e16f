/*
 * Shows a stage-selection menu of five stages on a rotating worlds panel with a clouds overlay;
 * the player moves between stages with arrow buttons, the option selector, or a horizontal drag,
 * and opens a stage with a tap or a select. Each stage is 72 degrees of rotation, so stage index i
 * aims both the panel and the clouds at -72*i. Button presses queue directions on actionStack, and
 * update applies one queued move at a time, only while the panel is not rotating. onShow reloads
 * story progress, works out how many stages are open, relabels locked ones, clamps the index and
 * sets the angle. buildMenu must run first, because the other methods use the controls it creates.
 */
package com.quaveto.levelselect;

import com.zenneTia.animation.RotatingSprite;
import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.MenuBackground;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;
import com.zenneTia.menu.base.MenuControl;
import com.quaveto.R;
import com.quaveto.game_core.Levels;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.menu.BubbleControl;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.GLSnakeVerticalTextBubble;
import com.quaveto.menu.OptionSelector;
import com.quaveto.menu.ToggleButton;

import java.io.IOException;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

public final class StageSelectScreen extends Menu
{	
	/**
	 * Its index is the 0-based current stage; the level indicator shows index+1.
	 */
	public OptionSelector stageMenu;
	
	public DirectionButtons backButton;
	
	public GLSnakeVerticalTextBubble stageBubble;
	
	public MenuControl worldsControl;
	public RotatingSprite cloudsSprite;
	
	public MenuBackground stagePanel;
	
	public ToggleButton leftArrow;
	public ToggleButton rightArrow;
	public BubbleControl levelIndicator;
	
	/**
	 * Set after a drag has moved one stage so the rest of that gesture moves no further; touch
	 * action 3 and the button handlers reset it.
	 */
	private boolean swipeConsumed;
	
	/**
	 * Pending moves as Integer +1 (next) or -1 (previous); a press in the other direction clears
	 * it first, so all queued entries share one direction.
	 */
	public Stack actionStack = new Stack();
	
	/**
	 * Set false by onShow once all five stages are open; update and draw skip the clouds while it
	 * is false.
	 */
	public boolean cloudsVisible;
	
	/**
	 * Number of levels available
	 */
	public int unlockedLevels = 1;
	
	public StageSelectScreen()
	{
		super();
		set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
	}

	public StageSelectScreen(String name, int id)
	{
		super(name, id);
		set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
	}
	
	/**
	 * The angle and indicator read stageMenu.index after setIndex, so they follow whatever index
	 * the selector keeps. Focus is returned to stageMenu if it lost it, so later presses and
	 * selects act on the stage list.
	 */
	public void moveToNextStage()
	{
		stageMenu.setIndex(stageMenu.index + 1);

		worldsControl.getPanel().setTargetAngle(-72 * stageMenu.index);
		cloudsSprite.setTargetAngle(-72 * stageMenu.index);
		
        levelIndicator.setLevel(stageMenu.index + 1);
        
    	if (stageMenu.isSelected() == false)
    	{
    		MenuManager mm = AppFrame.getInstance().getMenuManager();
    		
    		if (mm != null){
    			mm.focusControl(stageMenu);
    		}
    	}
	}
	
	/**
	 * Mirror of moveToNextStage with the index decreased by one.
	 */
	public void moveToPreviousStage()
	{
		stageMenu.setIndex(stageMenu.index - 1);

		worldsControl.getPanel().setTargetAngle(-72 * stageMenu.index);
		cloudsSprite.setTargetAngle(-72 * stageMenu.index);
		
        levelIndicator.setLevel(stageMenu.index + 1);
        
    	if (stageMenu.isSelected() == false)
    	{
    		MenuManager mm = AppFrame.getInstance().getMenuManager();
    		
    		if (mm != null){
    			mm.focusControl(stageMenu);
    		}
    	}
	}

	/**
	 * The worlds control and clouds sprite are not added as children in buildMenu, so they are
	 * released here before the base teardown.
	 */
	@Override
	public void destroy() 
	{
		if (worldsControl != null)
		{
			worldsControl.destroy();
			worldsControl = null;
		}
		
		if (cloudsSprite != null)
		{
			cloudsSprite.release();
			cloudsSprite = null;
		}
		
		super.destroy();
	}
	
	@Override
	public void update(long ms)
	{
		super.update(ms);
		
		// At most one queued move is applied per frame, and only once the previous rotation has
		// finished, so a burst of presses plays as separate turns.
		if (worldsControl.getPanel().isRotating() == false && actionStack.isEmpty() == false)
		{
			int action = ((Integer)actionStack.pop()).intValue();
			
			if (action < 0)
			{
				moveToPreviousStage();
			}
			else if (action > 0)
			{
				moveToNextStage();
			}
		}
		
		if (worldsControl != null)
		{
			worldsControl.update(ms);
		}
		
		if (cloudsVisible && cloudsSprite != null)
		{
			cloudsSprite.advance(ms);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void onControlSelected(GLControl c) 
	{
		if (backButton == c)
		{
			onBack();
		}
		else
		{
			// Presses are ignored during a rotation or when two moves are already queued, which
			// caps the queue at two. Otherwise the speed goes back to 72, since a drag raises it
			// to 144.
			if (worldsControl.getPanel().isRotating() == true || actionStack.size() > 1)
			{
				return;
			}
			else
			{
				worldsControl.getPanel().setSpeed(72.f);
				cloudsSprite.setSpeed(72.f);
			}
			
           	// The selector's direction is queued, first dropping any queued moves in the other
           	// direction.
           	if (stageMenu == c && stageMenu.isSelected())
        	{
           		if (stageMenu.direction != 0)
           		{
           			if (actionStack.isEmpty() == false && ((Integer)actionStack.peek()).intValue() != stageMenu.direction)
           			{
           				actionStack.clear();
           			}
           			
           			actionStack.add(Integer.valueOf(stageMenu.direction));
           		}
           		
           		swipeConsumed = false;
        	}
           	
           	// The right arrow is not focusable, so focus moves to stageMenu and a +1 move is
           	// queued.
           	if (rightArrow == c)
           	{
           		MenuManager mm = AppFrame.getInstance().getMenuManager();
        		
        		if (mm != null)
        		{
        			mm.focusControl(stageMenu);
        		}
        		
        		if (actionStack.isEmpty() == false && ((Integer)actionStack.peek()).intValue() != 1)
  	            {
  	            	actionStack.clear();
  	            }
        		
        		actionStack.add(Integer.valueOf(1));
        		
        		swipeConsumed = false;
           	}
           	
           	// The left arrow queues a -1 move in the same way.
           	if (leftArrow == c)
           	{
           		MenuManager mm = AppFrame.getInstance().getMenuManager();
        		
        		if (mm != null)
        		{
        			mm.focusControl(stageMenu);
        		}
        		
        		if (actionStack.isEmpty() == false && ((Integer)actionStack.peek()).intValue() != -1)
  	            {
  	            	actionStack.clear();
  	            }
        		
        		actionStack.add(Integer.valueOf(-1));
        		
        		swipeConsumed = false;
           	}
		}
	}

	@Override
	public void onInput(GLControl c, InputState is) {}

	@Override
	public void onToggle(GLControl c, boolean down) {}
	
	/**
	 * The worlds and clouds are drawn before the children, so the menu controls appear on top of
	 * them.
	 */
	@Override
	public void draw(GL10 gl)
	{
		if (worldsControl != null)
		{
			worldsControl.draw(gl);
		}
		
		if (cloudsVisible && cloudsSprite != null)
		{
			cloudsSprite.draw(gl);
		}
		
		super.draw(gl);
	}
	
	@Override
	public void onSelect(GLControl c)
	{
		// Opens a stage only when it is unlocked; for example, with unlockedLevels 2 only indexes
		// 0 and 1 open LEVEL_SELECT_MENU.
		if (stageMenu == c && unlockedLevels >= (stageMenu.index + 1))
        {
        	Levels.setCurrentPage(stageMenu.index + 1);
        	
    		MenuManager mm = AppFrame.getInstance().getMenuManager();
    		
    		if (mm == null)
    			return;
    		
    		Menu m = (Menu)mm.findControl("LEVEL_SELECT_MENU");
    		
    		if (m != null)
    			mm.pushMenu(m);
        }
	}
	
	/**
	 * Sets up all controls; the worlds panel and the clouds share pivot 244,244 and speed 72 so
	 * they turn together, and the clouds are placed at the worlds control's top-left corner.
	 */
	public void buildMenu(GL10 gl) throws IOException, IllegalAccessException
	{
		stageBubble = new GLSnakeVerticalTextBubble(GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		stageBubble.setFont(FontCache.getFont(1));
		stageBubble.setText(AppFrame.getString(R.string.str_stage_bubble));
		stageBubble.setColumnHeight(1, -5);
		stageBubble.setColumnHeight(2, -2);
		stageBubble.set(-stageBubble.getLeft() * 2 , 20, stageBubble.getLeft() * 2 + stageBubble.getWidth(), 190);
		
		stagePanel = new MenuBackground();
		stagePanel.set(145, -stagePanel.getTop(), 192, 120);
		
		leftArrow = new ToggleButton();
		leftArrow.setFocusable(false);
		leftArrow.loadSprite("achievement_arrows.anu", "achievement_arrows");
		leftArrow.set(161 - leftArrow.getSpriteWidth(), 11, 20, 190);
		
		rightArrow = new ToggleButton();
		rightArrow.setFocusable(false);
		rightArrow.loadSprite("achievement_arrows.anu", "achievement_arrows");
		rightArrow.getSprite().setState(1);
		rightArrow.set(322, 11, 20, 190);
		
		worldsControl = new MenuControl();
		worldsControl.setFocusable(false);
		worldsControl.setEnabled(false);
		worldsControl.loadPanel("worlds", null);
		worldsControl.getPanel().setPivot(244.f, 244.f);
		worldsControl.getPanel().setSpeed(72.f);
		worldsControl.setPosition(ScreenConfig.getViewWidth() - worldsControl.width + 50, ScreenConfig.getViewHeight() - worldsControl.height / 2);
		worldsControl.getPanel().setTargetAngle(0);
		
		cloudsSprite = new RotatingSprite("clouds.anu", "clouds");
		cloudsSprite.setBounds(worldsControl.left, worldsControl.top, cloudsSprite.getBoundsWidth(), cloudsSprite.getBoundsHeight());
		cloudsSprite.setPivot(244.f, 244.f);
		cloudsSprite.setSpeed(72.f);
		cloudsSprite.setTargetAngle(0);
		
		levelIndicator = new BubbleControl();
        levelIndicator.setFocusable(false);
        levelIndicator.setPosition(380, 44);
        levelIndicator.setLevel(1);
        
        stageMenu = new OptionSelector();
		// The five stage names in index order; onShow replaces locked ones with the hidden label.
		String[] stageNames = new String[] {
				AppFrame.getString(R.string.str_stage_egypt),
				AppFrame.getString(R.string.str_stage_city),
				AppFrame.getString(R.string.str_stage_river),
				AppFrame.getString(R.string.str_stage_spaceship),
				AppFrame.getString(R.string.str_stage_volcano)};
		stageMenu.setOptions(stageNames);
		stageMenu.set(stagePanel.left + stagePanel.getLeft(), 11, stagePanel.width - stagePanel.getLeft() * 2, stagePanel.top + stagePanel.height - stagePanel.getTop());
		stageMenu.setOrder(1);
		stageMenu.setFont(FontCache.getFont(0));
		stageMenu.setIndex(0);
		
		backButton = new DirectionButtons(true);
		backButton.setPosition(0, 261);
		backButton.setOrder(2);
		backButton.setFont(FontCache.getFont(0));
		backButton.setText(AppFrame.getString(R.string.str_soft_back));
		backButton.select();
		addChild(backButton);
		
		addChild(stageBubble);
		
		addChild(leftArrow);
		addChild(rightArrow);
		addChild(stagePanel);
		addChild(levelIndicator);
		
		addChild(stageMenu);
	}
	
	@Override
	public void onTouch(InputState is)
	{
		// Only touches whose down point lies inside the worlds control count, and only while the
		// panel is still.
		super.onTouch(is);
		
		if (is.touchAction == 3)
		{
			swipeConsumed = false;
		}
		
		if (worldsControl.getPanel().isRotating() == false && worldsControl.containsScreenPoint((int)is.downX, (int)is.downY))
		{
			if (!backButton.containsScreenPoint((int)(is.downX), (int)(is.downY)) && is.touchAction == 3)
			{
				// On action 3 outside the back button, a horizontal travel shorter than the
				// unscaled touch slop counts as a tap, which opens the current stage if it is
				// unlocked.
				if ( Math.abs(((int)is.lastX - ((int)is.downX))) < ScreenConfig.unscaleX(InputState.touchSlop))
				{
					if (unlockedLevels < stageMenu.index + 1)
					{
						return;
					}
					
					Levels.setCurrentPage(stageMenu.index + 1);
		        	
		    		MenuManager mm = AppFrame.getInstance().getMenuManager();
		    		
		    		if (mm == null)
		    			return;
		    		
		    		Menu m = (Menu)mm.findControl("LEVEL_SELECT_MENU");
		    		
		    		if (m != null)
		    			mm.pushMenu(m);
				}
			}
			
			// During action 2, the turn speed doubles to 144. A drag to the right of at least the
			// touch slop goes to the previous stage, a drag to the left goes to the next, and any
			// queued button moves are dropped so the drag takes over.
			if (swipeConsumed == false && is.touchAction == 2) // one swipe = one world. Single neutral point is needed
	        {
				worldsControl.getPanel().setSpeed(144.f);
				cloudsSprite.setSpeed(144.f);
		        int dx = (int)is.lastX - ((int)is.downX); 
	        	
		        if ( (Math.abs(dx) >= ScreenConfig.unscaleX(InputState.touchSlop)) )
	            {
		        	if (dx > 0)
		            {
		        		moveToPreviousStage();
		        		
		        		swipeConsumed = true;
		            }
		        	else
		        	{
		        		moveToNextStage();
		        		
		        		swipeConsumed = true;
		        	}
		        	
		        	if (actionStack.isEmpty() == false)
		            {
		            	actionStack.clear();
		            }
	            }
	        }
		}
	}
	
	@Override
	public void onBack()
	{
		// Without a menu manager, there is no menu to return to, so the app exits.
		MenuManager mm = AppFrame.getInstance().getMenuManager();
		
        if (mm == null)
        {
        	AppFrame.exit();      	
    	}
        else
        {
        	mm.popMenu();      	
    	}
	}
	
	@Override
	public void onShow()
	{
		// Drops moves queued during an earlier visit, so they do not play when the screen
		// reappears.
		actionStack.clear();

		GameSaveManager.loadStoryInfo();
		
		// Takes the open-stage count from the freshly loaded episode; a nonzero Levels.selected
		// then overrides it to 5.
		unlockedLevels = Levels.getCurrentEpisode();
		
		// unlock all stages
		if (Levels.selected != 0)
		{
			unlockedLevels = 5;
		}
				
		cloudsVisible = true;
		
		int index = stageMenu.getIndex();
		
		// With all five open, every name is real and the clouds are hidden. Otherwise the clouds
		// frame is unlockedLevels-1; for example, 2 open gives frame 1 and names for Egypt, City
		// and three hidden stages.
		if (unlockedLevels > 4)
		{
			cloudsVisible = false;
			
			String[] stageNames = new String[] {
					AppFrame.getString(R.string.str_stage_egypt),
					AppFrame.getString(R.string.str_stage_city),
					AppFrame.getString(R.string.str_stage_river),
					AppFrame.getString(R.string.str_stage_spaceship),
					AppFrame.getString(R.string.str_stage_volcano)};
			stageMenu.setOptions(stageNames);
		}
		else
		{
			cloudsSprite.setFrame(unlockedLevels - 1);
			
			String[] stageNames;
			
			switch (unlockedLevels)
			{
				case 1:
				stageNames = new String[] {
					AppFrame.getString(R.string.str_stage_egypt),
					AppFrame.getString(R.string.str_stage_hiden),
					AppFrame.getString(R.string.str_stage_hiden),
					AppFrame.getString(R.string.str_stage_hiden),
					AppFrame.getString(R.string.str_stage_hiden)};
				stageMenu.setOptions(stageNames);
				break;
				
				case 2:
				stageNames = new String[] {
					AppFrame.getString(R.string.str_stage_egypt),
					AppFrame.getString(R.string.str_stage_city),
					AppFrame.getString(R.string.str_stage_hiden),
					AppFrame.getString(R.string.str_stage_hiden),
					AppFrame.getString(R.string.str_stage_hiden)};
				stageMenu.setOptions(stageNames);
				break;
				
				case 3:
				stageNames = new String[] {
					AppFrame.getString(R.string.str_stage_egypt),
					AppFrame.getString(R.string.str_stage_city),
					AppFrame.getString(R.string.str_stage_river),
					AppFrame.getString(R.string.str_stage_hiden),
					AppFrame.getString(R.string.str_stage_hiden)};
				stageMenu.setOptions(stageNames);
				break;
				
				case 4:
				stageNames = new String[] {
					AppFrame.getString(R.string.str_stage_egypt),
					AppFrame.getString(R.string.str_stage_city),
					AppFrame.getString(R.string.str_stage_river),
					AppFrame.getString(R.string.str_stage_spaceship),
					AppFrame.getString(R.string.str_stage_hiden)};
				stageMenu.setOptions(stageNames);
				break;
			}	
		}
		
		// Pulls a stale index back to the last open stage; for example, index 3 with 2 open
		// becomes 1.
		if (index > unlockedLevels - 1)
		{
			stageMenu.setIndex(unlockedLevels - 1);
		}
		else
		{
			stageMenu.setIndex(index);
		}
		
		// Sets the angle directly rather than a target, unlike the move methods, so the panel
		// starts at the chosen stage; index 1 gives -72.
		worldsControl.getPanel().setAngle(-72 * stageMenu.index);
		cloudsSprite.setAngle(-72 * stageMenu.index);

		levelIndicator.setLevel(stageMenu.index + 1);
	}
	
	@Override
	public void onHide(){}
}
