/*
 * Keeps a static shared list of loaded SpriteInfo objects, looked up by file name ignoring case.
 * get returns a cached entry or loads and adds a new one. Entries that reloadAll has flagged are
 * reloaded the next time get returns them. releaseAll releases every entry, empties the list and
 * then notifies AppFrame.
 */
package com.quaveto.sprite;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.h.collections.SyncObjectList;

public final class SpriteCache 
{
    
	private static final SyncObjectList cache = new SyncObjectList( 10 );    
	
	public static final SpriteInfo get( String resFile ) 
	{
		SpriteInfo tex = SpriteCache.find( resFile );
	    if ( tex == null )
	    {
	    	tex = new SpriteInfo();
			tex.load( resFile );
			if ( tex != null ) 
			{
				// Not reached after a successful load, because load clears needsReload.
				if ( tex.needsReload )
					tex.reload();
				cache.add(tex);
			}
	    }
	    else if ( tex.needsReload )
	    	tex.reload();
		return tex;
	}	
	
	public static final void reloadAll()
	{
        SpriteInfo s = null;
		
		// Only flags the entries. Each one is re-read lazily, the next time get is asked for it.
		if ( !cache.isEmpty() )
		{
			for ( int i = 0; i < cache.size(); ++i )
			{
				s = ( SpriteInfo )cache.get( i );
				s.setNeedsReload( true );
			}
		}		
	}
	
	public static SpriteInfo find(String fileName) 
	{
		SpriteInfo tex = null;
		if ( !cache.isEmpty() )
		{
			for ( int i = 0, l = cache.size(); i < l; ++i )
			{
				tex = ( SpriteInfo )cache.get( i );
				// Entries with no texture are skipped, so after release get loads and adds a fresh
				// SpriteInfo.
				if ( tex.texture != null )
				{
				    if ( tex.fileName.equalsIgnoreCase( fileName ) )
				    {
				    	return tex;
				    }
				}
			}
		}
		return null;
	}	
	
	public static final void releaseAll()
	{
		if ( !cache.isEmpty() )
		{
			for ( int i = 0, l = cache.size(); i < l; ++i )
			{
				( ( SpriteInfo )cache.get( i ) ).release();
			}
		}
		cache.clear();
		// Called after the cache is emptied, so the notification comes once every SpriteInfo has
		// released its texture.
		AppFrame.onResourcesReleased();
	}	
}
