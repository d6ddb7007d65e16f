/*
 * Full-screen audio settings menu made of a side text bubble, a panel with a ScrollPanel of sound
 * and music toggles and volume sliders, and one back soft key. The controls edit the shared
 * GlobalMenuInfoSave. onShow reloads the save and copies each value into its control, onSelect
 * writes the selected control's value back, and onHide saves it. The back key goes through onBack,
 * which pops this menu or exits the app when there is no MenuManager.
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
import com.quaveto.game_core.FontStyles;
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

public class SoundMenu extends Menu
{
	public GLSnakeVerticalTextBubble soundBubble;

	// Panel
	public MenuBackground soundPanel;

	public ToggleControl soundToggle;
	public SliderControl soundVolumeSlider;
	public ToggleControl musicToggle;
	public SliderControl musicVolumeSlider;
	public ScrollPanel optionsLayout;

	public DirectionButtons backSoftKey;

	// Constructor
	public SoundMenu() {
		super();
		set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
	}

	// Constructor
	public SoundMenu(String name, int id)
	{
		super(name, id);
		set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void update(long frameDuration) {
		super.update(frameDuration);
	}

	@Override
	public void onControlSelected(GLControl control) {
	}

	@Override
	public void onInput(GLControl control, InputState inputState) {
	}

	@Override
	public void onToggle(GLControl control, boolean isToggleOn) {
	}

	@Override
	public void draw(GL10 gl)
	{
		super.draw(gl);
	}

	@Override
	public void onSelect(GLControl control) {
		
    	// The save is fetched on every selection, including back; each branch below writes only
    	// the field that belongs to the control that fired.
    	GlobalMenuInfoSave save = GameSaveManager.getGlobalMenuInfo();
		
			if(soundToggle == control)
				save.setSoundEnable(soundToggle.isOn());

			if(soundVolumeSlider == control)
				save.setSoundVolume( soundVolumeSlider.getValue() );

			if(musicToggle == control)
				save.setMusicEnable( musicToggle.isOn() );

			if( musicVolumeSlider == control)
				save.setMusicVolume( musicVolumeSlider.getValue() );
			
			if( backSoftKey == control )
				onBack();
	}

	public void init(GL10 gl) throws IOException,IllegalAccessException
	{
		FontStyles.loadMainWhiteFont();
		FontStyles.loadWindowWhiteFont();
		
		soundBubble = new GLSnakeVerticalTextBubble(ENUM_ALIGN_ROT_TEXT.AT_RIGHT);
		soundBubble.setFont( FontCache.getFont(1));
		soundBubble.setText( AppFrame.getString(R.string.str_sound_bubble) );
		// Same placement as the pause bubble: shifted left by twice its inset and widened to
		// match, so its right edge stays at getWidth().
		soundBubble.set(-soundBubble.getLeft()*2, 20, 
				soundBubble.getWidth() + soundBubble.getLeft()*2, 210);
		
		addChild(soundBubble);

		soundPanel = new MenuBackground();
		// Unlike the pause and quit panels, this one is not recentered, so 115,58 is its final
		// top-left corner.
		soundPanel.set(115, 58, 337, 260);
		
		addChild(soundPanel);

		optionsLayout = new ScrollPanel();

	    // These lines compute the panel's interior: 337x260 with an 8-pixel inset on each side
	    // gives a 321x244 area starting at 123,66.
	    int panelX = soundPanel.left + soundPanel.getLeft();
	    int panelY = soundPanel.top + soundPanel.getTop();
	    int panelW = soundPanel.width - soundPanel.getLeft() * 2;
	    int panelH = soundPanel.height - soundPanel.getTop() * 2;
	    
	    optionsLayout.set(panelX, panelY, panelW, panelH);
	    
	    
	    
	    
		soundToggle = new ToggleControl();
		soundToggle.setSpacing(62.0F);
		soundToggle.set(10, 20, 200, 50);
		soundToggle.setOrder(1);
		soundToggle.setFont(FontCache.getFont(0));// main white font
		soundToggle.setText(AppFrame.getString(R.string.str_sound));
		
		// The sound toggle is the only control that has select() called on it at init.
		soundToggle.select();
		
		
		
		soundVolumeSlider = new SliderControl();
		soundVolumeSlider.setSpacing(62.0F);
		soundVolumeSlider.set(10, 20, 200, 50);
		soundVolumeSlider.setOrder(2);
		soundVolumeSlider.setFont(FontCache.getFont(0));// main white font
		soundVolumeSlider.setText(AppFrame.getString(R.string.str_sound_volume));
		// The sound and music sliders take separate maximums from the save class, and onShow loads
		// the stored volumes into them.
		soundVolumeSlider.setMaxValue(GlobalMenuInfoSave.SOUNDS_MAX_VOLUME);
		
		
		
		musicToggle = new ToggleControl();
		musicToggle.setSpacing(62.0F);
		musicToggle.set(10, 20, 200, 50);
		musicToggle.setOrder(3);
		musicToggle.setFont(FontCache.getFont(0));// main white font
		musicToggle.setText(AppFrame.getString(R.string.str_music));
		
		
		
		musicVolumeSlider = new SliderControl();
		musicVolumeSlider.setSpacing(62.0F);
		musicVolumeSlider.set(10, 20, 200, 50);
		musicVolumeSlider.setOrder(4);
		musicVolumeSlider.setFont(FontCache.getFont(0));// main white font
		musicVolumeSlider.setText(AppFrame.getString(R.string.str_music_volume));
		musicVolumeSlider.setMaxValue(GlobalMenuInfoSave.MUSIC_MAX_VOLUME);
		
		
		
		optionsLayout.addChild(soundToggle);
		optionsLayout.addChild(soundVolumeSlider);
		optionsLayout.addChild(musicToggle);
		optionsLayout.addChild(musicVolumeSlider);
		
		optionsLayout.setSpacing(0);
		
		addChild(optionsLayout);
		
		
		// The only soft key in this menu; it is built with true, like the left keys in the other
		// menus, and placed at x 0.
		backSoftKey = new DirectionButtons(true);
		backSoftKey.setPosition(0,261);
		backSoftKey.setOrder(5);
		backSoftKey.setFont(FontCache.getFont(0));//main white font
		backSoftKey.setText(AppFrame.getString(R.string.str_soft_back));
		
		addChild(backSoftKey);
	}

	@Override
	public void onBack() {
		MenuManager menuManager = AppFrame.getInstance().getMenuManager();

		// With no MenuManager the app exits instead of returning.
		if (menuManager == null)
			AppFrame.exit();
		else
			menuManager.popMenu();
	}

	@Override
	public void onShow() {
		// Loads the stored settings before copying each one into its toggle or slider.
		GameSaveManager.loadGlobalMenuInfo();
		GlobalMenuInfoSave save = GameSaveManager.getGlobalMenuInfo();
		        
		soundToggle.setOn( save.isSoundEnable() );           
		soundVolumeSlider.setValue( save.getSoundVolume() );
		musicToggle.setOn( save.isMusicEnable() );    
		musicVolumeSlider.setValue( save.getMusicVolume() );
		
	}

	@Override
	public void onHide() {
		// Saves the toggle and volume values that onSelect wrote into the shared save.
		GameSaveManager.saveGlobalMenuInfo();
	}
}
