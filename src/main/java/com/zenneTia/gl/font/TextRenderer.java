package com.zenneTia.gl.font;

import com.zenneTia.gl.GLManager;
import com.zenneTia.h.collections.IntList;
import com.zenneTia.native_libs.NativeLib;
import com.zenneTia.sprite.Sprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws bitmap-font text from a Font's glyph sprites. It also builds reusable ImageData layouts,
 * where pixels holds glyph ids and memory holds glyph counts, one entry per line.
 */
public final class TextRenderer {
	
	private Font font;
	
	private float red, green, blue, alpha; 
	private boolean tinted;

	public float spacing; //extra space between glyphs
	private float offsetX; //extra space before each line and between lines
	
	private int digitCount;
	private final char[] digitBuffer = new char[20]; //holds the characters of a formatted int

	private final int SPACE = ' '; //character codes used in layouts
	private final int COLON = ':';
	private final int ZERO = '0';
	private final int MINUS = '-';

	
	/**
	 * With opaque white the tinted flag starts false, so drawing leaves the texture environment
	 * alone until a colour is set.
	 */
	public TextRenderer() {
		setColorAlpha(1f, 1f, 1f, 1f);
	}

	
	//gets the width of any glyphs which are missing from the font
	public float getMissingWidth(){
		return font.maxGlyphWidth;
	}
	
	
	//gets the width of a specified int value
	public final float measureInt(int value) {
		// digitBuffer and digitCount are shared with drawInt and layoutInt, so these calls must
		// not overlap on one renderer.
		digitCount = 0;

		if (value == 0) {
			digitBuffer[digitCount++] = '0';		
		} else {
			if (value < 0) {
				digitBuffer[digitCount++] = '-';
				value = -value;
			} 
			
			if (value < 10) {
				digitBuffer[digitCount++] = (char) (ZERO + value);			
			} else {
				//get the num digits
				int div = 10;
				// Finds the largest power of ten at or below value. For 345, div ends at 100, and
				// the loop below then emits 3, 4, 5.
				while ((value / div) > 9) {
					div *= 10;
				}

				int c;
				while (div >= 1) {
					c = value / div;
					digitBuffer[digitCount++] = (char) (ZERO + c);
					value = value % div;
					div /= 10;
				}
			}
		}

		// The result includes the leading offsetX that drawInt also applies, so measure and draw
		// agree.
		float offset = offsetX;

		int glyphIdx, idx;
		char chr;

		//do layout
		if (digitCount > 0) {
			for (idx = 0; idx < digitCount; idx++) {
				chr = digitBuffer[idx];

				//find the glyph representing the current character
				glyphIdx = -1;
				// This is a linear search of font.chars from the end, not the charBuffer lookup
				// used for strings. A character missing from chars advances by maxGlyphWidth.
				for (int i = font.chars.length; --i >= 0; ) {
					if (font.chars[i] == chr) {
						glyphIdx = i;
						break;
					}
				}

				if (glyphIdx >= 0) {
					offset += spacing + font.glyphRegions[glyphIdx].width;
				} else {
					offset += font.maxGlyphWidth;
				}
			}
		}

		return offset;
	}
	
	
	//measures the width of a laid-out string (using "layout")
	public final float measureLayout(ImageData layout) {
		float offset = 0;

		if (layout != null && font != null && font.glyphSprites != null && layout.memory != null && !layout.memory.isEmpty()) {
			// The glyph count comes from memory entry 0, not pixels.length, because pixels is
			// reused and may be longer than the current text.
			int count = layout.memory.getSafe(0);

			int glyphIdx;
			for (int idx = 0; idx < count; idx++) {				
				glyphIdx = layout.pixels[idx];
				if (glyphIdx >= 0) {
					offset += spacing + font.glyphRegions[glyphIdx].width;
				} else {
					offset += font.maxGlyphWidth;
				}
			}
		}

		return offset;
	}
	
