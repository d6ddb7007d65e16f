/*
 * Builds the root menu screen from a text bubble, a background panel, a scroll panel holding six
 * caption buttons inset within that panel, and a separate exit button. The button fields stay null
 * until buildMenu runs, and onSelect identifies the pressed button by comparing the sender against
 * those fields. Most buttons look up a target menu by name through the app-wide MenuManager and
 * push it on top of this one. The more-games button instead starts an Android view intent. The
 * exit button goes through onBack, which pushes the quit-question menu instead of popping.
 */
package com.quaveto.levelselect;

import android.content.Intent;
import android.net.Uri;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.MenuBackground;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;
import com.quaveto.R;
import com.quaveto.menu.CaptionControl;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.GLSnakeVerticalTextBubble;
import com.quaveto.menu.GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT;
import com.quaveto.menu.ScrollPanel;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class MainMenu extends Menu
{
	/**
	 * Holds the six caption buttons. Its bounds are the panel's bounds shrunk by the panel's
	 * getLeft() and getTop() margins on each side.
	 */
	public ScrollPanel buttonGroup;
	public CaptionControl newGameButton;
	public CaptionControl googlePlayButton;
	public CaptionControl optionsButton;
	public CaptionControl helpButton;
	public CaptionControl moreGamesButton;
	public CaptionControl creditsButton;
	public MenuBackground menuPanel;
	public DirectionButtons exitButton;
	public GLSnakeVerticalTextBubble bubble;
	//--------------------------------------------------------------------------
	public static boolean menuTransitioning = false;
	//--------------------------------------------------------------------------
	public MainMenu()
	{
		// InitElements Container base variables
		final int w = ScreenConfig.getViewWidth();
		final int h = ScreenConfig.getViewHeight();
		set(0,0,w,h);
	}
	//--------------------------------------------------------------------------
	public MainMenu(String name, int id)
	{
		super(name,id);
		// InitElements Container base variables
		final int w = ScreenConfig.getViewWidth();
		final int h = ScreenConfig.getViewHeight();
		set(0,0,w,h);
	}
	
	@Override
	public void destroy()
	{
		super.destroy();
	}
//----------------------------------------------------------------------------------------
	public void update(long time)
	{
		super.update(time);
	}
	
	//----------------------------------------------------------------------------------------
	@Override
	public void onControlSelected(GLControl sender)
	{
		
	}
	//----------------------------------------------------------------------------------------
	@Override
	public void draw(GL10 gl)
	{
		super.draw(gl);
	}
	//----------------------------------------------------------------------------------------
	public void onInput(GLControl sender, InputState input)
	{
		
	}
	//----------------------------------------------------------------------------------------
	public void onToggle(GLControl sender,boolean on)
	{
		
	}
	//----------------------------------------------------------------------------------------
	public void onSelect(GLControl sender)
	{
		// Every branch sits inside this check, so with no MenuManager nothing happens at all, not
		// even the more-games intent or the exit path.
		MenuManager menuMgr = AppFrame.getInstance().getMenuManager();
		if(menuMgr != null)
		{
			// The flag is static, so this reset is seen through every MainMenu instance. This
			// class only ever writes false to it.
			menuTransitioning = false;
			Menu opening = null;
			// These are separate ifs, not else-ifs, but each button is a distinct object, so at
			// most one matches. A name that findControl cannot resolve leaves opening null, and
			// then nothing is pushed.
			if(newGameButton == sender)
			{
				opening = (Menu) menuMgr.findControl("GAME_MODE_MENU");
			}
			
			if(googlePlayButton == sender)
			{
				opening = (Menu) menuMgr.findControl("GOOGLE_PLAY_SERVICES_MENU");
			}
			
			// This branch never sets opening, so the menu stack is untouched and only the external
			// view activity starts. It is launched from whatever activity AppFrame currently
			// holds.
			if(moreGamesButton == sender)
			{
		    	//launch website
			    Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Developer"));
			    AppFrame.getInstance().getActivity().startActivity(browserIntent);	
			}
			
			if(creditsButton == sender)
			{
				opening = (Menu) menuMgr.findControl("CREDITS_MENU");
			}
			if(optionsButton  == sender)
			{
				opening = (Menu) menuMgr.findControl("OPTIONS_MENU");
			}
			if(helpButton  == sender)
			{
				opening = (Menu) menuMgr.findControl("HELP_MENU");
			}
			// Pushing rather than replacing keeps this menu underneath the opened one, so a menu
			// whose onBack pops returns here.
			if(null != opening)
			{
				menuMgr.pushMenu(opening);
			}
			// Exit is routed through onBack, so pressing it behaves exactly like a back action on
			// this menu.
			if(exitButton == sender)
			{
				onBack();
			}
		}
	}
	/**
	 * At the root menu, back does not pop. It pushes the quit-question menu on top, and does
	 * nothing if that name is not found or the manager is absent.
	 */
	@Override
	public void onBack()
	{
		MenuManager menuMgr = AppFrame.getInstance().getMenuManager();
		if(menuMgr != null)
		{
			Menu opening = (Menu) menuMgr.findControl("QUIT_QUESTION_MENU");
			if(opening != null)
				menuMgr.pushMenu(opening);
		}
	}
	//----------------------------------------------------------------------------------------
	public void buildMenu(GL10 glContext) throws IOException, IllegalAccessException
	{
		// The bubble spans x 50 to 155 (left 50 plus width 105), so it overlaps the panel that
		// starts at x 101.
		this.bubble = new GLSnakeVerticalTextBubble(ENUM_ALIGN_ROT_TEXT.AT_LEFT);
		this.bubble.setTextTexture(FontCache.getFont(1));
		this.bubble.setText(AppFrame.getString(R.string.str_menu_bubble));
		this.bubble.set(50,32,105,234);
		addChild(this.bubble);
		
		this.menuPanel = new MenuBackground();
		this.menuPanel.set(101,0,290,300);
		addChild(this.menuPanel);
		
		this.buttonGroup = new ScrollPanel();
		// Worked example: with the panel at left 101, top 0, 290 by 300, and margins of 12 from
		// getLeft() and getTop(), the group gets left 113, top 12, width 290 - 24 = 266, height
		// 300 - 24 = 276.
		this.buttonGroup.set(this.menuPanel.left + this.menuPanel.getLeft(),
                       this.menuPanel.top + this.menuPanel.getTop(),
                       this.menuPanel.width - (this.menuPanel.getLeft() * 2),
                       this.menuPanel.height - (this.menuPanel.getTop() * 2));
		
		//Create New Game button
		this.newGameButton = new CaptionControl(); 
		// Every button gets this same rectangle. The buttons differ only by their order values, 1
		// to 6, and their text.
		this.newGameButton.set(10,20,200,50);
		this.newGameButton.setOrder(1);
  	  	this.newGameButton.setTextTexture(FontCache.getFont(0));
  	  	this.newGameButton.setText(AppFrame.getString(R.string.str_main_menu_new_game));
  	  	
  	  	//Create connect google play services button
  	  	this.googlePlayButton = new CaptionControl(); 
  	  	this.googlePlayButton.set(10,20,200,50);
  	  	this.googlePlayButton.setOrder(2);
  	  	this.googlePlayButton.setTextTexture(FontCache.getFont(0));
  	  	this.googlePlayButton.setText(AppFrame.getString(R.string.str_main_menu_google_play));
  	  	// Only this button is given a caption key in addition to its text.
  	  	this.googlePlayButton.setCaption("btn_menu_play_service");
		
  	  	//Create options button
		this.optionsButton = new CaptionControl(); 
		this.optionsButton.set(10,20,200,50);
		this.optionsButton.setOrder(3);
		this.optionsButton.setTextTexture(FontCache.getFont(0));
		this.optionsButton.setText(AppFrame.getString(R.string.str_main_menu_options));	  	  	
		
		//Create help button
		this.helpButton = new CaptionControl(); 
		this.helpButton.set(10,20,200,50);
		this.helpButton.setOrder(4);
		this.helpButton.setTextTexture(FontCache.getFont(0));
		this.helpButton.setText(AppFrame.getString(R.string.str_main_menu_help));	  	  	
		
		//Create more games button
		this.moreGamesButton = new CaptionControl(); 
		this.moreGamesButton.set(10,20,200,50);
		this.moreGamesButton.setOrder(5);
		this.moreGamesButton.setTextTexture(FontCache.getFont(0));
		this.moreGamesButton.setText(AppFrame.getString(R.string.str_main_menu_more_games));	  	  	
		
		//Create credits button
		this.creditsButton = new CaptionControl(); 
		this.creditsButton.set(10,20,200,50);
		this.creditsButton.setOrder(6);
		this.creditsButton.setTextTexture(FontCache.getFont(0));
		this.creditsButton.setText(AppFrame.getString(R.string.str_main_menu_credits));	  	  	

		//Add buttons to button group
		this.buttonGroup.addChild(this.newGameButton);
		this.buttonGroup.addChild(this.googlePlayButton);
		this.buttonGroup.addChild(this.optionsButton);
		this.buttonGroup.addChild(this.helpButton);
		this.buttonGroup.addChild(this.moreGamesButton);
		this.buttonGroup.addChild(this.creditsButton);
		
		this.buttonGroup.setSpacing(0);
		addChild(this.buttonGroup);
		
		// The exit button is added straight to the menu, not to the scroll panel. It sits at y 261
		// and takes order 7, after the six buttons.
		this.exitButton = new DirectionButtons(true);
		this.exitButton.setPosition(0, 261);
		this.exitButton.setOrder(7);
		this.exitButton.setTextTexture(FontCache.getFont(0));
		this.exitButton.setText(AppFrame.getString(R.string.str_soft_exit));	  	  	
		addChild(this.exitButton);
	}
	@Override
	public void onShow()
	{
		
	}
	public void onHide()
	{
		
	}
}
