/*
 * Loads a texture's pixels from TextureList, either from a list entry holding 32- or 16-bit data
 * or from a drawable resource, and records its size and flags. A TextureAtlas handle receives the
 * pixels through attach and supplies the GL texture id. The bind methods share
 * TextureCache.lastIndex as the last bound id, so binding the same texture again skips
 * glBindTexture. ensureLoaded reloads the pixels from the saved source name after they were
 * released.
 */
package com.zenneTia.gl.texture;

import android.util.Log;

import com.zenneTia.resource.TextureEntry;
import com.zenneTia.resource.TextureList;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

public class GLTex extends TextureRegion {

    public enum TEXTURE_LOAD_SOURCE {

    	ASSET_FILE,
    	BINARY_FILE,
    	OTHER_SOURCE;
    }

    /**
     * Atlas this region lives in; the bind, filter, wrap and upload calls do nothing when it is
     * null.
     */
    protected TextureAtlas handle;
    
    protected int[] pixels;
    protected short[] shortPixels;
    
    /**
     * When true, attach drops the pixel arrays right after the upload.
     */
    protected boolean releaseAfterLoad = false;
    
	/**
	 * Spreads the highest set bit of i - 1 into all lower bits and adds one: 100 becomes 99, then
	 * 127, then 128. A power of two such as 64 stays 64, 0 gives 0, and inputs above 2^30
	 * overflow.
	 */
	public final int nextPowerOfTwo(int i){
		--i;
		i |= i >> 1;
		i |= i >> 2; 
		i |= i >> 4;
		i |= i >> 8;
		i |= i >> 16;
		return i + 1;
	}
    
    public int bitsPerPixel;
    public int resourceId;
    
    protected String sourceName;
    public TEXTURE_LOAD_SOURCE loadSource;

    
    public boolean powerOfTwo;
    public boolean squareSized;
    public boolean transparent;
    public boolean pendingUpload;
    
    
    public TextureAtlas getHandle(){
    	return handle;
    }
    
    /**
     * Copies the atlas size so that remapUv divides by the atlas, not by the region.
     */
    public void setHandle(TextureAtlas ts){
    	handle = ts;
    	if(handle != null){
    		atlasWidth = handle.width;
    		atlasHeight = handle.height;
    	}
    }
    
    /**
     * Skips the call when the handle's id is already the last bound one; otherwise it applies the
     * handle's state, records the id and binds. A null GL instance or an id of -1 is only logged.
     */
    public void bind(GL10 gl3d){
    	if(handle == null) return;
        if (TextureCache.lastIndex != handle.textureId) {
            if (gl3d == null) {
                Log.e("GLTex: ", "gl instance == null in bind");
            } else {
                if (handle.textureId == -1) {
                    Log.e("GLTex: ", " mTexID == -1 in bind");
                } else {
                    handle.state.apply(gl3d);
                    TextureCache.lastIndex = handle.textureId;
                    gl3d.glBindTexture(GL10.GL_TEXTURE_2D, handle.textureId);
                }
            }
        }    	
    }   
    
    public void bind(GL10 gl3d, boolean byPass){
    	if (handle == null) return;
        // byPass forces the bind; lastIndex then records it, so a later bind of the texture that
        // was bound before is not skipped.
        if (byPass == true || TextureCache.lastIndex != handle.textureId) {
            if (gl3d == null) {
                Log.e("GLTex: ", "gl instance == null in bind");
            } else {
                if (handle.textureId == -1) {
                    Log.e("GLTex: ", " mTexID == -1 in bind");
                } else {
                    handle.state.apply(gl3d);
                    TextureCache.lastIndex = handle.textureId;
                    gl3d.glBindTexture(GL10.GL_TEXTURE_2D, handle.textureId);
                }
            }
        }    	
    }
    
    public void setFiltered(boolean filter){
    	if(handle != null){
    		handle.setFiltering(filter);
    	}
    }
    
    /**
     * Maps a normalized pair at vu[pos] and vu[pos + 1] onto the atlas with a half-texel offset:
     * for width 32, left 64 and atlasWidth 256, u = 0 gives 64.5 / 256 and u = 1 gives (31 + 64.5)
     * / 256.
     */
    public void remapUv(float[] vu, int pos) {
        float u = vu[pos];
        float v = vu[pos + 1];

        final float x = this.left + 0.5f;
        final float y = this.top + 0.5f;

        u *= (width - 1);
        v *= (height - 1);

        u = (u + x) / atlasWidth;
        v = (v + y) / atlasHeight;

        vu[pos] = u;
        vu[pos + 1] = v;
    }
    