	//gets the width of a specified string value
	public final float measureText(String str) {
		float offset = 0;

		if (str != null && font != null && font.glyphSprites != null && font.charBuffer != null) {

			int glyphIdx;
			char chr;
			for (int idx = 0; idx < str.length(); idx++) {
				chr = str.charAt(idx);
				glyphIdx = NativeLib.fontCharToID(font.charBuffer, chr);
				if (glyphIdx >= 0) {
					offset += spacing + font.glyphRegions[glyphIdx].width;
				} else {
					offset += font.maxGlyphWidth;
				}
			}
		}

		return offset;
	}

	//converts an int to a layout which can be drawn with drawLayout
	public ImageData layoutInt(int value, ImageData layout) {
		ImageData result;

		if (font != null && font.charBuffer != null) {

			//convert int to chars and put in buffer (make sure digitBuffer is big enough for maximum value)
			digitCount = 0;

			if (value == 0) {
				digitBuffer[digitCount++] = '0';		
			} else {
				if (value < 0) {
					digitBuffer[digitCount++] = '-';
					value = -value;
				} 
				
				if (value < 10) {
					digitBuffer[digitCount++] = (char) (ZERO + value);			
				} else {
					//get the num digits
					int div = 10;
					while ((value / div) > 9) {
						div *= 10;
					}

					int c;
					while (div >= 1) {
						c = value / div;
						digitBuffer[digitCount++] = (char) (ZERO + c);
						
						value = value % div;
						div /= 10;
					}
				}
			}
						
			if (layout == null) {
				layout = new ImageData();
			}
			
			//create a temp buffer containing the full string range
			if (layout.pixels != null) {
				// The buffer only ever grows. Stale ids past digitCount stay in place and are
				// ignored because of the count stored below.
				if (digitCount > layout.pixels.length) {
					layout.pixels = new int[digitCount];
				}
			} else {
				layout.pixels = new int[digitCount];
			}

			//copy all glyph chars from the digit buffer (do in reverse)
			final int[] tmpBuffer = layout.pixels;
			for (int idx = digitCount; --idx >= 0; ) {
				tmpBuffer[idx] = digitBuffer[idx];
			}

			//now convert these into font glyphs (do this in-place)
			NativeLib.fontCharToIDs(font.charBuffer, layout.pixels, digitCount);
				
			if(layout.memory == null) {
				layout.memory = new IntList(1);
			}

			layout.memory.clear();
			layout.memory.add(digitCount);

			// Zero width and height mark a single-line layout. The draw methods then read only
			// memory entry 0.
			layout.width = 0;
			layout.height = 0;
			
			result = layout;
		} else {
			result = null;
		}

		return result;
	}
	
	/**
	 * minutes and seconds are given as digit pairs: index 1 is the tens digit and index 0 the
	 * units digit.
	 */
	public ImageData layoutTime(int hour, int[] minutes, int[] seconds, ImageData layout){
		ImageData result;
		
		if (font != null && font.charBuffer != null) {
						
			if (layout == null) {
				layout = new ImageData();
			}
			
			//create a temp buffer containing the full string range
			if (layout.pixels != null) {
				if (7 > layout.pixels.length) {
					layout.pixels = new int[7];
				}
			} else {
				layout.pixels = new int[7];
			}

			final int[] tmpBuffer = layout.pixels;
			// The hour is shown only from 1 to 9, as h:mm:ss. Otherwise the layout is mm:ss padded
			// with two spaces, so the glyph count is always 7.
			if(hour > 0 && hour < 10){
				tmpBuffer[0] = ZERO + hour;
				tmpBuffer[1] = COLON;
				tmpBuffer[2] = ZERO + minutes[1];
				tmpBuffer[3] = ZERO + minutes[0];
				tmpBuffer[4] = COLON;
				tmpBuffer[5] = ZERO + seconds[1];
				tmpBuffer[6] = ZERO + seconds[0];
			}else{
				tmpBuffer[0] = ZERO + minutes[1];
				tmpBuffer[1] = ZERO + minutes[0];
				tmpBuffer[2] = COLON;
				tmpBuffer[3] = ZERO + seconds[1];
				tmpBuffer[4] = ZERO + seconds[0];
				tmpBuffer[5] = SPACE;
				tmpBuffer[6] = SPACE;
			}
			
			//now convert these into font glyphs (do this in-place)
			NativeLib.fontCharToIDs(font.charBuffer, layout.pixels, 7);
				
			if(layout.memory == null) {
				layout.memory = new IntList(1);
			}

			layout.memory.clear();
			layout.memory.add(7);

			layout.width = 0;
			layout.height = 0;
			
			result = layout;
		} else {
			result = null;
		}

		return result;
	}
	
