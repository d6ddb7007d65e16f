/*
 * Lets the player change display and vibration settings held in the shared GlobalMenuInfoSave
 * record from GameSaveManager. onShow loads that record and copies its values into the controls.
 * Each control change then writes straight into the in-memory record through onControlSelected,
 * and onHide saves the record. onShow dereferences the control fields without null checks, so
 * buildMenu has to run first. The sound-options button pushes a separate menu found by name, and
 * back pops this menu.
 */
package com.quaveto.levelselect;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.MenuBackground;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.GLControl.ENUM_ALIGN_TEXT;
import com.zenneTia.menu.base.Menu;
import com.quaveto.R;
import com.quaveto.game_save_states.GameSaveManager;
import com.quaveto.game_save_states.GlobalMenuInfoSave;
import com.quaveto.menu.CaptionControl;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.GLSnakeVerticalTextBubble;
import com.quaveto.menu.GLSnakeVerticalTextBubble.ENUM_ALIGN_ROT_TEXT;
import com.quaveto.menu.ScrollPanel;
import com.quaveto.menu.SliderControl;
import com.quaveto.menu.ToggleControl;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class OptionsMenu extends Menu
{
	
	public ScrollPanel buttonGroup;
	public ToggleControl vibrationSwitch;
	public SliderControl textureFilteringSlider;
	public SliderControl lightFilteringSlider;
	public SliderControl brightnessSlider;
	public CaptionControl soundOptionsButton;
	public MenuBackground optionsPanel;
	public DirectionButtons backButton;
	public GLSnakeVerticalTextBubble bubble;
	//--------------------------------------------------------------------------
	public OptionsMenu()
	{
		// InitElements Container base variables
		final int w = ScreenConfig.getViewWidth();
		final int h = ScreenConfig.getViewHeight();
		set(0,0,w,h);
	}
	//--------------------------------------------------------------------------
	public OptionsMenu(String name, int id)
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
		// Each control writes into the same record that onShow loaded. Nothing is persisted here;
		// storage is written only in onHide.
		GlobalMenuInfoSave globalMenuInfo = GameSaveManager.getGlobalMenuInfo();
		if(vibrationSwitch == sender)
		{
			globalMenuInfo.setVibrationEnable(vibrationSwitch.isOn());
		}
		if(textureFilteringSlider == sender)
		{
			globalMenuInfo.setTextureFiltering(textureFilteringSlider.getValue());
		}
		if(lightFilteringSlider == sender)
		{
			globalMenuInfo.setLightFiltering(lightFilteringSlider.getValue());
		}
		if(brightnessSlider == sender)
		{
			globalMenuInfo.setBrightness(brightnessSlider.getValue());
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
		// After onBack the method carries on, but the sound-options test below cannot match the
		// back button, so nothing more is pushed.
		if(backButton == sender)
		{
			onBack();
		}
		MenuManager menuMgr = AppFrame.getInstance().getMenuManager();
		if(menuMgr != null)
		{
			Menu opening = null;
			// A name that findControl cannot resolve leaves opening null, and the push is skipped.
			if(soundOptionsButton == sender)
				opening = (Menu) menuMgr.findControl("OPTIONS_SOUND_MENU");
			if(opening != null)
				menuMgr.pushMenu(opening);
		}
	}
	
	@Override
	public void onBack()
	{
		// With no MenuManager to pop from, back quits the app instead of doing nothing.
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
		// The bubble sits 10 higher and is 10 shorter than the main menu's bubble: top 22 and
		// height 224 against 32 and 234.
		this.bubble = new GLSnakeVerticalTextBubble(ENUM_ALIGN_ROT_TEXT.AT_LEFT);
		this.bubble.setTextTexture(FontCache.getFont(1));
		this.bubble.setText(AppFrame.getString(R.string.str_options_bubble));
		this.bubble.set(50,22,105,224);
		addChild(this.bubble);
		
		
		this.optionsPanel = new MenuBackground();
		// This panel is 358 wide, against 290 for the main menu panel; the height stays 300.
		this.optionsPanel.set(101,0,358,300);
		addChild(this.optionsPanel);
		
		this.buttonGroup = new ScrollPanel();
		// Worked example: with margins of 12, the group gets left 113, top 12, width 358 - 24 =
		// 334, height 300 - 24 = 276.
		this.buttonGroup.set(this.optionsPanel.left + this.optionsPanel.getLeft(),
                       this.optionsPanel.top + this.optionsPanel.getTop(),
                       this.optionsPanel.width - (this.optionsPanel.getLeft() * 2),
                       this.optionsPanel.height - (this.optionsPanel.getTop() * 2));

		this.textureFilteringSlider = new SliderControl();
		// Spacing is set before set(). Every setting control here uses 62.
		this.textureFilteringSlider.setSpacing(62.0F);
		this.textureFilteringSlider.set(10,20,200,50);
		this.textureFilteringSlider.setOrder(1);
		this.textureFilteringSlider.setTextTexture(FontCache.getFont(0));
		this.textureFilteringSlider.setText(AppFrame.getString(R.string.str_texture_filtering));
		// The slider's range comes from the save record's own maximum constant, so control and
		// record share one bound.
		this.textureFilteringSlider.setMaxValue(GlobalMenuInfoSave.TEXTURE_FILTERING_MAX);
		// The texture slider, order 1, is the only control given select().
		this.textureFilteringSlider.select();
		
		this.lightFilteringSlider = new SliderControl();
		this.lightFilteringSlider.setSpacing(62.0F);
		this.lightFilteringSlider.set(10,20,200,50);
		this.lightFilteringSlider.setOrder(2);
		this.lightFilteringSlider.setTextTexture(FontCache.getFont(0));
		this.lightFilteringSlider.setText(AppFrame.getString(R.string.str_light_filtering));
		this.lightFilteringSlider.setMaxValue(GlobalMenuInfoSave.LIGHT_FILTERING_MAX);
		
		this.brightnessSlider = new SliderControl();
		this.brightnessSlider.setSpacing(62.0F);
		this.brightnessSlider.set(10,20,200,50);
		this.brightnessSlider.setOrder(3);
		this.brightnessSlider.setTextTexture(FontCache.getFont(0));
		this.brightnessSlider.setText(AppFrame.getString(R.string.str_brightness));
		this.brightnessSlider.setMaxValue(GlobalMenuInfoSave.BRIGHTNESS_MAX);
	    
	    this.vibrationSwitch = new ToggleControl();
	    this.vibrationSwitch.setSpacing(62.0F);
	    this.vibrationSwitch.set(10,20,200,50);
	    this.vibrationSwitch.setOrder(4);
	    this.vibrationSwitch.setTextTexture(FontCache.getFont(0));
	    this.vibrationSwitch.setText(AppFrame.getString(R.string.str_vibration));
	    
	    this.soundOptionsButton = new CaptionControl(); 
	    this.soundOptionsButton.set(10,20,200,50);
	    this.soundOptionsButton.setOrder(5);
	    this.soundOptionsButton.setTextTexture(FontCache.getFont(0));
	    this.soundOptionsButton.setText(AppFrame.getString(R.string.str_sound_options));	  	  	
	    // Only the sound-options button centres its text.
	    this.soundOptionsButton.setAlignText(ENUM_ALIGN_TEXT.AT_CENTER_CENTER);
	    
		// The back button stays outside the scroll panel and takes order 6, after the five grouped
		// controls.
		this.backButton = new DirectionButtons(true);
		this.backButton.setPosition(0, 261);
		this.backButton.setOrder(6);
		this.backButton.setTextTexture(FontCache.getFont(0));
		this.backButton.setText(AppFrame.getString(R.string.str_soft_back));	  	  	
		
	    //Add buttons to button group
		this.buttonGroup.addChild(this.textureFilteringSlider);
		this.buttonGroup.addChild(this.lightFilteringSlider);
		this.buttonGroup.addChild(this.brightnessSlider);
		this.buttonGroup.addChild(this.vibrationSwitch);
		this.buttonGroup.addChild(this.soundOptionsButton);
		
		this.buttonGroup.setSpacing(0);
		addChild(this.buttonGroup);	
		addChild(this.backButton);
		
	}
	@Override
	public void onShow()
	{
		// Loads the record before reading it, then copies each stored value into its control. The
		// fields must already be set by buildMenu, or these calls throw NullPointerException.
		GameSaveManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave globalMenuInfo = GameSaveManager.getGlobalMenuInfo();
		this.vibrationSwitch.setOn(globalMenuInfo.isVibrationEnable());
		this.textureFilteringSlider.setValue(globalMenuInfo.getTextureFiltering());
		this.lightFilteringSlider.setValue(globalMenuInfo.getLightFiltering());
		this.brightnessSlider.setValue(globalMenuInfo.getBrightness_0_to_9());
	}
	public void onHide()
	{
		// Persists every change that onControlSelected wrote into the record while the menu was
		// shown.
		GameSaveManager.saveGlobalMenuInfo();
	}
}
