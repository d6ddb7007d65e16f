/*
 * Full-screen menu that restarts LogoScene.gameScene on show and again on hide, with the fourth
 * keyframe argument going from 1 to 0 on show and from 0 to 1 on hide, each with 2000 as the last
 * argument. Selecting any control opens a new GameScreen; back returns through AppFrame.goBack.
 */
package com.quaveto.levelselect;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;
import com.quaveto.GameScreen;
import com.quaveto.LogoScene;

import javax.microedition.khronos.opengles.GL10;

public class TransitionScreen extends Menu {

	public TransitionScreen() {
		set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
	}

	public TransitionScreen(String name, int id) {
		super(name, id);
		set(0, 0, ScreenConfig.getViewWidth(), ScreenConfig.getViewHeight());
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void update(long dt) {
		super.update(dt);
	}

	@Override
	public void onControlSelected(GLControl control) {
	}

	@Override
	public void onInput(GLControl control, InputState state) {
	}

	@Override
	public void onToggle(GLControl control, boolean state) {
	}

	@Override
	public void draw(GL10 gl) {
		super.draw(gl);
	}

	@Override
	public void onSelect(GLControl control) {
		// Any selection starts the game screen; the control is not checked.
		AppFrame.getInstance().setScreen(new GameScreen());
	}

	@Override
	public void onShow() {
		LogoScene.gameScene.reset();
		LogoScene.gameScene.addKeyframe(0, 0, 0, 1, 2000);
		LogoScene.gameScene.setTarget(0, 0, 0, 0, 2000);
		LogoScene.gameScene.start();
	}

	@Override
	public void onHide() {
		// Each call resets first, so a hide that comes before the show run ends starts the reverse
		// run from its own keyframe.
		LogoScene.gameScene.reset();
		LogoScene.gameScene.addKeyframe(0, 0, 0, 0, 2000);
		LogoScene.gameScene.setTarget(0, 0, 0, 1, 2000);
		LogoScene.gameScene.start();
	}

	public void buildMenu(GL10 gl) {
	}

	@Override
	public void onBack() {
		AppFrame.goBack();
	}
}