	/**
	 * Returns false and logs when the path is unknown or its pixels can't be read; fields set
	 * before that point keep their new values. On success, dims supplies the width, height and
	 * bits per pixel.
	 */
	public boolean load(String path, boolean releaseAfter, boolean sizeSquare) throws IOException {
		
		releaseAfterLoad = releaseAfter;
		
		int index = TextureList.findIndex(path);
        if (index == -1) {
            Log.e("GLTex", "Error: wrong texture animName "+path);
            return false;
        }
        
        // gets the TextureEntry at that index
        TextureEntry et = (TextureEntry)TextureList.texList.get(index);
        
        // determine the type of data, binary data file (.bin), or png Drawable
        loadSource = (et.loaded == true) ? TEXTURE_LOAD_SOURCE.ASSET_FILE : TEXTURE_LOAD_SOURCE.BINARY_FILE;
        sourceName = path;
        resourceId = et.resourceId;

        // Any path containing _t, at any position, marks the texture transparent.
        transparent = sourceName.indexOf("_t") != -1 ? true : false;
        
        // width, height and bits per pixel
        int[] dims = new int[3];

        // retrieve the pixels
        
        // we don't know anything about the bitsPerPixel yet, 16 or 32
        bitsPerPixel = 0;
        
        // to which category does the file belong to, loaded from bin or from Drawables
        if(et.loaded == true){
            // loaded from .bin
        	TextureEntry tel = TextureList.loadTexture(path, dims);
			if(tel != null){
				// Entry type 0 carries int pixels; any other type carries 16-bit short pixels.
				if(tel.type == 0){
					// bitmap is 32 bpp
					pixels = tel.intPixels;
					if(pixels == null){
                		Log.e("GLTex: ", "can't load image <"+path+"> from bin assets");
                		return false;
					}
				}else{
					// bitmap is 16 bpp
					shortPixels = tel.shortPixels;
					if(shortPixels == null){
                		Log.e("GLTex: ", "can't load image <"+path+"> from bin assets");
                		return false;
					}
				}
			}else{
        		Log.e("GLTex: ", "can't load image <"+path+"> from bin assets");
        		return false;
			}
        }else{
            // loaded from drawables
        	pixels = TextureList.loadBitmapPixels(resourceId, dims);
        	if(pixels == null){
        		Log.e("GLTex: ", "can't load image <"+path+"> from res/drawable assets");
        		return false;
        	}
            // swap the red and blue channels
            this.swapChannels();
        }
        
        width = dims[0];
        height = dims[1];
        
        bitsPerPixel = dims[2];   
        // isPowerOfTwo only accepts 2 through 2048, so a side of 1 or 4096 pixels counts as not a
        // power of two.
        powerOfTwo = (isPowerOfTwo(width) && isPowerOfTwo(height));
        pendingUpload = false;

        // squareSized is only recomputed when requested; otherwise it keeps its earlier value.
        if(sizeSquare){
        	squareSized = (powerOfTwo && width == height);
        }

		return true;
    }
	
    public boolean isPowerOfTwo(int size)
    {
        return size == 2 || 
        	   size == 4 || 
        	   size == 8 || 
        	   size == 16 || 
        	   size == 32 || 
        	   size == 64 || 
        	   size == 128 || 
        	   size == 256 || 
        	   size == 512 || 
        	   size == 1024 ||
        	   size == 2048;
    }
    
    
    /**
     * Same skip logic as bind, but without applying the handle's state.
     */
    public void bind2(GL10 gl3d) {
        if (handle == null) return;

        if (TextureCache.lastIndex != handle.textureId) {
            if (gl3d == null) {
                Log.e("GLTex: ", "gl instance == null in bind");
            } else {
                if (handle.textureId == -1) {
                    Log.e("GLTex: ", " mTexID == -1 in bind");
                } else {
                    TextureCache.lastIndex = handle.textureId;
                    gl3d.glBindTexture(GL10.GL_TEXTURE_2D, handle.textureId);
                }
            }
        }
    }
    
    public void bind2(GL10 gl3d, boolean byPass) {
        if (handle == null) return;

        if (byPass == true || TextureCache.lastIndex != handle.textureId) {
            if (gl3d == null) {
                Log.e("GLTex: ", "gl instance == null in bind");
            } else {
                if (handle.textureId == -1) {
                    Log.e("GLTex: ", " mTexID == -1 in bind");
                } else {
                    TextureCache.lastIndex = handle.textureId;
                    gl3d.glBindTexture(GL10.GL_TEXTURE_2D, handle.textureId);
                }
            }
        }
    }
    
    public void setClampToEdge(boolean clampToEdge) {
        if (handle != null) {
        	handle.setWrap(clampToEdge);
        }
    }
    
    /**
     * Reloads with the stored flags when both pixel arrays are gone, passing squareSized as the
     * square request.
     */
    public boolean ensureLoaded() throws IOException {
        if (pixels == null && shortPixels == null) {
           return load(sourceName, releaseAfterLoad, squareSized);
        }
        pendingUpload = false;
        return true;
    }
     
	/**
	 * The handle uploads this region's pixels, then the atlas size is refreshed. Returns false
	 * without a handle.
	 */
	public boolean attach() {
		if(handle != null){
			handle.uploadTexture(this);
	        atlasWidth = handle.width;
	        atlasHeight = handle.height;
	        // drop the pixel data once uploaded if requested
	        if(releaseAfterLoad == true){
	        	releaseData();
	        }	        
			return true;
		}else{
			return false;
		}
	}
	
    /**
     * Swaps bits 0-7 with bits 16-23 and keeps the rest: 0xFF112233 becomes 0xFF332211. Requires
     * pixels to be non-null.
     */
    public void swapChannels(){
        int n = pixels.length;
        for(int i = 0; i < n; ++i){
            int r = pixels[i];
            pixels[i] = ((((r >> 24) & 0xFF) << 24)) |
                        ((((r >> 16) & 0xFF) << 0 )) |
                        ((((r >> 8) & 0xFF) << 8))|
                        ((((r >> 0) & 0xFF) << 16));
        }
    }
    
	public int[] getPixels(){
		return pixels;
	}
	
	public short[] getShortPixels(){
		return shortPixels;
	}		
	
	public String getSourceName(){
		return sourceName;
	}
	
    /**
     * Drops both arrays, so getPixels and getShortPixels return null until the next load.
     */
    public void releasePixels(){
        pixels = null;
        shortPixels = null;    	
    }
    
    public void releaseData(){
    	releasePixels();
    }	
	
}
