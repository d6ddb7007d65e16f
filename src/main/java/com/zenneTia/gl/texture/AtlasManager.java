package com.zenneTia.gl.texture;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.gl.GLManager;
import com.zenneTia.h.collections.SyncObjectList;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

//manages texture atlases
//single global object
public final class AtlasManager {
	
	private static final SyncObjectList atlases;
	
	private static AtlasManager atlasManager;
	
	static{
		atlases = new SyncObjectList(1);
	}
	
	private AtlasManager(){}
	
	public static AtlasManager getInstance(){
		if(atlasManager == null)
			atlasManager = new AtlasManager();
		
		return atlasManager;
	}
	
	public static void bindAtlas(GL10 gl, int index){
		((TextureAtlas)atlases.get(index)).bind(gl, true);
	}
	
	public static void setAllFiltering(boolean linear){
		for(int i = 0; i < atlases.size(); i++){
			((TextureAtlas)atlases.get(i)).setFiltering(linear);
		}
	}
	
	public static void markAllDirty(){
		for(int i = 0; i < atlases.size(); i++){
			((TextureAtlas)atlases.get(i)).markDirty();
		}
	}
	
	public static void setAllWrap(boolean clampToEdge){
		for(int i = 0; i < atlases.size(); i++){
			((TextureAtlas)atlases.get(i)).setWrap(clampToEdge);
		}
	}
	
	public static void releaseAll(){
		if(atlases.isEmpty()) return;
		
		//release all atlases, keeping their texture names
		for(int i = 0; i< atlases.size(); i++){
			((TextureAtlas)atlases.get(i)).release(false);
		}
		
		atlases.clear();
	}
	
	
	public static void refreshAll() throws IOException, IllegalAccessException{
		for(int i = 0; i< atlases.size(); i++){
			((TextureAtlas)atlases.get(i)).refresh();
		}
	}
	
	/* DELETES THE TEXTURE NAMES OF ALL ATLASES
	 * ONCE DELETED, ASSOCIATED BACKED TEXTURES CANNOT RETURN THEIR REGION
	 */
	public static void clearAll(){
		//release atlases and delete their texture names
		for(int i = 0; i < atlases.size(); i++){
			((TextureAtlas)atlases.get(i)).release(true);
		}
		
		//remove atlases from list
		atlases.clear();
		
		AppFrame.onTexturesReleased();
	}
	
	//upload pending changes of all atlases
	public static void uploadAll(){
		for(int i = 0; i < atlases.size(); i++){
			((TextureAtlas)atlases.get(i)).upload();
		}
	}
	
	//insert the texture to the atlas. Load into atlas
	public boolean addTexture(GLTex texture) throws IllegalAccessException{
		if(texture == null) return false;
		
		if(!atlases.isEmpty()){
			int aSize = atlases.size();
			TextureAtlas atlas = null;
			for(int i = 0; i < aSize; i++){
				atlas = ((TextureAtlas)atlases.get(i));
				
				//first make sure that we use atlases one that does not repeat,
				//and has same color depth as one we provide
				if(atlas.repeat || atlas.colorDepth != texture.bitsPerPixel) continue;
				
				//now add texture it self
				if(atlas.addTexture(texture)){
					return true;
				}
			}
		}
		
		//create a new atlas for this object/texture
		int width = GLManager.maxTextureSize >> 1;
		int height = GLManager.maxTextureSize >> 1;
		
		int textureWidth = texture.isPowerOfTwo(texture.width)
				? texture.width
				: texture.nextPowerOfTwo(texture.width);
		int textureHeight = texture.isPowerOfTwo(texture.height)
				? texture.height
				: texture.nextPowerOfTwo(texture.height);
		
		
		//clamp atlas size to the texture's power-of-two size
		if(width > textureWidth)
			width = textureWidth;
			
		if(height > textureHeight)
			height = textureHeight;
		
		//create a new atlas
		TextureAtlas atlas = new TextureAtlas(width, height, texture.bitsPerPixel, 
				texture.transparent, false);
		
		if(atlas.addTexture(texture)){
			atlases.add(atlas);
		}else
			return false;
		
		return true;
	}
}