	//converts a string into glyphs and wraps it into lines fitting the given width
	public ImageData wrapText(String str, int maxWidth, int maxHeight, ImageData fmt) {		
		ImageData result;

		//lets check it is possible to lay out this text
		boolean isLayoutPossible = true;
		if (font == null || (maxWidth == 0 && maxHeight == 0) || str == null || str.length() < 1 || font.charBuffer == null) {
			isLayoutPossible = false;		
		}

		if (isLayoutPossible) {

			if (fmt == null) {
				fmt = new ImageData();
			}

			//create a temp buffer containing the full string range
			int len = str.length();
			if (fmt.pixels != null) {
				if (len > fmt.pixels.length) {
					fmt.pixels = new int[len];
				}
			} else {
				fmt.pixels = new int[len];
			}

			final int[] tmpBuffer = fmt.pixels;

			//store characters in the combo buffer
			for (int idx = 0; idx < len; idx++) {
				tmpBuffer[idx] = str.charAt(idx);
			}

			//now convert these into font glyphs (do this in-place)
			NativeLib.fontCharToIDs(font.charBuffer, fmt.pixels, len);

			if (fmt.memory == null) {
				fmt.memory = new IntList(100);
			}

			// Leaves room for two glyphs and never goes below 10. For example, maxWidth 100 with
			// maxGlyphWidth 12 gives 76.
			int maxW = maxWidth - (font.maxGlyphWidth * 2); //leave room for two glyphs
			if (maxW < 10) {
				maxW = 10;
			}

			// A nonzero width and height make the draw methods treat this as a multi-line layout.
			fmt.width = maxW;
			fmt.height = maxHeight;

			//build a list of words
			int glyphIdx, stopIdx, wordWidth, lineGlyphCount = 0, wordCount, strIdx;
			int chr;
			float offset = 0;
			fmt.memory.clear();

			IntList lineCounts = fmt.memory;
			for (strIdx = 0; strIdx < len;) {
				chr = tmpBuffer[strIdx];

				//line break found, end the current line including the break
				if (chr == font.defaultCharId || chr == font.backslashId || chr == font.slashId || chr == font.underscoreId) {
					lineCounts.add(lineGlyphCount + 1);

					lineGlyphCount = 0;
					offset = 0;
					strIdx++;
				} else if (chr == -1) {
					//missing glyph, counts as a blank of the missing-glyph width
					lineGlyphCount++;
					if (offset > 0) {
						offset += font.maxGlyphWidth;
						if (offset >= maxW) {
							lineCounts.add(lineGlyphCount);

							lineGlyphCount = 0;
							offset = 0;
						}
					}

					strIdx++;
				} else {
					//word may be on next line, add word to list
					wordCount = 0;
					wordWidth = 0;

					//do layout
					stopIdx = strIdx;
					while (stopIdx < len) {
						// The width is checked before each glyph is added. A word can therefore
						// overrun maxW by one glyph, which is what the two-glyph reserve absorbs.
						if (wordWidth + offset >= maxW) {
							break;
						}

						//find the next glyph
						glyphIdx = tmpBuffer[stopIdx];

						if (glyphIdx < 0 || glyphIdx == font.defaultCharId || glyphIdx == font.backslashId || glyphIdx == font.slashId || glyphIdx == font.underscoreId) {
							break;
						}

						//advance to next glyph in str offset
						stopIdx++;

						wordCount++;
						wordWidth += spacing + font.glyphRegions[glyphIdx].width;
					}

					//add the word being processed
					if (offset == 0) {
						//line starts here, add the word
						strIdx += wordCount;

						lineGlyphCount += wordCount;
						offset += wordWidth;

						//insert extra line count if word cut off
						if (offset >= maxW) {
							lineCounts.add(lineGlyphCount);

							lineGlyphCount = 0;
							offset = 0;
						}
					} else if (wordWidth + offset >= maxW) {
						//need to insert newline 
						lineCounts.add(lineGlyphCount);

						lineGlyphCount = 0;
						offset = 0;
					} else {
						//word fits on this line, add it
						lineGlyphCount += wordCount;
						offset += wordWidth;
						strIdx += wordCount;
					}
				}
			}

			//add the last block of words
			if (offset > 0 || lineGlyphCount > 0) {
				lineCounts.add(lineGlyphCount);
			}

			//store the total height of the wrapped block
			fmt.textHeight = (int) (getLineHeight() * lineCounts.size());

			result = fmt;
		} else {
			result = null;
		}

		return result;
	}

