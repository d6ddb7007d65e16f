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
    	SpriteAnimation blankSpriteFile = find(sprName, texName);
    	if(blankSpriteFile!=null) {
    		if(blankSpriteFile.needsReload) {
    			blankSpriteFile.reload();
    		}
    	}else {
    		blankSpriteFile = new SpriteAnimation();
    		blankSpriteFile.load(sprName, texName);
    		// A load that throws is never added to the cache.
    		cache.add(blankSpriteFile);
    	}
        return blankSpriteFile;
    }
	
    public static final void invalidateAll() {
    	// Only sets a flag; the reload happens lazily in obtain.
    	if(!cache.isEmpty()) {
	    	for(int loop1 = 0; loop1 < cache.size(); loop1++) {
	    		SpriteAnimation sprite = (SpriteAnimation)cache.get(loop1);
	    		sprite.setNeedsReload(true);
	    	}
    	}
    }
    
    public static SpriteAnimation find(String sprName, String texName) {
    	if(!cache.isEmpty()) {
	    	for(int loop1 = 0; loop1 < cache.size(); loop1++) {
	    		SpriteAnimation blankSpriteFile = (SpriteAnimation)cache.get(loop1);	    		
	    		if(blankSpriteFile.texture != null) {
	    			if(blankSpriteFile.spriteFile.equalsIgnoreCase(sprName)) {
	    				if(blankSpriteFile.textureName.equalsIgnoreCase(texName)) {
	    					return blankSpriteFile;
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
	    	for(int loop1 = 0; loop1 < cache.size(); loop1++) {
	    		SpriteAnimation blankSpriteFile = (SpriteAnimation)cache.get(loop1);
	    		blankSpriteFile.release();
	    	}
		}
		cache.clear();
		// The cache is cleared before resetState is called.
		AppFrame.resetState();
	}  	
}
