/*
 * Reads a binary sprite description: texture name, kind, display flags, frame rectangles inside
 * the texture's atlas, and named animation sequences. The texture is loaded through TextureCache.
 * The fixed order of the reads in load defines the file layout. computeEffectType turns the kind
 * into an effect type, using random choice for some kinds, and getIconName maps that effect type
 * to an icon name. release unloads the texture and drops the arrays, and reload reads the stored
 * fileName again.
 */
package com.quaveto.sprite;

import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.RotatedRegion;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.math.MathUtils;
import com.zenneTia.resource.AssetReader;

import java.io.IOException;

public final class SpriteInfo 
{

	public int priority;
	public boolean visible;
	public boolean looping;
	public boolean mirrored;
	public boolean reversed;
	public boolean hidden;
	//
	public int frameRate;
	public int frameSize;
	public float scale;
	//	
	public String textureName;
	public String fileName;
	//sprite specific - effect data
	private int effectType;
	private int kind;
	//
	public boolean needsReload;
	public GLTex texture;
	public RotatedRegion[] frames;
	public AnimationSequence[] sequences;
	
	/**
	 * Kind 5 gives 3 or 4 at random, kind 8 gives 6 or 7, and kind 21 gives randomInt(3, 20). Any
	 * other kind is returned as is.
	 */
	public int computeEffectType()
	{
		switch ( kind )
		{
		case 5:
			switch ( MathUtils.randomBelow( 2 ) )
			{
			case 0: return 3;
			case 1: return 4;
			}
			break;
		case 8:
			break;
		case 21:
			return MathUtils.randomInt( 3, 20 );
		default:
			return kind;
		}
		//kinds 5 and 8 end up here when no earlier choice was made
		switch ( MathUtils.randomBelow( 2 ) )
		{
		case 0: return 6;
		case 1: return 7;
		}
	    return MathUtils.randomInt( 3, 20 );		
	}
	
	public void load( String resFile )
	{
		try
		{
			AssetReader ar = new AssetReader();
			try 
			{
			    fileName = resFile;
				// Each field below must be read in exactly this order to match the file layout.
				ar.open( resFile, 0 );
				//
				textureName = ar.readLongString();
				texture = TextureCache.getInstance().loadTexture( textureName, true, false );
				//
				if ( texture == null )
				{
					throw new IllegalAccessException( "Couldn't load texture for sprite info file" + textureName );
				}			
				
				this.kind = ar.readByte();
				// The effect is rolled once per load, so a reload can give kinds 5, 8 and 21 a
				// different effect.
				this.effectType = this.computeEffectType();
				
				//frame size and rate
				ar.readUnsignedShort();
				this.frameSize = ar.readByte();
				this.frameRate = ar.readByte();
				//
				this.visible = ar.readByte() > 0;
				this.looping = ar.readByte() > 0;
				this.mirrored = ar.readByte() > 0;
				this.reversed = ar.readByte() > 0;
				this.hidden = ar.readByte() > 0;
				//
				this.priority = ar.readByte();
				//
				this.scale = ar.readByte() / 100f;
				//read frames
				int i, l = ar.readUnsignedShort();
				frames = new RotatedRegion[l];
				for ( i = 0;i < l; ++i )
				{
					this.frames[i] = new RotatedRegion();
					// Frame offsets are relative to the texture's place in its atlas, and the
					// texture's left and top are added to them.
					this.frames[i].left   = texture.left + ar.readShort();
					this.frames[i].top    = texture.top + ar.readShort();
					this.frames[i].width  = ar.readShort();
					this.frames[i].height = ar.readShort();				
					this.frames[i].atlasWidth  = texture.atlasWidth;
					this.frames[i].atlasHeight = texture.atlasHeight;
					// Called after every field is set, so the UVs reflect the final rectangle and
					// atlas size.
					this.frames[i].computeUv();
				}
				//read sequences
				l = ar.readUnsignedShort();
				this.sequences = new AnimationSequence[l];
				for ( i = 0;i < l; ++i )
				{
					AnimationSequence seq = new AnimationSequence();
					seq.name = ar.readLongString();
					
					// This local flag is separate from the reversed field. When it is set, loops
					// becomes -1, which SpriteAnimator plays forever.
					boolean reversed = ar.readByte() > 0;
					//
					seq.rotation  = ar.readUnsignedShort();
					//reverse
					seq.loops = ar.readUnsignedShort();
					if ( reversed )
					    seq.loops = -1;
					//
					int j, k = ar.readUnsignedShort();
					seq.frameDurations = new float[k];
					seq.frameIndices = new int[k];
					for ( j = 0;j < k; ++j )
					{
						// Durations are in the same units as the dt passed to
						// SpriteAnimator.update.
						seq.frameDurations[j] = ar.readUnsignedShort();
						// Indices into the frames array read above.
						seq.frameIndices[j] = ar.readByte();
					}
					
					this.sequences[i] = seq;
				}
			}
			catch (IOException e) 
			{ 
				throw e;
			}
			finally 
			{
				try 
				{
					if ( ar != null )
					{
						ar.close();	
					}
				} 
				catch ( RuntimeException e ) { throw e; }			
			}			
			// Cleared only after every read and the close have succeeded, so a failed load keeps
			// any earlier flag.
			needsReload = false;
		}
		catch ( Throwable t )
		{
			// rethrow never returns. The throw just ends the method while letting checked
			// exceptions such as IOException or IllegalAccessException escape load undeclared.
			throw rethrow( t );
		}
	}

