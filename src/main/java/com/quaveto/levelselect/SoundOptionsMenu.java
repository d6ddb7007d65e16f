/*
 * Lets the player switch sound and music on or off and set each volume, all stored in the shared
 * GlobalMenuInfoSave record from GameSaveManager. onShow loads the record and copies its four
 * values into the controls. onControlSelected writes each change into the in-memory record, and
 * onHide saves it. onShow uses the control fields without null checks, so buildMenu must run
 * first. Back pops this menu, or exits the app when no MenuManager exists.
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
import com.quaveto.game_save_states.GlobalMenuInfoSave;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.GLSnakeVerticalTextBubble;
import com.quaveto.menu.GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT;
import com.quaveto.menu.ScrollPanel;
import com.quaveto.menu.SliderControl;
import com.quaveto.menu.ToggleControl;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class SoundOptionsMenu extends Menu
{
	public MenuBackground soundPanel;
	public GLSnakeVerticalTextBubble bubble;
	public ToggleControl soundSwitch;
	public SliderControl soundVolumeSlider;
	public ToggleControl musicSwitch;
	public SliderControl musicVolumeSlider;
	public DirectionButtons backButton;
	public ScrollPanel buttonGroup;
	//--------------------------------------------------------------------------
	public SoundOptionsMenu()
	{
		// InitElements Container base variables
		final int w = ScreenConfig.getViewWidth();
		final int h = ScreenConfig.getViewHeight();
		set(0,0,w,h);
	}
	//--------------------------------------------------------------------------
	public SoundOptionsMenu(String name, int id)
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
		// Each toggle or slider change lands in the shared in-memory record. Writing to storage
		// waits for onHide.
		GlobalMenuInfoSave globalMenuInfo = GameSaveManager.getGlobalMenuInfo();
		if(soundSwitch == sender)
		{
			globalMenuInfo.setSoundEnable(soundSwitch.isOn());
		}
		if(musicSwitch == sender)
		{
			globalMenuInfo.setMusicEnable(musicSwitch.isOn());
		}
		if(soundVolumeSlider == sender)
		{
			globalMenuInfo.setSoundVolume(soundVolumeSlider.getValue());
		}
		if(musicVolumeSlider == sender)
		{
			globalMenuInfo.setMusicVolume(musicVolumeSlider.getValue());
		}
	}
	//----------------------------------------------------------------------------------------
	public void onInput(GLControl sender, InputState input)
	{
		
	}
	//----------------------------------------------------------------------------------------
	public void onToggle(GLControl sender,boolean on)
	{
		
	}
	
	@Override
	public void draw(GL10 gl)
	{
		super.draw(gl);
	}

	@Override
	public void onSelect(GLControl sender)
	{
		// Back is the only selectable action here. The four setting controls report through
		// onControlSelected instead.
		if(backButton == sender)
		{
			onBack();
		}
	}
	
	@Override
	public void onBack()
	{
		// With no MenuManager to pop from, back quits the app.
		MenuManager mgr = AppFrame.getInstance().getMenuManager();
		if(mgr == null)
		{
			AppFrame.exitApp();
		}
		else
		{
			mgr.popMenu();
		}
	}
	
	//----------------------------------------------------------------------------------------
	public void buildMenu(GL10 glContext) throws IOException, IllegalAccessException
	{
		this.bubble = new GLSnakeVerticalTextBubble(ENUM_ALIGN_ROT_TEXT.AT_LEFT);
		this.bubble.setTextTexture(FontCache.getFont(1));
		this.bubble.setText(AppFrame.getString(R.string.str_sound_bubble));
		this.bubble.set(50,22,105,224);
		addChild(this.bubble);
		
		
		this.soundPanel = new MenuBackground();
		// This panel is 280 high, 20 less than the options panel, with the same 358 width.
		this.soundPanel.set(101,0,358,280);
		addChild(this.soundPanel);
		
		this.buttonGroup = new ScrollPanel();
		// Worked example: with margins of 12, the group gets left 113, top 12, width 358 - 24 =
		// 334, height 280 - 24 = 256.
		this.buttonGroup.set(this.soundPanel.left + this.soundPanel.getLeft(),
                       this.soundPanel.top + this.soundPanel.getTop(),
                       this.soundPanel.width - (this.soundPanel.getLeft() * 2),
                       this.soundPanel.height - (this.soundPanel.getTop() * 2));


		this.soundSwitch = new ToggleControl();
		// Spacing is set before set(). All four controls use 62.
		this.soundSwitch.setSpacing(62.0F);
		this.soundSwitch.set(10,20,200,50);
		this.soundSwitch.setOrder(1);
		this.soundSwitch.setTextTexture(FontCache.getFont(0));
		this.soundSwitch.setText(AppFrame.getString(R.string.str_sound));
		// The sound switch, order 1, is the only control given select().
		this.soundSwitch.select();
		
		this.soundVolumeSlider = new SliderControl();
		this.soundVolumeSlider.setSpacing(62.0F);
		this.soundVolumeSlider.set(10,20,200,50);
		this.soundVolumeSlider.setOrder(2);
		this.soundVolumeSlider.setTextTexture(FontCache.getFont(0));
		this.soundVolumeSlider.setText(AppFrame.getString(R.string.str_sound_volume));
		// The maximum comes from the save record's constant, so the slider cannot exceed what the
		// record defines.
		this.soundVolumeSlider.setMaxValue(GlobalMenuInfoSave.SOUNDS_MAX_VOLUME);
		
		this.musicSwitch = new ToggleControl();
		this.musicSwitch.setSpacing(62.0F);
		this.musicSwitch.set(10,20,200,50);
		this.musicSwitch.setOrder(3);
		this.musicSwitch.setTextTexture(FontCache.getFont(0));
		this.musicSwitch.setText(AppFrame.getString(R.string.str_music));
		
		this.musicVolumeSlider = new SliderControl();
		this.musicVolumeSlider.setSpacing(62.0F);
		this.musicVolumeSlider.set(10,20,200,50);
		this.musicVolumeSlider.setOrder(4);
		this.musicVolumeSlider.setTextTexture(FontCache.getFont(0));
		this.musicVolumeSlider.setText(AppFrame.getString(R.string.str_music_volume));
		this.musicVolumeSlider.setMaxValue(GlobalMenuInfoSave.MUSIC_MAX_VOLUME);
		
		// Order 5 follows the four sound controls. This button is added directly to the menu, not
		// to the group.
		this.backButton = new DirectionButtons(true);
		this.backButton.setPosition(0, 261);
		this.backButton.setOrder(5);
		this.backButton.setTextTexture(FontCache.getFont(0));
		this.backButton.setText(AppFrame.getString(R.string.str_soft_back));	  	  	

		
	    //Add buttons to button group
		this.buttonGroup.addChild(this.soundSwitch);
		this.buttonGroup.addChild(this.soundVolumeSlider);
		this.buttonGroup.addChild(this.musicSwitch);
		this.buttonGroup.addChild(this.musicVolumeSlider);
		this.buttonGroup.setSpacing(0);
		
		addChild(this.buttonGroup);	
		addChild(this.backButton);	
	}
	
	@Override
	public void onShow()
	{
		// Loads before reading, then copies each stored value into its control. The controls must
		// already exist from buildMenu.
		GameSaveManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave globalMenuInfo = GameSaveManager.getGlobalMenuInfo();
		this.soundSwitch.setOn(globalMenuInfo.isSoundEnable());
		this.soundVolumeSlider.setValue(globalMenuInfo.getSoundVolume());
		this.musicSwitch.setOn(globalMenuInfo.isMusicEnable());
		this.musicVolumeSlider.setValue(globalMenuInfo.getMusicVolume());
	}
	public void onHide()
	{
		// Persists every sound and music change written by onControlSelected while the menu was
		// shown.
		GameSaveManager.saveGlobalMenuInfo();
	}
}
