/*
 * Turns a sprite-sheet texture into per-character glyphs. build packs the character list into a
 * native-order int buffer for NativeLib id lookups, loads the sheet through TextureCache and scans
 * each fixed-size cell of its pixels for the bounds of its ink. It then creates one Sprite per
 * character from those bounds, all on one shared SpriteBatch. Characters map to cells in row-major
 * order, so chars[i] draws from cell i. reload disposes the sprites and calls build again with the
 * stored characters, cell size and the texture's source name; release drops everything, which
 * leaves the font unable to reload.
 */
package com.zenneTia.gl.font;

import com.zenneTia.gl.ClipRect;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.gl.texture.TextureRegion;
import com.zenneTia.native_libs.NativeLib;
import com.zenneTia.sprite.Sprite;
import com.zenneTia.sprite.SpriteBatch;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class Font {
	
    /**
     * Holds one int for a count followed by one int per character, in native byte order, and is
     * passed to NativeLib.fontCharToID for every id lookup.
     */
    public ByteBuffer charBuffer;
    /**
     * Characters in sheet order; glyphSprites[i] draws chars[i]. It is null after release.
     */
    public char[] chars;
    public GLTex texture;
    /**
     * Only stored here, through FontCache.setScale; nothing in this class reads it.
     */
    public float scale;
    /**
     * Set by FontCache.reloadAll and cleared at the end of a build whose texture loaded; FontCache
     * reloads a font it finds with this set before using it.
     */
    public boolean reloadPending;

    public int defaultCharId;
    public int backslashId;
    public int slashId;
    public int underscoreId;
    /**
     * Half the widest trimmed glyph width, or cellWidth when no cell produced a width.
     */
    public int maxGlyphWidth;

    public int cellWidth;
    public int cellHeight;
    
    /**
     * One sprite per entry of chars, each drawing its trimmed cell; trailing entries stay null
     * when the sheet has fewer cells than characters.
     */
    public Sprite[] glyphSprites;
    /**
     * One trimmed bounding box per grid cell, indexed y * stride + x, with left and top measured
     * from the cell's corner.
     */
    public ClipRect[] glyphRegions;
    public SpriteBatch batch;

    public char defaultChar;

    public void setReloadPending(boolean value){
    	reloadPending = value;
    }
    
    /**
     * Disposes and drops the current sprites first, then rebuilds from the stored default
     * character, characters and cell size and the texture's source name. Throws
     * IllegalAccessException when there is no texture or it has no source name, as after release,
     * and by then the sprites are already gone.
     */
    public void reload() throws IOException, IllegalAccessException {
        if (glyphSprites != null) {
            for (int i = 0; i < glyphSprites.length; i++) {
                if (glyphSprites[i] != null) {
                	glyphSprites[i].dispose();
                    glyphSprites[i] = null;
                }
            }
            glyphSprites = null;
        }
        
        if(texture != null && texture.getSourceName() != null){
        	build(defaultChar, chars, texture.getSourceName(), cellWidth, cellHeight);
        }else{
        	throw new IllegalAccessException("can't reload font");
        }
    }
    
    /**
     * Recomputes every derived field. When TextureCache returns null, the ids, cell size and char
     * buffer are still updated, but regions, sprites and batch keep their old values and
     * reloadPending stays set. A cWidth or cHeight of zero makes the grid division throw.
     */
    public void build(char def, char[] chars, String fontPath, int cWidth, int cHeight) throws IOException, IllegalAccessException {

    	defaultChar = def; 
    	this.chars = chars;

    	int charn = this.chars.length;
    	// Capacity is (charn + 1) ints of 4 bytes: for 3 characters that is 16 bytes, one count
    	// slot plus three character slots. The count written is charn + 1.
    	charBuffer = ByteBuffer.allocateDirect(((charn + 1) << 2));
        charBuffer.order(ByteOrder.nativeOrder());
        charBuffer.putInt(charn + 1);
        
        for(int i = 0; i < charn; ++i){
        	char curChar = this.chars[i];
            charBuffer.putInt(curChar);
        }
        // flip sets the limit to the ints written and rewinds, so NativeLib reads the table from
        // its start.
        charBuffer.flip();

        // The ids for the default character and for backslash, slash and underscore are looked up
        // once here and cached in fields.
        defaultCharId = NativeLib.fontCharToID(charBuffer, defaultChar);
        backslashId = NativeLib.fontCharToID(charBuffer, '\\');
        slashId = NativeLib.fontCharToID(charBuffer, '/');
        underscoreId = NativeLib.fontCharToID(charBuffer, '_');
        
        cellWidth = cWidth;
        cellHeight = cHeight;
        
        // The cell scan below needs the texture's pixel arrays in memory; they are dropped once
        // the scan is done.
        texture = TextureCache.getInstance().loadTexture(fontPath, false, false);

        if(texture != null){
        	
        	texture.setFiltered(true);
        	texture.setClampToEdge(true);
        	
        	glyphSprites = new Sprite[chars.length];   	
        	final int csloc = glyphSprites.length;

        	// the texture-sheet width
        	int texWidth = texture.width;
        	int texHeight = texture.height;

        	// how many cells per row and how many rows
        	int stride = texWidth / cellWidth;
        	// Integer division: a 260-pixel-wide sheet with 16-pixel cells gives 16 columns, and
        	// the last 4 pixel columns are ignored.
        	int height = texHeight / cellHeight;
        	glyphRegions = new ClipRect[stride * height];     

        	// pixels per texture row
        	int row = texWidth;
        	maxGlyphWidth = 0;
            
        	// The 32-bit array is used when present; otherwise the 16-bit array is read instead.
        	if(texture.getPixels() != null){
            	// 32-bit pixel data
            	int[] pixels = texture.getPixels();
            	// The sheet's top-left pixel is taken as the background colour; any pixel in a
            	// cell that differs from it counts as ink.
            	int background = pixels[0];	 
            	for (int y = 0; y < height; y++) {
                    int cellY = y * cellHeight;
                    for (int x = 0; x < stride; x++) {
                        int cellX = x * cellWidth;
                        ClipRect cr = new ClipRect();
                        cr.set(cellWidth, cellHeight, 0, 0); // start by setting empty region
                        // Scans the cell row by row. During the scan, left and top hold the
                        // smallest ink column and row, and width and height hold the largest, so
                        // they are corner indices, not sizes, until they are converted below.
                        for (int j = 0; j < cellHeight; j++) {
                            for (int i = 0; i < cellWidth; i++) {
                                // if the pixel is non-empty, adjust our current chunk
                                if (pixels[cellX + i + (cellY + j) * row] != background) { 
                                    if (i < cr.left) { 
                                    	cr.left = i;
                                    }
                                    if (j < cr.top){
                                    	cr.top = j;
                                    }
                                    if (i > cr.width) {
                                    	cr.width = i;
                                    }
                                    if (j > cr.height){
                                    	cr.height = j;
                                    }
                                }
                            }
                        }
                        if (cr.width == 0 && cr.height == 0) {
                            cr.set(0, 0, cellWidth, cellHeight); // cell was blank, use the whole cell
                        } else {
                            // Converts corner indices to a size with a margin: ink in columns 3
                            // through 7 gives 7 - 3 + 2 = 6.
                            cr.width -= cr.left;
                            cr.height -= cr.top;
                            cr.width += 2;     			
                            cr.height += 2;     
                        }
                        // remember the widest glyph
                        if (maxGlyphWidth < cr.width) {
                        	maxGlyphWidth = cr.width;
                        }
                        //finally set our cell
                        glyphRegions[y * stride + x] = cr;
                    }
                }
                
            }
            else{
            	// 16-bit pixel data
                short[] pixels = texture.getShortPixels();
                short background = pixels[0];
                for (int y = 0; y < height; y++) {
                    int cellY = y * cellHeight;
                    for (int x = 0; x < stride; x++) {
                        int cellX = x * cellWidth;
                        ClipRect cr = new ClipRect();
                        cr.set(cellWidth, cellHeight, 0, 0); // start by setting empty region
                        for (int j = 0; j < cellHeight; j++) {
                            for (int i = 0; i < cellWidth; i++) {
                                // if the pixel is non-empty, adjust our current chunk
                                if (pixels[cellX + i + (cellY + j) * row] != background) { 
                                    if (i < cr.left) { 
                                    	cr.left = i;
                                    }
                                    if (j < cr.top){
                                    	cr.top = j;
                                    }
                                    if (i > cr.width) {
                                    	cr.width = i;
                                    }
                                    if (j > cr.height){
                                    	cr.height = j;
                                    }                                    
                                }
                            }
                        }
                        if (cr.width == 0 && cr.height == 0) {
                            cr.set(0, 0, cellWidth, cellHeight); // cell was blank, use the whole cell
                        } else {
                            cr.width -= cr.left;
                           	cr.height -= cr.top;
                            cr.width += 2;     			
                            cr.height += 2;     
                        }
                        // remember the widest glyph
                        if (maxGlyphWidth < cr.width) {
                        	maxGlyphWidth = cr.width;
                        }   
                        //finally set our cell
                        glyphRegions[y * stride + x] = cr;
                    }
                }
            }
            
            // don't let it be zero
            if (maxGlyphWidth == 0){
            	// Zero here means no cell was measured, for example when the sheet is smaller than
            	// one cell.
            	maxGlyphWidth = cellWidth;
            }else{
            	// Halved: a widest trimmed glyph of 14 pixels gives 7.
            	maxGlyphWidth /= 2;
            }
            
            // we dont need it anymore
            texture.releasePixels();

            // counter is both the cell count and the character index, so cell n feeds
            // glyphSprites[n]; with 16 columns, character 17 comes from row 1, column 1.
            int counter = 0;
            // separate chunks from the texture-sheet
            batch = new SpriteBatch();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < stride; x++) {                   
                    TextureRegion chunk = new TextureRegion();
                    // The horizontal position adds the texture's own offset in its atlas, the
                    // cell's column and the glyph's left trim. Vertically each glyph keeps the
                    // full cell top and height.
                    chunk.left = texture.left + x * cellWidth + glyphRegions[y * stride + x].left;
                    chunk.top = texture.top + y * cellHeight;
                    chunk.width = glyphRegions[y * stride + x].width;
                    chunk.height = cellHeight;
                    chunk.atlasWidth = texture.atlasWidth;
                    chunk.atlasHeight = texture.atlasHeight;
                    // Each sprite is created on the shared batch, and its rectangle is the trimmed
                    // width by the cell height.
                    glyphSprites[counter] = Sprite.create(batch, false);
                    glyphSprites[counter].setTexture(chunk);
                    glyphSprites[counter].setRect(0,0, glyphRegions[y * stride + x].width, cellHeight);
                    //prepare for the next char
                    counter++;
                    //if we have filled up all the chars we need, go outta here!!
                    if (counter >= csloc){
                        break;
                    }
                }
                //if we have filled up all the chars we need, go outta here!!
                if (counter >= csloc) {
                    break;
                }
            }

            // we finally know its loaded
            reloadPending = false;

        }
    }
    
    /**
     * Disposes the sprites and drops the characters, texture reference, char buffer and batch.
     * Because texture becomes null, a later reload throws.
     */
    public void release() {
    	chars = null;       
    	if (glyphSprites != null) {
    		for (int i = 0; i < glyphSprites.length; i++) {
                if (glyphSprites[i] != null) {
                	glyphSprites[i].dispose();
                }
                glyphSprites[i] = null;
            }
            glyphSprites = null;
        }
        texture = null;

        if (charBuffer != null) {
        	// clear only resets position and limit; dropping the reference below leaves the direct
        	// memory to the garbage collector.
        	charBuffer.clear();
            charBuffer = null;
        }
        if (batch != null) {
        	batch.reset();
            batch = null;
        }
    }
}
