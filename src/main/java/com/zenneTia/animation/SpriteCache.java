package com.zenneTia.animation;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.h.collections.SyncObjectList;

public final class SpriteCache {
    
    private static final SyncObjectList cache = new SyncObjectList(10);
        /**
     * 
     * Returns the cached sprite animation for these files, reloading it if needed,
     * or loads and caches a new one.
     * @param sprName - sprite file name
     * @param texName - texture file name
     * @return the sprite animation
     */
    public static final SpriteAnimation obtain(String sprName, String texName) {
    	// Matching ignores case, and entries whose texture is null are skipped.
    	SpriteAnimation sheet = find(sprName, texName);
    	if(sheet!=null) {
    		if(sheet.needsReload) {
    			sheet.reload();
    		}
    	}else {
    		sheet = new SpriteAnimation();
    		sheet.load(sprName, texName);
    		// A load that throws is never added to the cache.
    		cache.add(sheet);
    	}
        return sheet;
    }
	
    public static final void invalidateAll() {
    	// Only sets a flag; the reload happens lazily in obtain.
    	if(!cache.isEmpty()) {
	    	for(int i = 0; i < cache.size(); i++) {
	    		SpriteAnimation sprite = (SpriteAnimation)cache.get(i);
	    		sprite.setNeedsReload(true);
	    	}
    	}
    }
    
    public static SpriteAnimation find(String sprName, String texName) {
    	if(!cache.isEmpty()) {
	    	for(int i = 0; i < cache.size(); i++) {
	    		SpriteAnimation sheet = (SpriteAnimation)cache.get(i);	    		
	    		if(sheet.texture != null) {
	    			if(sheet.spriteFile.equalsIgnoreCase(sprName)) {
	    				if(sheet.textureName.equalsIgnoreCase(texName)) {
	    					return sheet;
	    				}
	    			}
	    		}
	    	}
    	}
    	return null;
    }

	/**
	 * 
	 * Release all cached sprite animations and clear the cache
	 */
	public static final void clearAll() {
		if(!cache.isEmpty()) {
	    	for(int i = 0; i < cache.size(); i++) {
	    		SpriteAnimation sheet = (SpriteAnimation)cache.get(i);
	    		sheet.release();
	    	}
		}
		cache.clear();
		// The cache is cleared before resetState is called.
		AppFrame.resetState();
	}  	
}
