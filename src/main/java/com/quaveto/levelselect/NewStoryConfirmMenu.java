/*
 * Shows a centred yes/no prompt inside a background panel, asking before story progress is erased.
 * Choosing yes resets the story record held by GameSaveManager, writes it out, and then opens the
 * difficulty menu through showMenu. Choosing no, or a back action, pops the top menu off the
 * MenuManager stack. All four controls are configured first in buildMenu and only added as
 * children at its end.
 */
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
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.ScrollableTextBox;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class NewStoryConfirmMenu extends Menu
{
	public ScrollableTextBox questionLabel;
 	public MenuBackground questionPanel;
 	public DirectionButtons yesButton;
 	public DirectionButtons noButton;
	//--------------------------------------------------------------------------
	public NewStoryConfirmMenu()
	{
		// InitElements Container base variables
		final int w = ScreenConfig.getViewWidth();
		final int h = ScreenConfig.getViewHeight();
		set(0,0,w,h);
	}
	//--------------------------------------------------------------------------
	public NewStoryConfirmMenu(String name, int id)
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
		// The reset is saved before the MenuManager is looked up. So the erase is persisted even
		// when the manager is missing and no menu opens.
		if(yesButton == sender)
		{
			GameSaveManager.getStoryInfo().newGame();
			GameSaveManager.saveStoryInfo();
			MenuManager menuMgr = AppFrame.getInstance().getMenuManager();
			if(null == menuMgr) return;
			// This uses showMenu, not the pushMenu the main menu uses. If the difficulty menu is
			// not found, this prompt stays on screen although the save has already happened.
			Menu opening = (Menu) menuMgr.findControl("DIFFICULTY_MENU");
			if(opening != null) 
				menuMgr.showMenu(opening);
		}
		if(noButton == sender)
			onBack();
	}
	
	@Override
	public void onBack()
	{
		// Pops the top menu. With no manager it does nothing, unlike OptionsMenu, which exits the
		// app in that case.
		MenuManager mgr = AppFrame.getInstance().getMenuManager();
		if(mgr != null)
		{
			mgr.popMenu();
		}
	}
	//----------------------------------------------------------------------------------------
	public void buildMenu(GL10 glContext) throws IOException, IllegalAccessException
	{
		//-----------------------------------------------------------------
		this.questionPanel = new MenuBackground();
		// The 60,80 position is overridden at once by the centring below, so only the 320 by 170
		// size matters. On a 480 by 320 view the panel lands at x 240 - 160 = 80, y 160 - 85 = 75.
		this.questionPanel.set(60,80,320,170);
		this.questionPanel.setPosition((ScreenConfig.getViewWidth() >> 1) - (questionPanel.width >> 1),
						   (ScreenConfig.getViewHeight() >> 1) - (questionPanel.height >> 1));
		//-----------------------------------------------------------------
		this.questionLabel = new ScrollableTextBox();
		// Reads the panel's left and top after the centring call. The label is inset by getLeft()
		// on both sides and by getTop() at top and bottom.
		this.questionLabel.set(this.questionPanel.left + this.questionPanel.getLeft(),
		                 this.questionPanel.top + this.questionPanel.getTop(),
				this.questionPanel.width - (this.questionPanel.getLeft() * 2),
				this.questionPanel.height - (this.questionPanel.getTop() * 2));
		this.questionLabel.setTextTexture(FontCache.getFont(0));
		this.questionLabel.setText(AppFrame.getString(R.string.str_main_menu_new_story_erase_question));
		//-----------------------------------------------------------------
		this.yesButton = new DirectionButtons(true);
		// Yes sits at the left edge on the same row, y 261, as the main menu's exit button.
		this.yesButton.setPosition(0, 261);
		this.yesButton.setOrder(1);
		this.yesButton.setTextTexture(FontCache.getFont(0));
		this.yesButton.setText(AppFrame.getString(R.string.str_soft_yes));
		//-----------------------------------------------------------------
		this.noButton = new DirectionButtons(false);
		this.noButton.setPosition(0, 261);
		// Right-aligns the no button. On a 480-wide view with a button 100 wide it sits at x 380,
		// y 261, level with the yes button.
		this.noButton.setPosition(ScreenConfig.getViewWidth() - this.noButton.width, 261);
		this.noButton.setOrder(2);
		this.noButton.setTextTexture(FontCache.getFont(0));
		this.noButton.setText(AppFrame.getString(R.string.str_soft_no));
		// Only the no button is given select(); yes is not.
		this.noButton.select();
		//-----------------------------------------------------------------
		
		addChild(this.questionPanel); 
		// Children are added panel, label, yes, no, only after all of them are fully configured.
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
