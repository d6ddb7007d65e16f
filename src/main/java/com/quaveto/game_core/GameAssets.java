/*
 * Two font loaders that screens call while loading: load brings in font 0 and prepare brings in
 * font 1, and each lets FontStyles' exceptions pass straight up.
 */
package com.quaveto.game_core;

import java.io.IOException;

/**
 * Shared assets a screen loads first, with texture loading paused: the fonts its menus draw with
 * (font 0 main white, font 1 window white), as the other screens load them.
 */
public final class GameAssets
{
	/**
	 * Loads the main menu font (font 0).
	 */
	public static final void load() throws IOException, IllegalAccessException
	{
		FontStyles.loadMainWhiteFont();
	}

	/**
	 * Loads the menu window font (font 1).
	 */
	public static final void prepare() throws IOException, IllegalAccessException
	{
		FontStyles.loadWindowWhiteFont();
	}
}