	public void setNeedsReload( boolean needsReload )
	{
		this.needsReload = needsReload;
	}

	public int getEffectType()
	{
		return effectType;
	}

	public String getIconName()
	{
		String iconName = null;
		
		// Effect types without a case, such as 5 or 20, give null.
		switch ( this.effectType )
		{
		case 19: iconName = "icon_fog";
		    break;
		case 16:  iconName = "icon_confused";
		    break;	
		case 17:  iconName = "icon_nightmare";
		    break;	
		case 18: iconName = "icon_sweet_dream";
		    break;	
		case 6: iconName = "icon_przyspieszenie_ruchu";
		    break;	
		case 7: iconName = "icon_zwolnienie_ruchu";
		    break;	
		case 4: iconName = "icon_przyspieszenie_czasu";
		    break;	
		case 3: iconName = "icon_zwolnienie_czasu";
		    break;
		case 9: iconName = "icon_super_wytrzymalosc";
		    break;
		case 12: iconName = "icon_0s_time";
			break;
		case 10: iconName = "icon_0s_shorter";
			break;
		case 11: iconName = "icon_0s_shortest";
			break;
		case 13: iconName = "icon_0s_longer";
			break;
		case 15: iconName = "icon_0s_life";
			break;
		case 14: iconName = "icon_0s_energy";
			break;
		}
		
		return iconName;
	}
	
	public void release()
	{
		fileName = null;
		textureName = null;
		//
		TextureCache.getInstance().unloadTexture( this.texture );
		this.texture = null;
		if ( this.sequences != null )
		{
			for ( int i = 0; i < this.sequences.length; ++i )
			{
				this.sequences[i].clear();
				this.sequences[i] = null;
			}
			this.sequences = null;
		}
		if ( this.frames != null )
		{
			for ( int i = 0; i < this.frames.length; ++i )
			{
				this.frames[i] = null;
			}
			this.frames = null;
		}
	}

	public GLTex getTexture() 
	{
	    if ( this.texture != null )
	    	return this.texture;
		return null;
	}

	public void reload() 
	{
		// After release, fileName is null, so reload does nothing.
		if ( this.fileName != null )
		{
			this.load( this.fileName );			
		}
		
	}

	//passes a checked exception on without declaring it
	@SuppressWarnings( "unchecked" )
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{
		// Because of generic erasure, the cast does no check at runtime, so the original throwable
		// is thrown unchanged.
		throw ( T ) thrown;
	}
}