	//lays out text and returns a formatted block
	public ImageData layoutText(String str, ImageData fmt) {
		ImageData result;

		// This is a single-line layout. Unlike wrapText, an empty string gives a layout with a
		// count of 0 instead of null.
		if (font != null && str != null && font.charBuffer != null) {

			//reuse result image
			if (fmt == null) {
				fmt = new ImageData();
			}

			//create a temp buffer containing the full string range
			final int len = str.length();
			if (fmt.pixels != null) {
				if (len > fmt.pixels.length) {
					fmt.pixels = new int[len];
				}
			} else {
				fmt.pixels = new int[len];
			}

			final int[] tmpBuffer = fmt.pixels;

			//store characters in the combo buffer
			for (int idx = 0; idx < len; idx++) {
				tmpBuffer[idx] = str.charAt(idx);
			}

			//now convert these into font glyphs (do this in-place)
			NativeLib.fontCharToIDs(font.charBuffer, fmt.pixels, len);

			if (fmt.memory == null) {
				fmt.memory = new IntList(1);
			}

			fmt.memory.clear();
			fmt.memory.add(len);

			fmt.width = 0;
			fmt.height = 0;

			result = fmt;
		} else {
			result = null;
		}

		return result;
	}

	
	/**
	 * A null font is ignored. Setting a font also resets spacing to that font's scale.
	 */
	public void setFont(Font font){
		if(font != null){
			this.font = font;
			spacing = font.scale;
		}
	}
	
	
	public void setColor(float r, float g, float b) {
		red = r;
		green = g;
		blue = b;

		// Channels are compared after truncating to 0..255, so a value such as 0.999 still counts
		// as tinted.
		tinted = (int) (red * 255) != 255 || (int) (green * 255) != 255 || (int) (blue * 255) != 255 || (int) (alpha * 255) != 255;
	}

	public void setColorAlpha(float r, float g, float b, float a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;

		tinted = (int) (red * 255) != 255 || (int) (green * 255) != 255 || (int) (blue * 255) != 255 || (int) (alpha * 255) != 255;
	}
	
	//binds the font texture
	public void bindTexture(GL10 gl){
		// Binding goes through the font texture's draw with false. Call this before drawing glyph
		// sprites if they rely on a bound texture.
		if(font != null && font.texture != null){
			font.texture.bind(gl, false);
		}
	}
	
