package com.quaveto.levelselect;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.MenuBackground;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;
import com.quaveto.R;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.ScrollableTextBox;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * Confirmation dialog for quitting, pushed by the main menu's onBack.
 */
public class QuitConfirmMenu2 extends Menu
{
	public ScrollableTextBox questionLabel;
 	public MenuBackground quitPanel;
 	public DirectionButtons yesButton;
 	public DirectionButtons noButton;
	//--------------------------------------------------------------------------
	public QuitConfirmMenu2()
	{
		// InitElements Container base variables
		final int w = ScreenConfig.getViewWidth();
		final int h = ScreenConfig.getViewHeight();
		set(0,0,w,h);
	}
	//--------------------------------------------------------------------------
	public QuitConfirmMenu2(String name, int id)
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
		if(this.yesButton == sender)
		{
			// Yes exits the app directly, without popping this menu first.
			AppFrame.exitApp();
		}
		if(this.noButton == sender)
			onBack();
	}
	
	@Override
	public void onBack()
	{
		MenuManager mgr = AppFrame.getInstance().getMenuManager();
		if(mgr != null)
		{
			// No pops only this dialog and returns to the menu below it.
			mgr.popMenu();
		}
	}
	//----------------------------------------------------------------------------------------
	public void buildMenu(GL10 glContext) throws IOException, IllegalAccessException
	{
		this.quitPanel = new MenuBackground();
		this.quitPanel.set(100,70,280,150);
		// Centres the panel on screen. The 100,70 origin given to set is replaced here.
		this.quitPanel.setPosition((ScreenConfig.getViewWidth() >> 1) - (quitPanel.width >> 1),
						   (ScreenConfig.getViewHeight() >> 1) - (quitPanel.height >> 1));
		//-----------------------------------------------------------------
		this.questionLabel = new ScrollableTextBox();
		// The label fills the panel, inset by its margins on every side.
		this.questionLabel.set(this.quitPanel.left + this.quitPanel.getLeft(),
		                 this.quitPanel.top + this.quitPanel.getTop(),
			this.quitPanel.width - (this.quitPanel.getLeft() * 2),
			this.quitPanel.height - (this.quitPanel.getTop() * 2));
		this.questionLabel.setTextTexture(FontCache.getFont(0));
		this.questionLabel.setText(AppFrame.getString(R.string.str_quit_game_question));
		//-----------------------------------------------------------------
		this.yesButton = new DirectionButtons(true);
		this.yesButton.setPosition(0, 261);
		this.yesButton.setOrder(1);
		this.yesButton.setTextTexture(FontCache.getFont(0));
		this.yesButton.setText(AppFrame.getString(R.string.str_soft_yes));
		//-----------------------------------------------------------------
		this.noButton = new DirectionButtons(false);
		this.noButton.setPosition(0, 261);
		// Overwrites the previous position to right-align the button once its width is known.
		this.noButton.setPosition(ScreenConfig.getViewWidth() - this.noButton.width, 261);
		this.noButton.setOrder(2);
		this.noButton.setTextTexture(FontCache.getFont(0));
		this.noButton.setText(AppFrame.getString(R.string.str_soft_no));
		// No is preselected so a stray confirm does not quit.
		this.noButton.select();
		//-----------------------------------------------------------------
		
		addChild(this.quitPanel); 
		addChild(this.questionLabel); 
		addChild(this.yesButton);
		addChild(this.noButton);
	}
	@Override
	public void onShow()
	{
		
	}
	
	@Override
	public void onHide()
	{
		
	}
}
