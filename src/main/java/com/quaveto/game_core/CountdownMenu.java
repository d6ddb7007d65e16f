/*
 * Shows a countdown as a series of frames cut from the "downcount_go" texture, using rectangles
 * read from "downcount_cpl.cpl". Each frame gets one Sprite and one Particle, which holds its
 * size, scale and tint. tick moves digit down by one for each 1000 time units that build up,
 * records a state code that callers read and clear through consumeState, and sets the static
 * finished flag once the count passes zero. draw centres the sprite for the current digit inside
 * this Bounds rectangle. reset sets digit to the last frame so the count starts from the top,
 * while the constructor leaves digit at 0.
 */
package com.quaveto.game_core;

import com.zenneTia.animation.FrameTable;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.gl.texture.TextureRegion;
import com.zenneTia.sprite.Sprite;
import com.zenneTia.sprite.SpriteBatch;
import com.zenneTia.menu.base.Bounds;
import com.zenneTia.particle.Particle;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

//renders the countdown
public class CountdownMenu extends Bounds
{
    /**
     * The sprites are indexed by digit, so they run from the last table frame at index 0 to the
     * first table frame at index stepCount-1.
     */
    protected Sprite[] sprites;
    public int digit;
    public int state;
    public int elapsed;
    public int stepCount;
    protected GLTex goTexture;
    /**
     * This flag is static, so it is shared by every CountdownMenu and is only cleared by reset.
     */
    public static boolean finished;
    public Particle[] layouts;
    SpriteBatch batch;
    
	//state = 2 means a countdown digit has just been shown
	//state = 1 means the countdown has just reached its last frame
	//state = 0 means there is no change
    public CountdownMenu()
	{
    	// A texture or frame-table failure is swallowed. If it happens before layouts is assigned,
    	// layouts stays null and draw does nothing.
    	try 
		{
    		//load up go texture
		    this.goTexture = TextureCache.getInstance().loadTexture( "downcount_go", true, false );
			if ( this.goTexture != null )
			{
				try 
				{
					//load up the property list now
					FrameTable frameTab = new FrameTable();
					frameTab.load( "downcount_cpl.cpl" );
					//create as much separate particles as there is the layouts
					if ( frameTab.frames != null )
					{
						this.stepCount = frameTab.frames.length;
						this.sprites = new Sprite[ stepCount ];
						this.layouts = new Particle[ stepCount ];
											
						batch = new SpriteBatch();
						
						int j = 0;
						// Fills the slots in reverse order: table entry i goes to slot
						// stepCount-1-i. With 4 frames, entry 3 goes to index 0 and entry 0 to
						// index 3. Because reset starts digit at 3 and counts down to 0, the
						// table's frames play in file order.
						for ( int i = this.stepCount; --i  >= 0; ++j )
						{
							TextureRegion rt = new TextureRegion();
							
							// Frame offsets in the table are relative to the go texture's place in
							// its atlas, so the texture's left and top are added.
							rt.left = this.goTexture.left + frameTab.frames[i].left;
							rt.top = this.goTexture.top + frameTab.frames[i].top;
							rt.width  = frameTab.frames[i].width;
							rt.height = frameTab.frames[i].height;
							rt.atlasWidth = this.goTexture.atlasWidth;
							rt.atlasHeight = this.goTexture.atlasHeight;
							
							this.sprites[j] = Sprite.create( batch, true );
							this.sprites[j].setTexture( rt );

							// This rectangle is only a starting value, because draw resizes and
							// re-centres the sprite every frame.
							this.sprites[j].setRect( 0, 0, rt.width, rt.height );
							//
							this.layouts[j] = new Particle();
							this.layouts[j].sizeW = rt.width;
							this.layouts[j].sizeH = rt.height;
							this.layouts[j].resetTint();
						}
					}
					// The frame table is needed only to build the regions, so it is released once
					// they are copied.
					frameTab.release();
				} catch ( Exception e ) { ; }
			}
		} catch (IllegalAccessException e) { ; } catch (IOException e) { ; }
    	//
    	state = 2;
    	// state starts at 2, so the first consumeState reports a digit as shown.
    	digit = 0;
    	this.elapsed = 0;
    }
    
    public void release()
	{
     	if ( this.layouts != null )
		{
			for ( int i  = 0; i < this.layouts.length; ++i )
			{
				this.layouts[i] = null;
			}
			this.layouts = null;
		}
		if ( this.goTexture != null )
		{
			this.goTexture.releaseData();
			this.goTexture = null;
		}
		if ( batch != null )
		{
			batch.reset();
			batch = null;
		}
	}
    
    public void tick( int deltaTime )
    {
    	elapsed += deltaTime;
    	
    	// Only one second is consumed per tick. Starting from 900, a delta of 2500 gives 3400,
    	// then 2400 after the step, and the next tick steps again even with a delta of 0.
    	if ( elapsed > 1000 )
    	{
    	    elapsed -= 1000;
    	    digit--;//digit is a valid array component's index
    	    
    	    state = 0;
    	    // Maps the new digit to a state: 0 gives 1 (last frame reached), 1 to 3 give 2 (digit
    	    // shown), and any other value leaves state at 0.
    	    switch ( digit )
    	    {
    	    case 0: state = 1;
    	    	break;
    	    case 1:
    	    case 2:
    	    case 3: state = 2;
    	    	break;
    	    }
    	    // Going below zero ends the countdown. digit is held at 0 so that draw still indexes a
    	    // valid frame.
    	    if ( digit < 0 )
    	    {
    	    	finished = true;    	    	
    	    	digit = 0;
    	    }
    	}
    }
    
	public void draw( GL10 gl )
	{
		if ( this.goTexture != null && layouts != null )
		{
		    // The atlas is bound before the batch draws, so the batch's sprites sample the go
		    // texture.
		    this.goTexture.bind( gl, false );
		    this.batch.draw( gl );
		    //
		    Particle l = layouts[ digit ];
		    Sprite s = sprites[ digit ];
		    float w = l.sizeW * l.scale;
		    float h = l.sizeH;
		    h *= l.scale;

		    // Centres the scaled frame in the bounds. With left 100, width 200 and w 60, x = 100 +
		    // 100 - 30 = 170.
		    s.setRect(  this.left + this.width / 2.0f - w * 0.5f, this.top + this.height / 2.0f - h * 0.5f, w, h );
		    s.draw( gl, false );		    
		}
	}
	
	/**
	 * Reading clears the state, so each shown digit or final frame is reported exactly once.
	 */
	public int consumeState()
	{
	   int st = this.state;	
	   this.state = 0;
	    return st;
	}
	
    public void reset()
	{
		this.digit = this.stepCount - 1;
		this.elapsed = 0;
		this.state = 2;
		finished = false;		
	}
}
