/*
 * Non-focusable ScrollPanel child that only takes up vertical space: its update, draw and onInput
 * do nothing, and it reports that it cannot move up or down.
 */
package com.quaveto.menu;

import com.zenneTia.input.InputState;
import com.zenneTia.menu.base.GLControl;

import javax.microedition.khronos.opengles.GL10;

class ScrollPanelSpacer extends GLControl {
	
	final ScrollPanel	owner;
	/**
	 * Margin value passed in by addSpacer.
	 */
	int				gap;

	public ScrollPanelSpacer(ScrollPanel owner) {
		super();
		
		this.owner = owner;
		setFocusable(false);
	}

	@Override
	public void destroy() {
	}

	@Override
	public boolean canMoveDown() {
		return false;
	}

	@Override
	public boolean canMoveUp() {
		return false;
	}
	
	@Override
	public void reset() {
	}

	@Override
	public void update(long gameTime) {
	}

	@Override
	public void onInput(InputState state) {
	}

	@Override
	public void draw(GL10 gl) {
	}

	@Override
	public void onSelectedChanged(boolean newSelected) {
	}
}
