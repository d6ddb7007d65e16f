/*
 * Keeps a process-wide list of loaded fonts, addressed by their position in it. loadFont either
 * reuses a font with the same source path and characters or builds and appends a new one, and
 * getFont wraps an entry in a fresh TextRenderer. reloadAll only marks fonts; the rebuild happens
 * the next time getFont or loadFont reaches that font.
 */
package com.zenneTia.gl.font;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.gl.texture.GLTex;

import java.io.IOException;
import java.util.ArrayList;

public final class FontCache {

	/**
	 * Raw list of Font; an index stays valid until clearAll empties it.
	 */
	private final static ArrayList fonts = new ArrayList(5);

	public FontCache(){
		
	}
	
	/**
	 * Returns null for an empty list, an index outside 0 to size - 1 or a null entry. Each call
	 * creates a new TextRenderer that shares the same Font.
	 */
	public final static TextRenderer getFont(int fontIndex) throws IOException, IllegalAccessException {
		TextRenderer renderer = null;
		if(fonts.isEmpty()) return renderer;
		if(fontIndex < 0 || fontIndex > fonts.size() - 1) return renderer;
		
		renderer = new TextRenderer();
		Font font = (Font)fonts.get(fontIndex);
		if(font != null){
			// reload the font if it was marked for reloading
			if(font.reloadPending == true){
				font.reload();
			}
			renderer.setFont(font);
		}else{
			renderer = null;
		}
		return renderer;
	}
	
	/**
	 * A match needs a case-insensitively equal source path and the same characters in the same
	 * order; released fonts, whose chars are null, are skipped.
	 */
	public static Font findFont(char[] chars, String fontPath){
		if(fonts.isEmpty()) return null;
		int n = fonts.size();
		for(int i = 0; i < n; i++){
			boolean diffCharsFound = false;
			Font font = (Font)fonts.get(i);
			GLTex t = font.texture;
			char[] fontChars = font.chars;
			if(fontChars != null && t != null){
				// check if the already loaded font is the one we want
				if(t.getSourceName().equalsIgnoreCase(fontPath) && 
				   (fontChars.length == chars.length)){
					
					for(int j = 0; j < fontChars.length; j++){
						if(fontChars[j] != chars[j]){
							diffCharsFound = true;
							break;
						}
					}
					if(diffCharsFound == false){
						return font;
					}
				}
			}
		}
		return null;
	}

	public final static void reloadAll(){
		if(fonts.isEmpty()) return;
		int n = fonts.size();
		for(int i = 0; i < n; i++){
			((Font)fonts.get(i)).setReloadPending(true);
		}
	}
	
	public final static void loadFont(char defChar, String chars, String fontPath, int cellWidth, int cellHeight) throws IOException, IllegalAccessException {
		if(chars == null) return;
		// The default character is appended, so "AB" with '?' becomes "AB?", and the default is
		// always the last glyph.
		chars = chars + defChar;
		char[] charAr = chars.toCharArray();
		if(charAr == null || charAr.length == 0) return;
		if(fontPath == null) return;
		Font font = findFont(charAr, fontPath);
		if(font != null){
			if(font.reloadPending == true){
				font.reload();
			}
		}else{
			// A new font is appended even when its texture did not load, in which case it has no
			// sprites.
			font = new Font();
			font.build(defChar, charAr, fontPath, cellWidth, cellHeight);
			fonts.add(font);
		}		
	}

	public final static void setScale(int index, float scale) {
		if(fonts.isEmpty()) return;
		if(index < 0 || index > fonts.size() - 1) return;
		Font font = (Font)fonts.get(index);
		if(font != null){
			font.scale = scale;
		}
	}
		
	public final static void clearAll() {
		if(fonts.isEmpty() == false){
			int n = fonts.size();
			for(int i = 0; i < n; i++){
				((Font)fonts.get(i)).release();
			}
		}
		fonts.clear();
		AppFrame.onFontsReleased();
	}
	
}
