/*
 * Shows one page of four level slots, lets the player pick an open one and starts it. buildMenu
 * must run first: it loads the icon sprites and creates the panels, selectors, labels and back
 * button, and onShow, which calls levelSelector1.select(), depends on them. onShow counts the open
 * slots for the current page, clears loaded and passes this screen to a ResultsRefresher task;
 * draw renders nothing while loaded is false. Taps on a level sprite either select the paired
 * HudStatsBar or, through onSelect, compute a global level number and show a game screen. onHide
 * and destroy free the sprites in two stages.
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
import com.zenneTia.menu.base.GLControl.ENUM_ALIGN_TEXT;
import com.zenneTia.menu.base.Menu;
import com.quaveto.GameScene;
import com.quaveto.GameScreen;
import com.quaveto.R;
import com.quaveto.game_core.Levels;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GameStoryInfoSave;
import com.quaveto.game_save_states.GlobalMenuInfoSave;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.GLSnakeVerticalTextBubble;
import com.quaveto.menu.GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT;
import com.quaveto.menu.HudStatsBar;
import com.quaveto.menu.IconButton;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class LevelSelectScreen2
   extends Menu
{   	
	/**
	 * Number of playable slots on the current page, from 0 to 4. Slot n counts as open when
	 * unlockedLevels >= n, and onShow only counts an unbroken run starting at slot 1.
	 */
	int unlockedLevels;
	/**
	 * Gates draw: while false, nothing is rendered, not even the children. onShow sets it false
	 * just before starting the ResultsRefresher task.
	 */
	public boolean loaded;   
	
	public DirectionButtons backButton;    
	public GLSnakeVerticalTextBubble levelBubble;
	
	public MenuButton panelTopLeft;
	public MenuButton panelTopRight;
	public MenuButton panelBottomLeft;
	public MenuButton panelBottomRight;
   
	/**
	 * Their bounds serve two roles: drawing anchors for the overlay icons and labels, and hit
	 * areas in onTouch. draw renders them itself; they are not added as children.
	 */
	public TintedSprite levelButton1;
	public TintedSprite levelButton2;
	public TintedSprite levelButton3;
	public TintedSprite levelButton4;
	
	/**
	 * Paired by number with the level sprites and panels: selector n stands for slot n in
	 * onSelect, onToggle and onTouch.
	 */
	public HudStatsBar levelSelector1;   
	public HudStatsBar levelSelector2;
	public HudStatsBar levelSelector3;
	public HudStatsBar levelSelector4;
		
	/**
	 * Per-slot text labels placed beside the time icon on every frame. Like the bonus labels they
	 * are not children, so draw and destroy handle them directly.
	 */
	public IconButton levelLabel1;
	public IconButton levelLabel2;
	public IconButton levelLabel3;	
	public IconButton levelLabel4;
	
	/**
	 * Chooses the overlay draw puts on each slot: 0 cups, 1 stars, 2 food and time icons plus
	 * bonus labels, 3 the food icon plus bonus labels. Any other value draws no overlay.
	 */
	int displayMode;
	/**
	 * Cup level per slot: 1 bronze, 2 silver, 3 gold; any other value draws no cup.
	 */
	public int medal1, medal2, medal3, medal4;
	public IconButton bonusLabel1;
	public IconButton bonusLabel2;
	public IconButton bonusLabel3;
	public IconButton bonusLabel4;
	
	/**
	 * Filled stars per slot, out of three. Values above 3 still draw three filled stars, and
	 * values of 0 or less draw three empty ones.
	 */
	public int starCount1; 
	public int starCount2;
	public int starCount3;
	public int starCount4;
	
	public int extraValueA;
	public int extraValueB;
	public int extraValueC;
	public int extraValueD;
	
	/**
	 * Shared sprites that draw moves and draws once per slot each frame, so one instance serves
	 * all four slots.
	 */
	public TintedSprite lockIcon;
	public TintedSprite bronzeCupIcon;
	public TintedSprite silverCupIcon;
	public TintedSprite goldCupIcon;
	
	public TintedSprite emptyStarIcon;
	public TintedSprite filledStarIcon;
	
	public TintedSprite foodIcon;
	public TintedSprite timeIcon;
	
   /**
    * Sizes the menu to the full view reported by ScreenConfig.
    */
   public LevelSelectScreen2()
   {
      set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());      
   }
   
   /**
    * Same as the no-argument constructor, but passes name and id to Menu first.
    */
   public LevelSelectScreen2(String name, int id)
   {
      super(name, id);      
      set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
   } 
   
   /**
    * Frees everything buildMenu created outside the child list: labels are destroyed, sprites are
    * released, and each field is set to null. The null checks skip fields that are already null,
    * so a second call or a call before buildMenu does not dereference null. Panels, selectors, the
    * bubble and the back button are not touched here; super.destroy runs last.
    */
   @Override
   public void destroy()
   {
      if (levelLabel1 != null) 
      {
    	  levelLabel1.destroy();   	  
    	  levelLabel1 = null;
      }
      if (levelLabel2 != null) 
      {
    	  levelLabel2.destroy();
    	  levelLabel2 = null;
      }
	   if (levelLabel3 != null) 
	   {
		   levelLabel3.destroy();
      	   levelLabel3 = null;
	   }
	   if (levelLabel4 != null) 
	   {
		   levelLabel4.destroy();
      	   levelLabel4 = null;
	   }
      
      if (levelButton1 != null)
      {
    	  levelButton1.release();
    	  levelButton1 = null;
      }
      if (levelButton2 != null)
      {
    	  levelButton2.release();
    	  levelButton2 = null;
      }
      if (levelButton3 != null)
      {
    	  levelButton3.release();
    	  levelButton3 = null;
      }
      if (levelButton4 != null)
      {
    	  levelButton4.release();
    	  levelButton4 = null;
      }
      
      if (lockIcon != null)
      {
    	  lockIcon.release();
    	  lockIcon = null;
      }
      
      if (bronzeCupIcon != null) 
      { 
    	  bronzeCupIcon.release();
    	  bronzeCupIcon = null;
      }
      if (silverCupIcon != null) 
      { 
    	  silverCupIcon.release();
    	  silverCupIcon = null;
      }
      if (goldCupIcon != null) 
      { 
    	  goldCupIcon.release();
    	  goldCupIcon = null;
      }
      
      if (timeIcon != null) 
      { 
    	  timeIcon.release();
    	  timeIcon = null;
      }
      if (foodIcon != null) 
      { 
    	  foodIcon.release();
    	  foodIcon = null;
      }
      
      if (emptyStarIcon != null) 
      { 
    	  emptyStarIcon.release();
    	  emptyStarIcon = null;
      }
      if (filledStarIcon != null) 
      { 
    	  filledStarIcon.release();
    	  filledStarIcon = null;
      }
      
      if (bonusLabel1 != null) 
      {
    	  bonusLabel1.destroy(); 
    	  bonusLabel1 = null;
      }
      if (bonusLabel2 != null) 
      { 
    	  bonusLabel2.destroy(); 
    	  bonusLabel2 = null;
      }
      
      if (bonusLabel3 != null) 
      { 
    	  bonusLabel3.destroy(); 
    	  bonusLabel3 = null;
      }
      if (bonusLabel4 != null) 
      { 
    	  bonusLabel4.destroy(); 
    	  bonusLabel4 = null;
      }
      super.destroy(); 
   }   
   
   /**
    * Adds nothing to the Menu update; the per-frame layout of overlays and labels happens in draw
    * instead.
    */
   @Override
   public void update(long elapsedTime)
   {
      super.update(elapsedTime);
   }
   
   //do something when a control is selected
   @Override
   public void onControlSelected(GLControl control)
   {   
      // Only the back button reacts here; level choices go through onSelect and onTouch.
      if(backButton == control)
      {
         onBack();
      }
   }   
   
   //do something when a control receives specific input
   @Override
   public void onInput(GLControl control, InputState input)
   {   
   }
      
   //do something when a control is toggled    
   @Override
   public void onToggle(GLControl control, boolean toggled)
   {
      // Clears focus retention on all four panels before re-applying it, so at most the panel
      // paired with the toggled selector keeps focus. A toggle from any other control leaves all
      // four cleared.
      panelTopLeft.setKeepsFocus(false);
      panelTopRight.setKeepsFocus(false);
      panelBottomLeft.setKeepsFocus(false);
      panelBottomRight.setKeepsFocus(false);
           
      // Pairing follows the grid from buildMenu: selector 1 is top-left, 2 top-right, 3
      // bottom-left and 4 bottom-right.
      if (levelSelector1 == control)
      {
    	  panelTopLeft.setKeepsFocus(toggled);
      }      
      if (levelSelector2 == control)
      {    	  
    	  panelTopRight.setKeepsFocus(toggled);
      }
      if (levelSelector3 == control)
      {
    	  panelBottomLeft.setKeepsFocus(toggled);
      }      
      if (levelSelector4 == control)
      {    	  
    	  panelBottomRight.setKeepsFocus(toggled);
      }
   }
   
   //draw the menu
   @Override
   public void draw(GL10 gl)
   {    
	  // Until loaded is true, nothing is drawn, including the children that super.draw would
	  // render.
	  if(loaded)
	  {
         // Children are drawn first, then the level sprites and overlays, so everything drawn
         // later in this method ends up on top.
         super.draw(gl); 
         
         if (levelButton1 != null) levelButton1.draw(gl);
         if (levelButton2 != null) levelButton2.draw(gl);
         if (levelButton3 != null) levelButton3.draw(gl);
         if (levelButton4 != null) levelButton4.draw(gl);
         
         switch(displayMode)
         {
	         // Slot 1 always gets its cup; slots 2 to 4 only when open. Each cup sits in the level
	         // sprite's bottom-right corner, inset 4 pixels. For a sprite at left 100, width 200
	         // and a 30-wide cup, x = 100 + 200 - 30 - 4 = 266; y uses top, height and the cup
	         // height the same way.
	         case 0: //medals
	        	 	//slot 1:
	        	 	switch(medal1)
		         	{
		         		case 1: 
		         			bronzeCupIcon.setPosition(levelButton1.left + levelButton1.width - bronzeCupIcon.width - 4, levelButton1.top + levelButton1.height - bronzeCupIcon.height - 4); 
		         			bronzeCupIcon.draw(gl); 
		         			break;
		         		case 2: 
		         			silverCupIcon.setPosition(levelButton1.left + levelButton1.width - silverCupIcon.width - 4, levelButton1.top + levelButton1.height - silverCupIcon.height - 4); 
		         			silverCupIcon.draw(gl); 
		         			break;
		         		case 3: 
		         			goldCupIcon.setPosition(levelButton1.left + levelButton1.width - goldCupIcon.width - 4, levelButton1.top + levelButton1.height - goldCupIcon.height - 4); 
		         			goldCupIcon.draw(gl); 
		         			break;
		         	}
	        	 	//slot 2:
	        	 	if (unlockedLevels > 1)
	        	 	{	        	 	
	        	 		switch(medal2)
			         	{
			         		case 1: 
			         			bronzeCupIcon.setPosition(levelButton2.left + levelButton2.width - bronzeCupIcon.width - 4, levelButton2.top + levelButton2.height - bronzeCupIcon.height - 4); 
			         			bronzeCupIcon.draw(gl); 
			         			break;
			         		case 2: 
			         			silverCupIcon.setPosition(levelButton2.left + levelButton2.width - silverCupIcon.width - 4, levelButton2.top + levelButton2.height - silverCupIcon.height - 4); 
			         			silverCupIcon.draw(gl); 
			         			break;
			         		case 3: 
			         			goldCupIcon.setPosition(levelButton2.left + levelButton2.width - goldCupIcon.width - 4, levelButton2.top + levelButton2.height - goldCupIcon.height - 4); 
			         			goldCupIcon.draw(gl); 
			         			break;
			         	}	        	
	        	 	}
	        	 	
	        	 	//slot 3:
	        	 	if (unlockedLevels > 2)
	        	 	{	        	 	
	        	 		switch(medal3)
			         	{
			         		case 1: 
			         			bronzeCupIcon.setPosition(levelButton3.left + levelButton3.width - bronzeCupIcon.width - 4, levelButton3.top + levelButton3.height - bronzeCupIcon.height - 4); 
			         			bronzeCupIcon.draw(gl); 
			         			break;
			         		case 2: 
			         			silverCupIcon.setPosition(levelButton3.left + levelButton3.width - silverCupIcon.width - 4, levelButton3.top + levelButton3.height - silverCupIcon.height - 4); 
			         			silverCupIcon.draw(gl); 
			         			break;
			         		case 3: 
			         			goldCupIcon.setPosition(levelButton3.left + levelButton3.width - goldCupIcon.width - 4, levelButton3.top + levelButton3.height - goldCupIcon.height - 4); 
			         			goldCupIcon.draw(gl); 
			         			break;
			         	}	        	
	        	 	}
	        	 	
	        	 	//slot 4:
	        	 	if (unlockedLevels > 3)
	        	 	{	        	 	
	        	 		switch(medal4)
			         	{
			         		case 1: 
			         			bronzeCupIcon.setPosition(levelButton4.left + levelButton4.width - bronzeCupIcon.width - 4, levelButton4.top + levelButton4.height - bronzeCupIcon.height - 4); 
			         			bronzeCupIcon.draw(gl); 
			         			break;
			         		case 2: 
			         			silverCupIcon.setPosition(levelButton4.left + levelButton4.width - silverCupIcon.width - 4, levelButton4.top + levelButton4.height - silverCupIcon.height - 4); 
			         			silverCupIcon.draw(gl); 
			         			break;
			         		case 3: 
			         			goldCupIcon.setPosition(levelButton4.left + levelButton4.width - goldCupIcon.width - 4, levelButton4.top + levelButton4.height - goldCupIcon.height - 4); 
			         			goldCupIcon.draw(gl); 
			         			break;
			         	}	        	
	        	 	}
	        	 	break;
	        	 
	        // Draws three stars starting 2 pixels inside the sprite's top-left corner, filled ones
	        // first while the count lasts. Each star moves x right by its own width plus 2.
	        // Example: starCount1 = 2 with 20-wide stars from left 100 gives filled stars at x 102
	        // and 124 and an empty one at 146.
	        case 1: //stars:
	        	 	//slot 1:
	        	 	int stars = starCount1;
	        	 	int drawPosX = levelButton1.left + 2;
         			int drawPosY = levelButton1.top + 2; 
         			for (int i = 0; i < 3; i++)
         			{
         				if (stars > 0) 
         				{
         					filledStarIcon.setPosition(drawPosX, drawPosY);
         					filledStarIcon.draw(gl);
         					stars--;
         					drawPosX += filledStarIcon.width + 2;         					         					 
         				}
         				else
         				{
         					emptyStarIcon.setPosition(drawPosX, drawPosY);
         					emptyStarIcon.draw(gl);   
         					drawPosX += emptyStarIcon.width + 2;   
         				}
         			}
         			
         			//slot 2:
         			if (unlockedLevels > 1)
        	 		{
	        	 		// stars, drawPosX and drawPosY are reused from slot 1 because they share
	        	 		// this case's scope.
	        	 		stars = starCount2;
	        	 		drawPosX = levelButton2.left + 2;
	        	 		drawPosY = levelButton2.top + 2; 
	        	 		for (int i = 0; i < 3; i++)
	        	 		{
	        	 			if (stars > 0) 
	        	 			{
	        	 				filledStarIcon.setPosition(drawPosX, drawPosY);
	        	 				filledStarIcon.draw(gl);
	        	 				stars--;
	        	 				drawPosX += filledStarIcon.width + 2;      			         					 
	        	 			}
	        	 			else
	        	 			{
	        	 				emptyStarIcon.setPosition(drawPosX, drawPosY);
	        	 				emptyStarIcon.draw(gl); 
	        	 				drawPosX += emptyStarIcon.width + 2;
	        	 			}
	        	 		}
        	 		}
         			
         			//slot 3:
         			if (unlockedLevels > 2)
        	 		{
	        	 		stars = starCount3;
	        	 		drawPosX = levelButton3.left + 2;
	        	 		drawPosY = levelButton3.top + 2; 
	        	 		for (int i = 0; i < 3; i++)
	        	 		{
	        	 			if (stars > 0) 
	        	 			{
	        	 				filledStarIcon.setPosition(drawPosX, drawPosY);
	        	 				filledStarIcon.draw(gl);
	        	 				stars--;
	        	 				drawPosX += filledStarIcon.width + 2;         					         					 
	        	 			}
	        	 			else
	        	 			{
	        	 				emptyStarIcon.setPosition(drawPosX, drawPosY);
	        	 				emptyStarIcon.draw(gl);   
	        	 				drawPosX += emptyStarIcon.width + 2;   
	        	 			}
	        	 		}
        	 		}
         			
         			//slot 4:
         			if (unlockedLevels > 3)
        	 		{
	        	 		stars = starCount4;
	        	 		drawPosX = levelButton4.left + 2;
	        	 		drawPosY = levelButton4.top + 2; 
	        	 		for (int i = 0; i < 3; i++)
	        	 		{
	        	 			if (stars > 0) 
	        	 			{
	        	 				filledStarIcon.setPosition(drawPosX, drawPosY);
	        	 				filledStarIcon.draw(gl);
	        	 				stars--;
	        	 				drawPosX += filledStarIcon.width + 2;      			         					 
	        	 			}
	        	 			else
	        	 			{
	        	 				emptyStarIcon.setPosition(drawPosX, drawPosY);
	        	 				emptyStarIcon.draw(gl); 
	        	 				drawPosX += emptyStarIcon.width + 2;
	        	 			}
	        	 		}
        	 		}         			
	        	 	break;
	        // Puts the food icon at the top-left inset 2, and the time icon in the same column
	        // with its bottom 5 pixels above the sprite's bottom.
	        case 2: //food and time:
	        	 	//slot 1:
	        	 	drawPosX = levelButton1.left + 2; 
		        	drawPosY = levelButton1.top + 2;  
		        	
		        	int drawPosY2 = levelButton1.top + levelButton1.height - timeIcon.height - 5;
		        	foodIcon.setPosition(drawPosX, drawPosY);
		        	foodIcon.draw(gl);
		        	timeIcon.setPosition(drawPosX, drawPosY2);
		        	timeIcon.draw(gl);
		        	
		        	//slot 2:
		        	if (unlockedLevels > 1)
	        	 	{
		        		drawPosX = levelButton2.left + 2; 
		        		drawPosY = levelButton2.top + 2;  
			        	foodIcon.setPosition(drawPosX, drawPosY);
			        	foodIcon.draw(gl);
			        	
			        	drawPosY2 = levelButton2.top + levelButton2.height - timeIcon.height - 5;
			        	timeIcon.setPosition(drawPosX, drawPosY2);
			        	timeIcon.draw(gl);
	        	 	}
		        	
		        	//slot 3:
		        	if (unlockedLevels > 2)
	        	 	{
		        		drawPosX = levelButton3.left + 2; 
		        		drawPosY = levelButton3.top + 2;  
			        	foodIcon.setPosition(drawPosX, drawPosY);
			        	foodIcon.draw(gl);
			        	
			        	drawPosY2 = levelButton3.top + levelButton3.height - timeIcon.height - 5;
			        	timeIcon.setPosition(drawPosX, drawPosY2);
			        	timeIcon.draw(gl);
	        	 	}
		        	
		        	//slot4:
		        	if (unlockedLevels > 3)
	        	 	{
		        		drawPosX = levelButton4.left + 2; 
		        		drawPosY = levelButton4.top + 2;  
			        	foodIcon.setPosition(drawPosX, drawPosY);
			        	foodIcon.draw(gl);
			        	
			        	drawPosY2 = levelButton4.top + levelButton4.height - timeIcon.height - 5;
			        	timeIcon.setPosition(drawPosX, drawPosY2);
			        	timeIcon.draw(gl);
	        	 	}		        	
		        	
		        	// Bonus labels are drawn only in modes 2 and 3, at whatever bounds they
		        	// currently hold; buildMenu gives all four the same rectangle.
		        	if (bonusLabel1 != null) bonusLabel1.draw(gl);
		            if (bonusLabel2 != null) bonusLabel2.draw(gl);  
		            if (bonusLabel3 != null) bonusLabel3.draw(gl);
		            if (bonusLabel4 != null) bonusLabel4.draw(gl);
		            break;
        	 
	        // Draws only the food icon, at each open slot's top-left corner inset 2. drawPosY2,
	        // declared in the food-and-time case, is reused for slot 2.
	        case 3:	//food:
	        	int drawPosX1 = levelButton1.left + 2;  
	        	int drawPosY1 = levelButton1.top + 2;
	        	foodIcon.setPosition(drawPosX1, drawPosY1);
	        	foodIcon.draw(gl);
		        	
	        	if (unlockedLevels > 1)
	        	{
	        		int drawPosX2 = levelButton2.left + 2;  
		        	drawPosY2 = levelButton2.top + 2;
		        	foodIcon.setPosition(drawPosX2, drawPosY2);
		        	foodIcon.draw(gl);
	        	}
	        	
	        	if (unlockedLevels > 2)
	        	{
	        		int drawPosX3 = levelButton3.left + 2;  
		        	int drawPosY3 = levelButton3.top + 2;
		        	foodIcon.setPosition(drawPosX3, drawPosY3);
		        	foodIcon.draw(gl);
	        	}
	        	
	        	if (unlockedLevels > 3)
	        	{
	        		int drawPosX4 = levelButton4.left + 2;  
		        	int drawPosY4 = levelButton4.top + 2;
		        	foodIcon.setPosition(drawPosX4, drawPosY4);
		        	foodIcon.draw(gl);
	        	}
	        	
	        	if (bonusLabel1 != null) bonusLabel1.draw(gl);
	            if (bonusLabel2 != null) bonusLabel2.draw(gl);
	            if (bonusLabel3 != null) bonusLabel3.draw(gl);
		        if (bonusLabel4 != null) bonusLabel4.draw(gl);		            
		        break;
         }
         
         //draw locked icons if needed:
         if (unlockedLevels < 2) 
     	 {
     		lockIcon.setPosition(levelButton2.left + 2, levelButton2.top + 2);
     		lockIcon.draw(gl);
     	 }
         if (unlockedLevels < 3) 
     	 {
     		lockIcon.setPosition(levelButton3.left + 2, levelButton3.top + 2);
     		lockIcon.draw(gl);
     	 }
         if (unlockedLevels < 4) 
     	 {
     		lockIcon.setPosition(levelButton4.left + 2, levelButton4.top + 2);
     		lockIcon.draw(gl);
     	 }
         
         //draw timer labels:
         int infoTextHeight = (int)levelLabel1.getRenderer().getLineHeight();
         
         // Each label starts 8 pixels plus the time icon's width to the right of the sprite's left
         // edge, with its bottom 5 pixels above the sprite's bottom. Its width equals its current
         // text width and its height is 30. This is recomputed every frame, so a text change
         // resizes the label.
         levelLabel1.set(levelButton1.left + 8 + timeIcon.width, levelButton1.top + levelButton1.height - infoTextHeight - 5, (int)levelLabel1.getTextWidth(), 30);
          
		 levelLabel2.set(levelButton2.left + 8 + timeIcon.width, levelButton2.top + levelButton2.height - infoTextHeight - 5, (int)levelLabel2.getTextWidth(), 30);
         levelLabel3.set(levelButton3.left + 8 + timeIcon.width, levelButton3.top + levelButton3.height - infoTextHeight - 5, (int)levelLabel3.getTextWidth(), 30);
         levelLabel4.set(levelButton4.left + 8 + timeIcon.width, levelButton4.top + levelButton4.height - infoTextHeight - 5, (int)levelLabel4.getTextWidth(), 30);
         
         if (levelLabel1 != null) levelLabel1.draw(gl);
         if (levelLabel2 != null) levelLabel2.draw(gl);                               
         if (levelLabel3 != null) levelLabel3.draw(gl);
         if (levelLabel4 != null) levelLabel4.draw(gl);    
		  
	  }
   }
   
   /** do something when a control is selected    
   **/
   @Override
   public void onSelect(GLControl control)
   {   
      // Maps the control to a slot, with 0 meaning none. Selector 1 always maps to 1; selectors 2
      // to 4 map only when their slot is open. A locked selector therefore leaves 0 and the call
      // does nothing, not even a sound.
      int selected = 0;
      
      if (levelSelector1 == control)
    	  selected = 1;
      
      if (levelSelector2 == control && unlockedLevels > 1)
    	  selected = 2;
      
      if (levelSelector3 == control && unlockedLevels > 2)
    	  selected = 3;
      
      if (levelSelector4 == control && unlockedLevels > 3)
    	  selected = 4;
      
      if (selected > 0)
      {
    	  // Only slot 1 with unlockedLevels at 0 reaches this branch; it plays the error sound
    	  // instead of starting a level.
    	  if (selected > unlockedLevels)
    	  {
	    	  MenuManager.playErrorSound(); 
    	  }
    	  else
    	  {
    		  // Slots are numbered globally in pages of four: page 3, slot 2 gives 2 + (3 - 1) * 4
    		  // = 10.
    		  Levels.setCurrentLevel(selected + ((Levels.getCurrentPage()-1) * 4));
    		  //story mode, first level of the episode
    		  if (Levels.selected == GlobalMenuInfoSave.GAME_MODE_STORY && Levels.isFirstInEpisode())
    		  {
    	    	  // In story mode, the first level of an episode opens GameScene; every other case
    	    	  // opens GameScreen directly.
    	    	  AppFrame.getInstance().showScreen(new GameScene());
    		  }
    		  else
    		  {
    	    	  AppFrame.getInstance().showScreen(new GameScreen());
    		  }
    	  }
      }
   }   
   
   /** create levels menu components   
   **/
   public void buildMenu(GL10 gl) throws IOException, IllegalAccessException
   {
	   // Each icon sprite is sized to its texture, so the width and height that draw uses for
	   // offsets match the image.
	   lockIcon = new TintedSprite();
	   lockIcon.loadTexture("locker");
	   lockIcon.fitToTexture();  	  
	   
	   bronzeCupIcon = new TintedSprite();
	   bronzeCupIcon.loadTexture("cup_bronze");
	   bronzeCupIcon.fitToTexture();
	   
	   silverCupIcon = new TintedSprite();
	   silverCupIcon.loadTexture("cup_silver");
	   silverCupIcon.fitToTexture();    		
	   
	   goldCupIcon = new TintedSprite();
	   goldCupIcon.loadTexture("cup_gold");
	   goldCupIcon.fitToTexture();
	    		
	   emptyStarIcon = new TintedSprite();
	   emptyStarIcon.loadTexture("star_empty");
	   emptyStarIcon.fitToTexture();  	
	   
	   foodIcon = new TintedSprite();
	   foodIcon.loadTexture("hud_icon_food");
	   foodIcon.fitToTexture();  	
	   
	   timeIcon = new TintedSprite();
	   timeIcon.loadTexture("hud_icon_time");
	   timeIcon.fitToTexture();  	
	    		
	   filledStarIcon = new TintedSprite();
	   filledStarIcon.loadTexture("star_filled");
	   filledStarIcon.fitToTexture(); 
	   
		// The bubble's x is -(2 * left) and its width is 2 * left + width, both read from the
		// bubble before this set call; y and height are fixed.
		levelBubble = new GLSnakeVerticalTextBubble(ENUM_ALIGN_ROT_TEXT.AT_RIGHT);	   
		levelBubble.setTextTexture(FontCache.getFont(1));
		levelBubble.setText(AppFrame.getString(R.string.str_level_bubble));
		levelBubble.set(-(levelBubble.getLeft() * 2), 41, (levelBubble.getLeft() * 2) + levelBubble.getWidth(), 203);
		
		addChild(levelBubble);		   
      
	    // Created without a texture or bounds here; draw and onTouch read their left, top, width
	    // and height.
	    levelButton1 = new TintedSprite();	    
        levelButton2 = new TintedSprite();
        levelButton3 = new TintedSprite();
        levelButton4 = new TintedSprite();
      
        // The four panels form a two-by-two grid: columns at x 81 and 275, rows at y -2 and 153,
        // each 212 by 167.
        panelTopLeft = new MenuButton();
        panelTopLeft.set(81, -2, 212, 167); 
        panelTopRight = new MenuButton();
        panelTopRight.set(275, -2, 212, 167);
        
        panelBottomLeft = new MenuButton();
        panelBottomLeft.set(81, 153, 212, 167); 
        panelBottomRight = new MenuButton();
        panelBottomRight.set(275, 153, 212, 167);
      
        addChild(panelTopLeft);
        addChild(panelTopRight);            	
        addChild(panelBottomLeft);
        addChild(panelBottomRight);
      
        // All four selectors share one rectangle. setOrder gives them 1 to 4, and the back button
        // gets 5.
        levelSelector1 = new HudStatsBar();
        levelSelector1.set(10, 20, 200, 50);
        levelSelector1.setOrder(1);
        levelSelector1.setTextTexture(FontCache.getFont(0));
        addChild(levelSelector1);
      
        levelSelector2 = new HudStatsBar();
        levelSelector2.set(10, 20, 200, 50);
        levelSelector2.setOrder(2);
        levelSelector2.setTextTexture(FontCache.getFont(0));
        addChild(levelSelector2);
        
        levelSelector3 = new HudStatsBar();
        levelSelector3.set(10, 20, 200, 50);
        levelSelector3.setOrder(3);
        levelSelector3.setTextTexture(FontCache.getFont(0));
        addChild(levelSelector3);
      
        levelSelector4 = new HudStatsBar();
        levelSelector4.set(10, 20, 200, 50);
        levelSelector4.setOrder(4);
        levelSelector4.setTextTexture(FontCache.getFont(0));
        addChild(levelSelector4);
      
        //info labels:
        levelLabel1 = new IconButton();
        levelLabel1.set(10, 20, 200, 50);
        levelLabel1.setTextTexture(FontCache.getFont(0));
        levelLabel1.setAlignText(ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
        
        levelLabel2 = new IconButton();
        levelLabel2.set(10, 20, 200, 50);
        levelLabel2.setTextTexture(FontCache.getFont(0));
        levelLabel2.setAlignText(ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
        
        levelLabel3 = new IconButton();
        levelLabel3.set(10, 20, 200, 50);
        levelLabel3.setTextTexture(FontCache.getFont(0));
        levelLabel3.setAlignText(ENUM_ALIGN_TEXT.AT_LEFT_CENTER);
        
        levelLabel4 = new IconButton();
        levelLabel4.set(10, 20, 200, 50);
        levelLabel4.setTextTexture(FontCache.getFont(0));
        levelLabel4.setAlignText(ENUM_ALIGN_TEXT.AT_LEFT_CENTER);                         
        
        // Bonus labels start with a text value of 0.
        bonusLabel1 = new IconButton();
		bonusLabel1.set(10, 20, 200, 50);
		bonusLabel1.setTextTexture(FontCache.getFont(0));
		bonusLabel1.setTextValue(0);
		
		bonusLabel2 = new IconButton();
		bonusLabel2.set(10, 20, 200, 50);
		bonusLabel2.setTextTexture(FontCache.getFont(0));
		bonusLabel2.setTextValue(0);
		
		bonusLabel3 = new IconButton();
		bonusLabel3.set(10, 20, 200, 50);
		bonusLabel3.setTextTexture(FontCache.getFont(0));
		bonusLabel3.setTextValue(0);
		
		bonusLabel4 = new IconButton();
		bonusLabel4.set(10, 20, 200, 50);
		bonusLabel4.setTextTexture(FontCache.getFont(0));
		bonusLabel4.setTextValue(0);
      
        // The back button is selected here, but onShow deselects all controls and selects
        // levelSelector1, so that selection is replaced whenever the screen is shown.
        backButton = new DirectionButtons(true);
        backButton.setPosition(-8, 261);    
        backButton.setOrder(5);
        backButton.setTextTexture(FontCache.getFont(0));
        backButton.setText(AppFrame.getString(R.string.str_soft_back));    
        backButton.select();   
                
        addChild(backButton);
   }
   
   //do something when a control is tapped    
   @Override
   public void onTouch(InputState input)
   {
	   // super.onTouch runs first. The tap is then tested against the level sprites in scaled
	   // coordinates; the first sprite containing the point, in order 1 to 4, wins, and its break
	   // leaves the switch.
	   super.onTouch(input);   
	   
	   int posX, posY;   
	   
	   switch (input.touchAction)
	   {       		
		   // Action 1 uses the down position. If the touched sprite's selector is not yet
		   // selected, selection moves to it, with the move sound for an open slot and the error
		   // sound for a locked one. Locked slots still get selected.
		   case 1: 		   
			   {
				   posX = ScreenConfig.scaleX((int)input.downX);
				   posY = ScreenConfig.scaleY((int)input.downY);
				   
				   if(levelButton1.contains(posX, posY))
				   {
					   if(!levelSelector1.isSelected())
					   {
						   if (unlockedLevels > 0) MenuManager.playMoveSound();
						   else MenuManager.playErrorSound();
						   deselectAll();
						   levelSelector1.select();
					   }
					   break;			    
				   }
				   if(levelButton2.contains(posX, posY))
				   {
					   if(!levelSelector2.isSelected())
					   {
						   if (unlockedLevels > 1) MenuManager.playMoveSound();
						   else MenuManager.playErrorSound();
						   deselectAll();
						   levelSelector2.select();
					   }
					   break;
				   }
				   if(levelButton3.contains(posX, posY))
				   {
					   if(!levelSelector3.isSelected())
					   {
						   if (unlockedLevels > 2) MenuManager.playMoveSound();
						   else MenuManager.playErrorSound();
						   deselectAll();
						   levelSelector3.select();
					   }
					   break;
				   }
				   if(levelButton4.contains(posX, posY))
				   {
					   if(!levelSelector4.isSelected())
					   {
						   if (unlockedLevels > 3) MenuManager.playMoveSound();
						   else MenuManager.playErrorSound();
						   deselectAll();
						   levelSelector4.select();
					   }
					   break;
				   }
			   }
			   break;
		   // Action 3 uses the last position and hands the touched slot to onSelect, which applies
		   // the lock check and may start a level.
		   case 3:
			   posX = ScreenConfig.scaleX((int)input.lastX);
			   posY = ScreenConfig.scaleY((int)input.lastY);	
			   
			   if(levelButton1.contains(posX, posY))
			   {
				   onSelect(levelSelector1);
				   break;			    
			   }
			   if(levelButton2.contains(posX, posY))
			   {
				   onSelect(levelSelector2);
				   break;
			   }
			   if(levelButton3.contains(posX, posY))
			   {
				   onSelect(levelSelector3);
				   break;
			   }
			   if(levelButton4.contains(posX, posY))
			   {
				   onSelect(levelSelector4);
				   break;
			   }
			   break;
	   }
   }
   
   @Override
   public void onBack()
   {
      // With no menu manager the app quits; otherwise the top menu is popped.
      final MenuManager menu_manager = AppFrame.getInstance().getMenuManager();   	
	  if(menu_manager == null)
	  {
	     AppFrame.quit();   	     
	  } 
	  else
	  {
	     menu_manager.popMenu();		
	  }   	  
   }
   
   /** called when the screen is attached **/
   @Override
   public void onShow()
   {
      // Registers this screen as the menu listener; onHide clears it again.
      MenuManager.setMenuListener(this);
      
      // Reset before counting, so the value from a previous page does not carry over.
      unlockedLevels = 0;
      
      if (Levels.selected == GlobalMenuInfoSave.GAME_MODE_STORY)
      {
	      GameSaveManager.loadStoryInfo();
	      GameStoryInfoSave gsi = GameSaveManager.getStoryInfo();      
	      
	      // Counts open slots from slot 1 up to the first locked one: if slots 1, 2 and 4 are
	      // open, the result is 2.
	      for(int i = 0; i < 4; i++)
	      {
	    	  if (gsi.isLevelUnlocked(Levels.getCurrentPage(),i+1) == true) unlockedLevels++;
	    	  else break;
	      }
      }
      else
      {
    	  GameSaveManager.loadGlobalMenuInfo();
    	  GlobalMenuInfoSave gmis = GameSaveManager.getGlobalMenuInfo();
    	  
    	  for(int i = 0; i < 4; i++)
          {
    		  if (gmis.isLevelUnlocked(Levels.getCurrentPage(),i+1) == true) unlockedLevels++;
	    	  else break;
          } 
      }

      // Whatever the count, every mode other than story ends with all four slots open.
      if (Levels.selected != GlobalMenuInfoSave.GAME_MODE_STORY) unlockedLevels = 4; //outside story mode every level is open
      
      // Cleared before the refresher task starts, so draw shows nothing until loaded is set again.
      loaded = false;
      //start the results refresher:
      AppFrame.runTask(new ResultsRefresher(this));
      // Every showing starts with the first selector selected; this needs buildMenu to have run.
      deselectAll();            
      levelSelector1.select();
   }
   
   @Override
   public void onHide()
   {      
      // Detaches the listener and calls unload on the level sprites; destroy later calls release
      // on the same sprites.
      MenuManager.setMenuListener(null);	  
      
      if (levelButton1 != null) levelButton1.unload();
      if (levelButton2 != null) levelButton2.unload();
      if (levelButton3 != null) levelButton3.unload();
      if (levelButton4 != null) levelButton4.unload();	  
   }	
}
