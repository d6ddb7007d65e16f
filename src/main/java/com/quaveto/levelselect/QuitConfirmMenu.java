/*
 * Confirmation dialog with a centered question box and yes/no soft keys along the bottom. Yes
 * replaces the current scene with a new MainGameScene. No goes through onBack and pops this menu
 * from the MenuManager. init must run first, because onSelect compares the pressed control against
 * the keys it creates.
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
import com.quaveto.MainGameScene;
import com.quaveto.R;
import com.quaveto.menu.DirectionButtons;
import com.quaveto.menu.ScrollableTextBox;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public final class QuitConfirmMenu extends Menu {

	public MenuBackground quitPanel;

	public ScrollableTextBox questionText;

	public DirectionButtons yesSoftKey;
	public DirectionButtons noSoftKey;

	// Constructor
	public QuitConfirmMenu() {
		super();

		set(0, 0, ScreenConfig.getViewWidth(),
				ScreenConfig.getViewHeight());
	}

	// Constructor
	public QuitConfirmMenu(String name, int id) {
		super(name, id);

		set(0, 0, ScreenConfig.getViewWidth(),
				ScreenConfig.getViewHeight());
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
	public void draw(GL10 gl) {
		super.draw(gl);
	}

	@Override
	public void onSelect(GLControl control) {
		
		// The scene is switched directly through AppFrame, without popping this menu first.
		if(yesSoftKey == control)
		{
			//go to main menu
			AppFrame.getInstance().setScene( new MainGameScene() );
		}
		
		// A control can equal only one key, so at most one of these branches runs.
		if(noSoftKey == control)
			onBack();

	}

	public void init(GL10 gl) throws IOException,
			IllegalAccessException {

		quitPanel = new MenuBackground();
		
		// Only the 280x150 size is kept, because setPosition recenters the panel. The centering
		// must happen before questionText.set, which reads the panel's final left and top.
		quitPanel.set(100, 70, 280, 150);
		quitPanel.setPosition((ScreenConfig.getViewWidth() >> 1)
				- (quitPanel.width >> 1),
				(ScreenConfig.getViewHeight() >> 1)
						- (quitPanel.height >> 1));

		questionText = new ScrollableTextBox();
		// The text box fills the panel minus its border inset on every side: a 280-wide panel with
		// a 12-pixel inset gives a width of 256.
		questionText.set(quitPanel.left + quitPanel.getLeft(), quitPanel.top + quitPanel.getTop(),
				quitPanel.width - quitPanel.getLeft()*2, quitPanel.height -quitPanel.getTop()*2);
		questionText.setFont(FontCache.getFont(0));// main white font
		questionText.setText( AppFrame.getString(R.string.str_quit_to_main_menu_question));


		yesSoftKey = new DirectionButtons(true);
		yesSoftKey.setPosition(0,261);
		yesSoftKey.setOrder(1);
		yesSoftKey.setFont(FontCache.getFont(0));//main white font
		yesSoftKey.setText(AppFrame.getString(R.string.str_soft_yes));

		noSoftKey = new DirectionButtons(false);
		noSoftKey.setPosition(0, 261);
		noSoftKey.setPosition(ScreenConfig.getViewWidth()
				- noSoftKey.width, 261);
		noSoftKey.setOrder(2);
		noSoftKey.setFont(FontCache.getFont(0));
		noSoftKey.setText(AppFrame.getString(R.string.str_soft_no));
		
		// The select() call goes to the no key, not the yes key.
		noSoftKey.select();
		
		// Children are added only after all of them are configured, with the panel added ahead of
		// the text box.
		addChild(quitPanel);
		addChild(questionText);
		addChild(yesSoftKey);
		addChild(noSoftKey);
	}

	@Override
	public void onBack() {
		MenuManager menuManager = AppFrame.getInstance().getMenuManager();

		// Unlike onBack in the other menus, a missing manager does nothing here instead of exiting
		// the app.
		if (menuManager != null)
			menuManager.popMenu();
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}
}
