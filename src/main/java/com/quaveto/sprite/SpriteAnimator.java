/*
 * Plays AnimationSequences from a SpriteInfo that load fetches through SpriteCache, selecting
 * sequence 0. setSequence and setSequenceByName switch the sequence, reset the frame and loop
 * counters, and pass the rotation and a dirty flag to the optional SpriteBase listener. update
 * subtracts elapsed time from frameTimer and moves through the frames. getCurrentFrame maps
 * frameIndex through sequence.frameIndices to a region in info.frames.
 */
package com.quaveto.sprite;

import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.RotatedRegion;
import com.quaveto.sprite2.SpriteBase;

public final class SpriteAnimator 
{
	
	public SpriteInfo info;
	public AnimationSequence sequence;
	public int sequenceIndex;
	public int loopsLeft;
	public int frameIndex;
	public int frameCount;
	public float frameTimer;
	public boolean animated;
	public boolean paused;
	private SpriteBase listener;
	
	public SpriteAnimator()
	{
		// The first frame stays up until 1000 units have built up. frameTimer is not reset when
		// the sequence changes, so any leftover time carries over.
		this.frameTimer = 1000f;
		this.sequence = null;
	}
	
	public GLTex getTexture()
	{
		if ( info != null )
			return info.getTexture();
		return null;
	}
    
	public void update( float dt )
	{
		if ( animated && info != null && info.sequences != null && !paused )
		{
			// loopsLeft -1 plays forever. A positive count drops by one at each wrap, and at 0
			// update stops moving the frame.
			if ( loopsLeft == -1 )
			{			
				this.frameTimer -= dt;
				// A loop rather than a single step, so a large dt skips frames. With timer 10,
				// durations of 50 and dt 120, the timer goes -110, -60, -10, 40, moving 3 frames.
				while ( this.frameTimer <= 0f )
				{
					if ( listener != null )
						listener.frameDirty = true;
					this.frameTimer += this.sequence.frameDurations[ frameIndex ];
					++frameIndex;
					if ( frameIndex >= frameCount )
					{
						frameIndex = 0;
					}
				}
			}
			else
			if ( loopsLeft != 0 )
			{			
				this.frameTimer -= dt;
				while ( this.frameTimer <= 0f )
				{
					if ( listener != null )
						listener.frameDirty = true;
					this.frameTimer += this.sequence.frameDurations[ frameIndex ];
					++frameIndex;
					if ( frameIndex >= frameCount )
					{
						frameIndex = 0;
						loopsLeft--;
					}
				}
			}
		}
	}
	
	public void setSequence( int i )
	{
		// Selecting the sequence already in use does nothing, so repeated calls don't restart the
		// animation.
		if ( info != null && info.sequences != null && i >= 0 && i < info.sequences.length && sequence != info.sequences[i] )
		{		
			this.sequence = info.sequences[i];
			this.frameIndex = 0;
			this.loopsLeft = sequence.loops;
		    this.frameCount = sequence.frameIndices.length;
		    // A single-frame sequence is marked not animated, so update leaves it alone.
		    this.animated   = frameCount > 1;
		    if ( listener != null )
		    {
			    listener.setRotation( sequence.rotation );
				listener.frameDirty = true;	    	
		    }
			sequenceIndex = i;
		}
	}

	public void setListener( SpriteBase listener )
	{
		this.listener = listener;
	}
	
	public void load( String file )
	{
		//construct cache object
		this.info = SpriteCache.get( file );
		this.setSequence( 0 );		
	}
	
	public void refresh()
	{
		if ( info != null )
		{
		}
	}

	/**
	 * Sets where update wraps back to frame 0, overriding the length of frameIndices until the
	 * next sequence change.
	 */
	public void setFrameCount( int frameCount )
	{
		this.frameCount = frameCount;
	}

	public void setSequenceByName( String seqName )
	{
		// Names are compared ignoring case. If no sequence has the name, the current sequence
		// stays.
		if ( info != null && info.sequences != null && ( sequence == null ||  !sequence.name.equalsIgnoreCase( seqName ) ) )
		{
			for ( int i = 0, l = info.sequences.length;i < l; ++i )
			{
				if ( info.sequences[i].name.equalsIgnoreCase( seqName ) )
				{
					this.sequence      = info.sequences[i];
					this.frameIndex    = 0;
					this.sequenceIndex = i;
					this.loopsLeft     = sequence.loops;
				    this.frameCount    = sequence.frameIndices.length;
				    this.animated      = frameCount > 1;
				    
				    if ( listener != null )
				    {
					    listener.setRotation( sequence.rotation );
						listener.frameDirty = true;	    	
				    }
					break;
				}
			}			
		}
	}

	public void unload()
	{
		info = null;		
	}

	public RotatedRegion getCurrentFrame()
	{
		// The playing sequence's frameIndex picks an entry in frameIndices, and that entry is the
		// index into info.frames.
		if ( info != null && sequence != null )
			return info.frames[ sequence.frameIndices[ frameIndex ] ];
		return null;
	}	
}
