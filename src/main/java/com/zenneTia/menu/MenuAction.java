package com.zenneTia.menu;

import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;

/**
 * Pending menu action passed as timer data
 *
 */
public final class MenuAction {
	/**
	 * Filled by postMenuEvent and read back in the timer callbacks.
	 */
	Menu menu;
	GLControl control;
	
}
