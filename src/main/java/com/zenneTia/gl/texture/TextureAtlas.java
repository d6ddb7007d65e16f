/*
 * Owns one GL texture name and packs GLTex images into it, keeping the placed textures in regions.
 * addTexture asks the packer for space and then calls the texture's attach. uploadTexture writes
 * one texture's pixels, either into a CPU-side copy of the whole atlas or straight into GL
 * storage. A cpu-backed atlas sends its copy, with mip levels, through uploadBuffer on the next
 * non-forced bind. markDirty and refresh rebuild the name and re-attach textures, and release
 * detaches every texture and may delete the name.
 */
package com.zenneTia.gl.texture;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.util.Log;

import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.RenderState;
import com.zenneTia.gl.texture.packing.QuadNode;
import com.zenneTia.gl.texture.packing.SplitNode;
import com.zenneTia.gl.texture.packing.PackNode;
import com.zenneTia.h.collections.SyncObjectList;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public final class TextureAtlas extends TextureRegion{
	
	/**
	 * Both are filled in by createTexture from colorDepth, so the constructor's values do not
	 * last.
	 */
	public int format;
	public int type;
	
	/**
	 * 0 selects RGBA with 8-bit channels, 1 RGB 565, 2 RGBA 5551 and 3 RGBA 4444, as set in
	 * createTexture; depth 0 takes 4 bytes per pixel, the others 2.
	 */
	protected int colorDepth;	//must be one of 0,1,2,3
	
	public boolean linear;
	
	/**
	 * Set by markDirty and cleared by createTexture; while it is set, refresh rebuilds the GL name
	 * and release drops the name without calling glDeleteTextures.
	 */
	public boolean dirty;
	
	public boolean repeat;
	
	/**
	 * A cpu-backed atlas keeps all its pixels in pixelBuffer, packs with a QuadNode and sends its
	 * whole image, mip levels included, on the next non-forced bind.
	 */
	public boolean cpuBacked;
	
	private ByteBuffer pixelBuffer;
	/**
	 * Number of upload() calls still to be skipped; each skipped call lowers it by one.
	 */
	public int frameSkip;
	/**
	 * Set when pixelBuffer holds data GL has not received; cleared only by a non-forced bind after
	 * uploadBuffer.
	 */
	private boolean pendingUpload;
	
	private SyncObjectList regions;
	
	/**
	 * -1 means no GL name: bind stops before binding, and setFiltering and setWrap return early.
	 */
	protected int textureId = -1;
	
	public RenderState state = new RenderState();
	
	/**
	 * Decides where each texture goes within the w by h area; release sets it to null.
	 */
	private PackNode packer;
	
	/**
	 * The type argument is the color depth 0..3, not a GL type. Throws IllegalAccessException when
	 * there is no GL instance or no name can be generated.
	 */
	public TextureAtlas(int w, int h, int type, boolean repeat, boolean cpuBacked) throws IllegalAccessException{
		super(0, 0, w, h);
		regions = new SyncObjectList();
		format = GL10.GL_RGBA;
		this.type = GL10.GL_UNSIGNED_SHORT_5_6_5;
		
		this.cpuBacked = cpuBacked;
		
		if(this.cpuBacked)
			packer = new QuadNode(0, 0, w, h);
		else 
			packer = new SplitNode(0, 0, w, h);
		
		width = w;
		height = h;
		this.repeat = repeat;
		
		colorDepth = type;
		
		pendingUpload = false;
		
		createTexture();
		setFiltering(TextureCache.paused);
	}
	
	/**
	 * Allocates once for the full atlas: a 512x512 atlas of depth 0 takes 512*512*4 = 1048576
	 * bytes, other depths half that. Later calls keep the existing buffer and its contents.
	 */
	private final void allocateBuffer(){
		if(!cpuBacked)
			return;
		
		if(pixelBuffer == null){
			if(colorDepth == 0){
				pixelBuffer = ByteBuffer.allocateDirect(width * height * (32/8));
				pixelBuffer.order(ByteOrder.nativeOrder());
				pixelBuffer.position(0);
			}else{
				pixelBuffer = ByteBuffer.allocateDirect(width * height * (16/8));
				pixelBuffer.order(ByteOrder.nativeOrder());
				pixelBuffer.position(0);
			}
		}
	}
	
	//get index of texture by source name
	public int indexOfName(String name){
		// Linear scan matching getSourceName exactly; when names repeat, the first match wins.
		if(regions.isEmpty() || name == null) return -1;
		
		for(int i =0; i< regions.size(); i++)
			if(((GLTex)regions.get(i)).getSourceName().compareTo(name) == 0)
				return i;
		
		return -1;
	}
	
	//get texture by index
	public GLTex getTexture(int index){
		if(regions.isEmpty() || index < 0) return null;
		
		return (GLTex)regions.get(index);
	}
	
	
	
	public void markDirty(){
		//flag atlas and all its textures as pending
		
		dirty = true;
		
		// Flagging every region lets refresh re-attach each one once the name is rebuilt.
		for(int i = 0; i < regions.size(); i++){
			((GLTex)regions.get(i)).pendingUpload = true;
		}
	}
	
	
	//cpu backed atlases copy the texture into the pixel buffer and upload it
	//on the next bind; other atlases upload the region directly
	public void uploadTexture(GLTex texture){
	    GL10 gl;
	    
		gl = GLManager.getGl();
		if(gl == null || texture == null)return;
		
		// The copy lands in pixelBuffer only; GL receives it when a later non-forced bind finds
		// pendingUpload set.
		if(cpuBacked){
			allocateBuffer();
			int[] intColData = texture.getPixels();
			short[] shortColData = texture.getShortPixels();
			if(shortColData != null || intColData != null){
				if(colorDepth == 0){
					IntBuffer intBuffer = pixelBuffer.asIntBuffer();
					// A texture covering the whole atlas is copied in one put; otherwise each
					// source row goes to its own atlas row.
					if (texture.left == this.left && texture.top == this.top && texture.width == this.width && texture.height == this.height) {
						intBuffer.put(intColData);
					} else {
						for (int i = texture.top, k2 = 0; i < texture.top
								+ texture.height; i++, k2 += texture.width) {
							// Atlas row i starts at i * width, so in a 256-wide atlas a texture at
							// left 16, top 8 writes its first row from index 16 + 8*256 = 2064,
							// while k2 steps through the source one texture row at a time.
							intBuffer.position(texture.left + (i * width));
							intBuffer.put(intColData, k2, texture.width);
						}
					}
					
					intBuffer.position(0);
				}else{
					ShortBuffer shortBuffer = pixelBuffer.asShortBuffer();
					if (texture.left == this.left &&
						texture.top == this.top &&
						texture.width == this.width &&
						texture.height == this.height) {
						shortBuffer.put(shortColData);
					} else {
						for (int i = texture.top, k2 = 0; i < texture.top
								+ texture.height; i++, k2 += texture.width) {
							shortBuffer.position(texture.left + (i * width));
							shortBuffer.put(shortColData, k2, texture.width);
						}
					}
					
					shortBuffer.position(0);
				}
			}
			
			pendingUpload = true;
		}else{	
			// Forced bind skips the pending-upload path.
			bind(gl, true);
			ByteBuffer pixelBuffer = null;
		
			if(colorDepth == 0){	
				// The buffer is sized for the whole atlas on each call, while glTexSubImage2D
				// reads only texture.width * texture.height pixels from its start.
				pixelBuffer = ByteBuffer.allocateDirect(width * height * (32/8));
				pixelBuffer.order(ByteOrder.nativeOrder());
				pixelBuffer.position(0);
				
				//put values of primary buffer to 32bit buffer
				IntBuffer intBuffer = pixelBuffer.asIntBuffer();
				intBuffer.put(texture.getPixels());
				pixelBuffer.position(0);
				
				// Row alignment matches the pixel size: 4 bytes for 32-bit data, 2 for the 16-bit
				// formats.
				gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 4);
				gl.glPixelStorei(GL10.GL_PACK_ALIGNMENT, 4);
				
				// Writes into the storage createTexture allocated with glTexImage2D, at the
				// texture's own rectangle.
				gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, texture.left, texture.top, texture.width, texture.height, 
						format, type, pixelBuffer);

			}else{	
			
				pixelBuffer = ByteBuffer.allocateDirect(width * height * (16/8));
				pixelBuffer.order(ByteOrder.nativeOrder());
				pixelBuffer.position(0);
				
				//put values to the buffer;
				ShortBuffer shortBuffer = pixelBuffer.asShortBuffer();
				shortBuffer.put(texture.getShortPixels());
				pixelBuffer.position(0);
				
				
				gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);
				gl.glPixelStorei( GL10.GL_PACK_ALIGNMENT, 2);	

				gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, texture.left, texture.top, texture.width, texture.height, 
								format, type, pixelBuffer);
			}
			
			if (pixelBuffer != null)
					pixelBuffer.clear();
		}
	}
	
	/**
	 * Only cpu-backed atlases do anything here. Without hardware mipmap generation, each level is
	 * built on the CPU by scaling a Bitmap; otherwise GL_GENERATE_MIPMAP is turned on and level 0
	 * goes up as one sub-image.
	 */
	public void uploadBuffer(GL10 gl){
		
		if(cpuBacked){
			bind(gl, true);
				
			if(!GLManager.generateMipmapSupported){
				Bitmap bitmap = null;
				// Depths 1 and 2 share RGB_565 as a 16-bit container; depth 3 uses ARGB_4444.
				switch(colorDepth){
					case 0:
						bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						break;
					case 1:
						bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
						break;
					case 2:
						bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
						break;
					case 3:
						bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
						break;
				}
				
				bitmap.copyPixelsFromBuffer(pixelBuffer);
				pixelBuffer.position(0);
				
				//upload each mip level by halving the bitmap
				int curMipWidth = width;
				int curMipHeight = height;
				int level = 0;
				// Ends at the break when both sides reach 1; 256x64 gives levels 256x64,
				// 128x32, 64x16, 32x8, 16x4, 8x2, 4x1, 2x1, 1x1.
				while((curMipWidth >= 1) || (curMipHeight >= 1)){
					
					if(colorDepth == 2){
						// No bitmap config holds 5551, so its bits ride unchanged in the 565 bitmap
						// and are uploaded as the atlas's own format and type.
						ByteBuffer levelBuffer = ByteBuffer.allocateDirect(curMipWidth * curMipHeight * 2);
						levelBuffer.order(ByteOrder.nativeOrder());
						bitmap.copyPixelsToBuffer(levelBuffer);
						levelBuffer.position(0);
						gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);
						gl.glTexImage2D(GL10.GL_TEXTURE_2D, level, format, curMipWidth, curMipHeight, 0, format, type, levelBuffer);
					}else{
						// Other depths let GLUtils take format and type from the bitmap's config.
						GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bitmap, 0);
					}
					
					if((curMipWidth == 1) && (curMipHeight == 1)) break;
					
					level++;
					
					curMipWidth = Math.max(1, curMipWidth / 2); curMipHeight = Math.max(1, curMipHeight / 2);
					// Unfiltered for depth 2, as filtering would blend the 5551 bits as 565 channels.
					Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, curMipWidth, curMipHeight, colorDepth != 2);
                	bitmap.recycle();
                	bitmap = newBitmap;
				}
				
				bitmap.recycle();
				
				return;
			}else{
				//enable auto mipmap generation
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
			}
			
			if(colorDepth == 0){
				pixelBuffer.position(0);
				gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 4);
				gl.glPixelStorei(GL10.GL_PACK_ALIGNMENT, 4);
			}else{
				pixelBuffer.position(0);
				gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2);
				gl.glPixelStorei(GL10.GL_PACK_ALIGNMENT, 2);
			}
			 
			gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, left, top, width, height, format, type, pixelBuffer);
		}
	}
	
	public void bind(GL10 gl, boolean force){
		
		if(gl == null){
			Log.e("GLTexAtlas: ", "gl instance == null in bind");
			return;
		}
		
		// Only a non-forced bind uploads. uploadBuffer binds with force, so this does not recurse,
		// and the forced binds in setFiltering, setWrap and createTexture leave pending data in
		// place.
		if(pendingUpload && !force){
			uploadBuffer(gl);
			pendingUpload = false;
		}
		
		
		if(textureId == -1){
			Log.e("GLTexAtlas: ", " mTexID == -1 in bind");
			return;
		}
		
		// Binding is skipped when TextureCache.lastIndex already matches; forced binds always
		// rebind.
		if(force || (TextureCache.lastIndex != textureId)){
			// The render state is applied whenever the texture is actually bound, so switching
			// atlases also switches blend and alpha test.
			state.apply(gl);
			
			//cache the binding
			TextureCache.lastIndex = textureId;
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		}
	}
	
	public void setDirty(boolean d){
		dirty = d;
	}
	
	//get texture index
	public int indexOf(GLTex texture){
		if(regions.isEmpty() || texture == null) return -1;
		
		for(int i =0; i< regions.size(); i++)
			if(regions.get(i) == texture)
				return i;
		
		return -1;
	}
	
	/**
	 * Does nothing, not even storing linear, when there is no name or GL instance. Cpu-backed
	 * atlases always minify with GL_NEAREST_MIPMAP_NEAREST, since uploadBuffer gives them mip
	 * levels; there, linear only changes magnification.
	 */
	public void setFiltering(boolean linear){
		GL10 gl = GLManager.getGl();
		
		if(textureId == -1 || gl == null)
			return;
		
		bind(gl, true);
		
		this.linear = linear;
		
		if(cpuBacked){
			if(linear){
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
		                 GL10.GL_NEAREST_MIPMAP_NEAREST);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                 GL10.GL_LINEAR);
			}
			else{
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
						 GL10.GL_NEAREST_MIPMAP_NEAREST);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
										GL10.GL_NEAREST);
			}
		}else{
			if(linear){
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
		                 GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
                 GL10.GL_LINEAR);
			}
			else{
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
						GL10.GL_NEAREST);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
										GL10.GL_NEAREST);
			}
		}
	}
	
	
	/**
	 * Format and type are fixed before the first bind, and the texture is bound before the
	 * filtering, wrap and env parameters, which act on the bound texture. refresh calls this again
	 * on a dirty atlas to get a fresh name.
	 */
	public boolean createTexture() throws IllegalAccessException{
		GL10 gl = GLManager.getGl();
		
		if(gl == null){
			Log.e("GLTexAtlas: ", "gl instance is null in createAtlasTexture");
			throw new IllegalAccessException("OpenGL instance is null in createAtlasTexture");
		}
		
		int tex[] = new int[1];
		// Preset so that a slot glGenTextures leaves unchanged is caught below.
		tex[0] = -1;
		gl.glGenTextures(1, tex, 0);
		
		//make sure texture name is assigned correctly
		textureId = tex[0];
		if(textureId == -1){
			throw new IllegalAccessException("Can't generate a texture ID for atlas");
		}
		
		format = GL10.GL_RGBA;
		type = GL10.GL_UNSIGNED_SHORT_5_6_5;
				
		switch(colorDepth){
			case 0:
				type =  GL10.GL_UNSIGNED_BYTE;
				break;
			case 1:
				format= GL10.GL_RGB;
				break;
			case 2:
				type = GL10.GL_UNSIGNED_SHORT_5_5_5_1;
				break;
			case 3:
				type = GL10.GL_UNSIGNED_SHORT_4_4_4_4;
				break;
		}
		
		//bind texture
		bind(gl, true);
		
		//set filtering
		setFiltering(linear);
		
		//set wrapping;
		setWrap(!repeat);
		
		gl.glTexEnvf( GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE );
		
		if(!cpuBacked){
			// Allocates full-size storage with no data, which later glTexSubImage2D calls from
			// uploadTexture fill piece by piece.
			gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, format, width , height, 0, format, type, null);
		}else{
			//upload is deferred to the next bind
			pendingUpload = true;
		}
		
		//no longer dirty
		setDirty(false);
		
		// Depths 0 and 3 carry graded alpha and get blending, 2 has a single alpha bit and uses
		// alpha test, and 1 has no alpha.
		switch(colorDepth){
			case 0:
			case 3:
				state.setAlphaTest(false);
				state.setBlend(true);
				break;
			case 1:
				state.setAlphaTest(false);
				state.setBlend(false);
				break;
			case 2:
				state.setAlphaTest(true);
				state.setBlend(false);
				break;
		}
		
		// state is replaced by the instance RenderState.intern returns for these settings.
		state = RenderState.intern(state);
		
		// On refresh an existing buffer is kept, so a cpu-backed atlas re-sends its old pixels on
		// the next non-forced bind.
		if(cpuBacked)
			allocateBuffer();
		
		return true;
	}
	
	/**
	 * clampToEdge picks GL_CLAMP_TO_EDGE on both axes, otherwise GL_REPEAT; createTexture passes
	 * !repeat.
	 */
	public void setWrap(boolean clampToEdge){
		GL10 gl = GLManager.getGl();
		
		if(textureId == -1 || gl == null)
			return;
		
		bind(gl, true);
		
		if(clampToEdge){
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, 
					GL10.GL_CLAMP_TO_EDGE);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, 
					GL10.GL_CLAMP_TO_EDGE);
		}else{
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, 
					GL10.GL_REPEAT);
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, 
					GL10.GL_REPEAT);
		}
	}
	
	/**
	 * The GL name is rebuilt before the loop when dirty, so re-attached textures land in the new
	 * texture. Returns true unless createTexture throws.
	 */
	public boolean refresh() throws IOException, IllegalAccessException{
		if(dirty)
			createTexture();
		
		for(int i = 0; i < regions.size(); i++){
			GLTex tex = (GLTex)regions.get(i); 
			if(tex != null){
				if(tex.pendingUpload){
					//reactivate the texture and attach again
					tex.ensureLoaded();
					tex.attach();
				}
			}
			
		}
		
		return true;
	}
	
	/**
	 * Any non-zero packer result counts as a rejection. The handle is set before attach and
	 * cleared again, with the texture's data released, if attach fails; the texture joins regions
	 * only after a successful attach.
	 */
	public boolean addTexture(GLTex texture){
		if(texture == null) return false;
		
		//packer result 2 rejects the texture
		if(packer.insert(texture) != 0)
			return false;
		
		//set the atlas as its home
		texture.setHandle(this);
			
		//now attach it to atlas
		if(!texture.attach()){
			texture.setHandle(null);
			texture.releaseData();
			
			return false;
		}
		
		//register the texture with this atlas
		regions.add(texture);

		return true;
	}
	
	//upload updated region to the texture 
	public final void upload(){
		//if we have delay skip, skip
		if(frameSkip > 0){
			frameSkip--;
			return;
		}
		
		GL10 gl = GLManager.getGl();
		if(gl == null || cpuBacked || pixelBuffer == null) return;
		
		bind(gl, true);

		if(colorDepth == 0){
			pixelBuffer.position(0);
			gl.glPixelStorei( GL10.GL_UNPACK_ALIGNMENT, 4 );
			gl.glPixelStorei(GL10.GL_PACK_ALIGNMENT, 4 );
			gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, left, top, width, height, 
					format, type, pixelBuffer);
		}else{
			pixelBuffer.position(0);
			gl.glPixelStorei(GL10.GL_UNPACK_ALIGNMENT, 2 );
			gl.glPixelStorei(GL10.GL_PACK_ALIGNMENT, 2 );
			
			gl.glTexSubImage2D(GL10.GL_TEXTURE_2D, 0, left, top, width, height, 
						format, type, pixelBuffer);
		}
	}
	
	/**
	 * An atlas left with no regions is released with its name deleted, even when the texture was
	 * null or not found.
	 */
	public void removeTexture(GLTex texture){
		if(texture != null){
			int index = indexOf(texture);
			if(index != -1){
				//free its space in the packer
				packer.remove(texture);
				
				//remove it from the region list
				regions.removeAt(index);
				
				//dettach the resource
				texture.setHandle(null);
				texture.releaseData();
			}
		}
		
		//if no more regions, then remove the atlas
		if(regions.isEmpty()){
			release(true);
		}
	}
	
	//ATTENTION: releases backed texture data
	public void release(boolean deleteName){
		if(packer != null){
			packer.clear();
			packer = null;
		}
		
		if(state != null){
			state = null;
		}
		
		//first dettach all regins of this atlas
		for(int i = 0; i < regions.size(); i++){
			GLTex texture = (GLTex)regions.get(i);
			if(texture != null){
				//dettach the resource
				texture.setHandle(null);
				texture.releaseData();
			}
		}
		
		regions.clear();
		
		if(textureId == -1 || !deleteName) return;
		
		//a dirty atlas forgets its name without deleting it
		if(dirty){
			textureId = -1;
			return;
		}
		
		GL10 gl = GLManager.getGl();
		if(gl == null){
			textureId = -1;
			return;
		}
		
		int tex[] = new int[1];
		tex[0] = textureId;
		gl.glDeleteTextures(1, tex, 0);
		textureId = - 1;
	}
	
	//get texture count
	public int size(){ return regions.size(); }
}