	//draws an int value scaled at the specified position
	public final void drawInt(GL10 gl, int x, int y, int value, float scale) {
		if (font != null) {
			//convert int to chars and put in buffer (make sure digitBuffer is big enough for maximum value)
			digitCount = 0;

			if (value == 0) {
				digitBuffer[digitCount++] = (char) (ZERO);
			} else {
				if (value < 0) {
					digitBuffer[digitCount++] = (char) (MINUS);
					value = -value;
				}
				
				if (value < 10) {
					digitBuffer[digitCount++] = (char) (ZERO + value);
				} else {
					//get the num digits
					int div = 10;
					while ((value / div) > 9) {
						div *= 10;
					}

					int c;
					while (div >= 1) {
						c = value / div;
						digitBuffer[digitCount++] = (char) (ZERO + c);
						value = value % div;
						div /= 10;
					}
				}
			}


			//render buffer
			if (digitCount > 0) {

				//resets the batch if used
				if (font.batch != null) {
					// The font batch is reset before drawing new glyphs.
					font.batch.draw(gl);
				}

				//start x location
				float x2 = x + offsetX;

				int glyphIdx, idx;
				float sW, sH, w, h;
				char chr;

				for (idx = 0; idx < digitCount; idx++) {
					chr = digitBuffer[idx];
					
					//find the glyph representing the current character
					glyphIdx = -1;
					for(int i=font.chars.length; --i>=0; ){
						if(font.chars[i] == chr){
							glyphIdx = i;
							break;
						}
					}
					
					if (glyphIdx >= 0) {
						//store original sizes
						Sprite sprite = font.glyphSprites[glyphIdx];
						sW = sprite.width;
						sH = sprite.height;

						//set scaled sizes
						w = (spacing + font.glyphRegions[glyphIdx].width) * scale;
						h = font.glyphRegions[glyphIdx].height * scale;

						// Culling is turned off so a scaled glyph is not dropped. The sprite's own
						// rect and cull flag are restored afterwards, because glyph sprites are
						// shared by every caller.
						boolean culled = sprite.isCullable();
						sprite.setCullable(false);						
						sprite.setRect(x2, y, w, h);
						sprite.draw(gl, false);
						x2 += w;

						//restore untransformed size
						sprite.setRect(0, 0, sW, sH);
						sprite.setCullable(culled);
					} else {
						x2 += font.maxGlyphWidth * scale;
					}
				}
			}
		}
	}

