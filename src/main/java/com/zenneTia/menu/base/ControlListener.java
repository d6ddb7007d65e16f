/*
 * Control event callbacks, each receiving the GLControl that raised it, so one listener can serve
 * several.
 */
package com.zenneTia.menu.base;

import com.zenneTia.input.InputState;

public interface ControlListener {
	public void onValue(GLControl c, int value);
	public void onInput(GLControl c, InputState state);
	public void onToggle(GLControl c, boolean toggleOn);
	public void onSelect(GLControl c);
}
