/*
 * Registers three bitmap fonts with FontCache. Each one is given '~', a string listing the
 * characters it covers, a font name and two size values. main_white and main_white_feint cover the
 * same character list and differ only in name and sizes.
 */
package com.quaveto.game_core;

import com.zenneTia.gl.font.FontCache;

import java.io.IOException;
import java.util.ArrayList;

public final class FontStyles 
{
    
	private static final ArrayList fonts = new ArrayList( 5 );
	
	public static final void loadMainWhiteFont() throws IOException, IllegalAccessException
	{
		FontCache.loadFont( '~', "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+-*/=%\"'#@&_(),.;:?!\\\u00a9\u00ae^abcdefghijklmnopqrstuvwxyz\u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b\u0105\u0107\u0119\u0142\u0144\u00f3\u015b\u017a\u017c", "main_white", 22, 25 );
	}

	public static final void loadMainWhiteFeintFont() throws IOException, IllegalAccessException
	{
		FontCache.loadFont( '~', "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+-*/=%\"'#@&_(),.;:?!\\\u00a9\u00ae^abcdefghijklmnopqrstuvwxyz\u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b\u0105\u0107\u0119\u0142\u0144\u00f3\u015b\u017a\u017c", "main_white_feint", 18, 21 );
	}
	
	public static final void loadWindowWhiteFont() throws IOException, IllegalAccessException
	{
		// window_white lists only upper-case letters and a few of the extra characters from the
		// main list. It has no digits, lower case or punctuation.
		FontCache.loadFont( '~', "ABCDEFGHIJKLMNOPQRSTUVWXYZ\u0104\u0106\u0118\u0141\u0143\u00d3\u015a\u0179\u017b", "window_white", 31, 35 );
	}
}