	//draws a string line at the specified position
	public void drawText(GL10 gl, int x, int y, String text) {
		if (gl != null && text != null && font != null && font.glyphSprites != null && font.charBuffer != null) {

			//resets the batch if used
			if (font.batch != null) {
				font.batch.draw(gl);
			}

			// MODULATE multiplies the glyph texture by the colour. The state is put back to white
			// and REPLACE at the end, so later draws are not tinted.
			if(tinted){
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
				gl.glColor4f(red, green, blue, alpha);
			}
			
			//start x location
			float x2 = x + offsetX;
			int glyphIdx;
			char chr;

			for (int idx = 0; idx < text.length(); idx++) {
				chr = text.charAt(idx);
				// Text is drawn one line only. Breaks in the string are not handled here.
				glyphIdx = NativeLib.fontCharToID(font.charBuffer, chr);

				if (glyphIdx >= 0) {
					Sprite sprite = font.glyphSprites[glyphIdx];
					
					sprite.setPosition(x2, y);
					sprite.draw(gl, false);
					x2 += spacing + font.glyphRegions[glyphIdx].width;					
				} else {
					x2 += font.maxGlyphWidth;
				}
			}

			if(tinted){
				gl.glColor4f(1, 1, 1, 1);
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			}
		}
	}

	
	//a version of the draw text accepting ImageData memory only 
	public void drawLayoutRotated(GL10 gl, ImageData layout, int x, int y, int boxTop, float angle, int[] marginLeft) {		
		if (gl != null && layout != null && layout.pixels != null && font != null && font.glyphSprites != null) {

			//resets the batch if used
			if (font.batch != null) {
				font.batch.draw(gl);
			}

			if(tinted){
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
				gl.glColor4f(red, green, blue, alpha);
			}
			
			if(layout.width != 0 && layout.height != 0){
				//clip to the layout size
				GLManager.setClip(x, y, layout.width, layout.height);

				Sprite sprite;
								
				int idx = 0, glyphIdx, lineNum, charCount;
				float x1, y1;
				
				int[] lineCounts = layout.memory.toArray();
				
				//do layout
				int lineCount = layout.memory.size();
					
				// Drawing starts boxTop above y, so a caller can scroll the block by raising
				// boxTop.
				y1 = y - boxTop;
				
				for(lineNum = 0; lineNum < lineCount; lineNum++){
					
					charCount = lineCounts[lineNum];
					
					x1 = x + offsetX;
					
					for(int charNum = 0; charNum < charCount; charNum++){
						
						//fill text region with text
						glyphIdx = layout.pixels[idx++];
	
						if (glyphIdx >= 0) {
							sprite = font.glyphSprites[glyphIdx];

							boolean culled = sprite.isCullable();
							sprite.setCullable(false);
							sprite.setPosition(0, 0);
							
							//rotate character
							gl.glPushMatrix();
							// The rotation is applied before the translation, so each glyph's
							// position is measured in the rotated frame. The whole line turns
							// about the origin, not about each glyph.
							gl.glRotatef(angle, 0, 0, 1);
							gl.glTranslatef(x1, y1, 0);
														
							sprite.draw(gl, true);
							
							//restore matrix
							gl.glPopMatrix();
							sprite.setCullable(culled);
								
							x1 += spacing + font.glyphRegions[glyphIdx].width;
						} else {
							x1 += font.maxGlyphWidth;
						}
						
						if(marginLeft != null){
							// marginLeft is indexed by position within the line and must be at
							// least as long as the longest line.
							x1 += marginLeft[charNum];
						}
					}
	
					// Lines are spaced by cellHeight plus offsetX, matching getTextHeight.
					y1 += font.cellHeight + offsetX;
				}
				
				GLManager.restoreClip();
			}else{
				Sprite sprite;
				
				int idx, glyphIdx, charCount;
				float x1, y1;
							
				charCount = layout.memory.get(0);
				
				//do layout
				y1 = y;
				x1 = x + offsetX;
				
				for(idx = 0; idx < charCount; idx++){
					//fill text region with text
					glyphIdx = layout.pixels[idx];

					if (glyphIdx >= 0) {
						sprite = font.glyphSprites[glyphIdx];

						boolean culled = sprite.isCullable();
						sprite.setCullable(false);
						sprite.setPosition(0, 0);
						
						//rotate character
						gl.glPushMatrix();
						gl.glRotatef(angle, 0, 0, 1);
						gl.glTranslatef(x1, y1, 0);
													
						sprite.draw(gl, true);
						
						//restore matrix
						gl.glPopMatrix();
						
						sprite.setCullable(culled);
							
						x1 += spacing + font.glyphRegions[glyphIdx].width;
					} else {
						x1 += font.maxGlyphWidth;
					}
					
					// On a single line the margin array may be shorter than the text. Extra glyphs
					// get no margin.
					if(marginLeft != null && idx < marginLeft.length){
						x1 += marginLeft[idx];
					}
				}

				y1 += font.cellHeight + offsetX;
			}
			
			if(tinted){
				gl.glColor4f(1, 1, 1, 1);
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			}
		}
	}
	
	
	//a version of the draw text accepting ImageData memory only 
	public void drawLayoutAligned(GL10 gl, ImageData layout, int x, int y, int boxTop, int align) {		
		if (gl != null && layout != null && layout.pixels != null && font != null && font.glyphSprites != null) {

			//resets the batch if used
			if (font.batch != null) {
				font.batch.draw(gl);
			}
			
			if(tinted){
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
				gl.glColor4f(red, green, blue, alpha);
			}
			
			if(layout.width != 0 && layout.height != 0){
				int indent, lineLength, idx, glyphIdx, lineNum, charCount;
				float x1, y1;
				
				y1 = y - boxTop;
				
				int[] lineCounts = layout.memory.toArray();
				
				//do layout
				int lineCount = layout.memory.size();
				
				// align is 0 for left, 1 for center and 2 for right. Any other value draws nothing
				// for a multi-line layout.
				switch(align){
					case 1: { //center
						idx = 0;
						
						for(lineNum = 0; lineNum < lineCount; lineNum++){
							
							lineLength = 0;
							charCount = lineCounts[lineNum];
							
							
							// This first pass only measures the line. charPos runs ahead on a
							// copy, so idx still points at the line's first glyph for the drawing
							// pass.
							for(int charNum = charCount, charPos = idx; --charNum >= 0;){								
								//fill text region with text
								glyphIdx = layout.pixels[charPos++];
								
								if (glyphIdx >= 0) {
									// lineLength is an int, so each advance is truncated as it is
									// added.
									lineLength += spacing + font.glyphRegions[glyphIdx].width;
								} else {
									lineLength += font.maxGlyphWidth;
								}
							}
							
							// The line is centred in layout.width. For width 200 and a line 80
							// wide, the indent is 100 - 40 = 60.
							indent = (layout.width / 2) - (lineLength / 2);
							
							x1 = x + indent;
							
							for(int charNum = 0; charNum < charCount; charNum++){
								//fill text region with text
								glyphIdx = layout.pixels[idx++];			
								
								if (glyphIdx >= 0) {
									Sprite sprite = font.glyphSprites[glyphIdx];
									sprite.setPosition(x1, y1);
									sprite.draw(gl, false);
									
									x1 += spacing + font.glyphRegions[glyphIdx].width;
								} else {
									x1 += font.maxGlyphWidth;
								}
							}
			
							y1 += font.cellHeight + offsetX;
						}
					}break;
					
					case 0: { //left
						idx = 0;
						
						for(lineNum = 0; lineNum < lineCount; lineNum++){
							
							charCount = lineCounts[lineNum];
							
							indent = 0;
							x1 = x + indent;
							
							for(int charNum = 0; charNum < charCount; charNum++){
								//fill text region with text
								glyphIdx = layout.pixels[idx++];			
								
								if (glyphIdx >= 0) {
									Sprite sprite = font.glyphSprites[glyphIdx];
									sprite.setPosition(x1, y1);
									sprite.draw(gl, false);
									
									x1 += spacing + font.glyphRegions[glyphIdx].width;
								} else {
									x1 += font.maxGlyphWidth;
								}
							}
			
							y1 += font.cellHeight + offsetX;
						}
					}break;
				
					case 2: { //right
						idx = 0;
						
						for(lineNum = 0; lineNum < lineCount; lineNum++){
							
							lineLength = 0;
							charCount = lineCounts[lineNum];
							
							
							for(int charNum = charCount, charPos = idx; --charNum >= 0;){								
								//fill text region with text
								glyphIdx = layout.pixels[charPos++];
								
								if (glyphIdx >= 0) {
									lineLength += spacing + font.glyphRegions[glyphIdx].width;
								} else {
									lineLength += font.maxGlyphWidth;
								}
							}
							
							// For right alignment the line ends at x plus layout.width.
							indent = layout.width - lineLength;
							
							x1 = x + indent;
							
							for(int charNum = 0; charNum < charCount; charNum++){
								//fill text region with text
								glyphIdx = layout.pixels[idx++];			
								
								if (glyphIdx >= 0) {
									Sprite sprite = font.glyphSprites[glyphIdx];
									sprite.setPosition(x1, y1);
									sprite.draw(gl, false);
									
									x1 += spacing + font.glyphRegions[glyphIdx].width;
								} else {
									x1 += font.maxGlyphWidth;
								}
							}
			
							y1 += font.cellHeight + offsetX;
						}
					}break;
				}
			}else{
				int charCount, idx, glyphIdx;
				float x1, y1;
							
				// getSafe is used for the count here, while the rotated version reads memory entry
				// 0 with get.
				charCount = layout.memory.getSafe(0);
				
				//do layout
				y1 = y;
				x1 = x + offsetX;
				
				for(idx = 0; idx < charCount; idx++){
					//fill text region with text
					glyphIdx = layout.pixels[idx];

					if (glyphIdx >= 0) {
						Sprite sprite = font.glyphSprites[glyphIdx];
						sprite.setPosition(x1, y1);
						sprite.draw(gl, false);
						
						x1 += spacing + font.glyphRegions[glyphIdx].width;
					} else {
						x1 += font.maxGlyphWidth;
					}
				}

				y1 += font.cellHeight + offsetX;
			}
			
			if(tinted){
				gl.glColor4f(1, 1, 1, 1);
				gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
			}
		}
	}
	
	/**
	 * This expects a font to be set. It does not check for null.
	 */
	public float getLineHeight() {
		return font.cellHeight;
	}
	
	/**
	 * This drops the font reference only. Later measure, layout and draw calls become no-ops or
	 * return null, but the height getters still need a font.
	 */
	public void release(){
		font = null;
	}
	
	public final float getTextHeight() {		
		return font.cellHeight + offsetX;
	}

}
