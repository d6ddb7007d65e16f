package com.zenneTia.animation;

import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureRegion;
import com.zenneTia.math.MathUtils;
import com.zenneTia.menu.base.Bounds;
import com.zenneTia.sprite.Sprite;

import javax.microedition.khronos.opengles.GL10;

/**
 * AnimatedSprite is a drawable entity that uses a SpriteAnimation to communicate 
 * the position and size of animation frames.  This class extends Bounds, to 
 * provide position and size information for use in determining the position of 
 * the frame.  Full control over the frame can be obtained with some knowledge
 * of OpenGL ES and the assembly of sprites.
 */
public abstract class AnimatedSprite extends Bounds
{
    
    protected SpriteAnimation sheet;
    
    protected int animIndex;
    protected int frameIndex;
    protected int frameCount;
    protected int loopCount;
    
    protected int frameTime;
    protected int firstCell;
    protected int endCell;
    
    protected long elapsed;
    
    protected int offsetX;
    protected int offsetY;

    protected int width2;
    protected int height2;

    protected float scaleX;
    protected float scaleY;
    
    protected boolean scaled;
    
    protected int totalTime;
    /**
     * Five ints per animation: [0] width, [1] height, [2] left, [3] top of the union of all its
     * frames; slot [4] is never written.
     */
    protected int[] bounds;
    
    /**
     * Cells whose low transform byte equals 15 are markers; 15 has the low bit set, so draw and
     * the bounds loops skip them.
     */
    private final byte markerValue = 15; //byte 15
    protected float[] cellCoords = new float[4];

    public AnimatedSprite() 
    {
    }
    
    /**
     * Updates the sprite's scaling factors based on its current width and height.
     * 
     * <p>This method compares the drawn (scaled) size of the image to its original size
     * 
     * @return {@code true} if the drawn size differs from the frame size,
     *         {@code false} otherwise
     */
    private boolean updateScale()
    {
    	boolean changed = false;

        if ((width != 0) && (height != 0)) 
        {
            int boundsWidth = bounds[(animIndex * 5) + 0];
            int boundsHeight = bounds[(animIndex * 5) + 1];
            
            // Adds the gap between the current-animation extent and this animation's bounds, e.g.
            // bounds 40, width2 50 gives 40 + 10 = 50.
            int fullWidth = boundsWidth + MathUtils.absInt(width2 - boundsWidth);
            int fullHeight = boundsHeight + MathUtils.absInt(height2 - boundsHeight);
            
            // Scaling applies only when the requested width/height differ from that full extent; a
            // zero width or height always means scale 1.
            changed = ((fullWidth != width) || (fullHeight != height));

            scaled = changed;
            
            // Guards the division; a zero extent falls back to scale 1 while scaled may stay true.
            if (scaled && ((fullWidth != 0) && (fullHeight != 0))) 
            {
                scaleX = width / (float)fullWidth;
                scaleY = height / (float)fullHeight;
            } 
            else 
            {
                scaleX = 1;
                scaleY = 1;
            }
            
            changed = scaled;
        } 
        else
        {
            scaleX = 1;
            scaleY = 1;
        }
        
        return changed;
    }

    /**
     * Calculates the bounding rectangle of the frames of each animation from the SpriteAnimation.
     * 
     * @see SpriteAnimation
     */
    private void computeBounds()
    {
        if (sheet != null) 
        {
        	//get size of bounds, even if there is no animation
            int size = getAnimCount();

            // At least one slot is allocated so bounds lookups for index 0 stay in range even with
            // no animations.
            size = (size > 0 ? size : 1);

            bounds = new int[size * 5];
            
            for (int i = 0; i < size; i++) 
            {
                // Start values act as empty extents; if no cell qualifies, width and height come
                // out as -0x1fffe, not zero.
                int left = 0xffff;
                int top = 0xffff;
                int right = -0xffff;
                int bottom = -0xffff;
                // Reset for every animation, so after the loop totalTime holds only the last
                // animation's duration.
                totalTime = 0;
                
                // Frame offsets are inclusive at both ends, e.g. [3, 5] gives 3 frames.
                int frameCount = (sheet.frameOffsets[i][1] - sheet.frameOffsets[i][0]) + 1;

                for (int j = 0; j < frameCount; j++) 
                {
                	//get frame index
                    int frameIndex2 = sheet.frameOffsets[i][0] + j;

                    //getting the group index for frame
                    short groupIndex = sheet.partRects[frameIndex2][0];

                    //getting the time of frame
                    totalTime += (sheet.partRects[frameIndex2][1] * 10);

                    //get first cell
                    int cellFirst = sheet.groups[groupIndex][0];
                    
                    //get last cell
                    int cellEnd = sheet.groups[groupIndex][1] + 1;
                    
                    // Group cell ranges are inclusive, so the loop end is the last cell + 1.
                    for (int k = cellFirst; k < cellEnd; k++) 
                    {
                    	//get element index
                        short elementIndex = sheet.cells[k][0];
                        
                        //get x coordinate
                        short cellX = sheet.cells[k][1];
                        
                        //get y coordinate
                        short cellY = sheet.cells[k][2];
                        
                        //get the transform index 
                        int transformIndex = 0xff & sheet.cells[k][3];                       

                        //skip cells with the lowest bit set
                        if ((transformIndex & 1) == 0)
                        {                        	
                            Sprite element = sheet.elements[elementIndex];

                            if (element == null) 
                            {
                            	// Cells without a sprite or texture add nothing to the extent.
                            	continue;
                    		}
                            
                            TextureRegion region = element.getTexture();
                            
                            if (region == null)
                            {
                            	continue;
                            }
                         
                            
                            if (cellX < left) 
                            {
                                left = cellX;
                            }
                            if (cellY < top) 
                            {
                                top = cellY;
                            }
                            if ((cellX + region.width) > right) 
                            {
                                right = cellX + region.width;
                            }
                            if ((cellY + region.height) > bottom) 
                            {
                                bottom = cellY + region.height;
                            }
                        }
                    }
                }
                
                // Stride 5 per animation matches the reads in updateScale, setAnim and
                // getBoundsWidth/Height.
                int offset = i * 5;
                
                this.bounds[(offset + 0)] = right - left;
                this.bounds[(offset + 1)] = bottom - top;
                this.bounds[(offset + 2)] = left;
                this.bounds[(offset + 3)] = top;
            }
        }
    }

    /**
     * Calculates the offset and size of the frames of the current animation from the SpriteAnimation.
     * 
     * @see SpriteAnimation
     */
    private void computeSize()
    {
        // Uses the current animIndex; setSheet calls this before setAnim, so it measures whatever
        // index was set before.
        if (this.sheet != null) 
        {
            int left = 0xffff;
            int top = 0xffff;
            int right = -0xffff;
            int bottom = -0xffff;
            
            int i = getAnimIndex();
            int frameCount = (sheet.frameOffsets[i][1] - sheet.frameOffsets[i][0]) + 1;

            for (int j = 0; j < frameCount; j++) 
            {
            	//get frame index
                int frameIndex2 = sheet.frameOffsets[i][0] + j;
                
                //getting the group index for frame
                short groupIndex = sheet.partRects[frameIndex2][0];

                //get first cell
                int cellFirst = sheet.groups[groupIndex][0];
                
                //get last cell
                int cellEnd = sheet.groups[groupIndex][1] + 1;

                for (int k = cellFirst; k < cellEnd; k++) 
                {
                	//get element index
                    short elementIndex = sheet.cells[k][0];
                    
                    //get x coordinate
                    short cellX = sheet.cells[k][1];
                    
                    //get y coordinate
                    short cellY = sheet.cells[k][2];
                    
                    //get the transform index 
                    int transformIndex = 0xff & sheet.cells[k][3];

                    //skip cells with the lowest bit set
                    if ((transformIndex & 1) == 0) 
                    {
                        Sprite element = sheet.elements[elementIndex];
                        
                        if (element == null) 
                        {
                        	continue;
                    	}

                        TextureRegion region = element.getTexture();
                        
                        if (region == null) 
                        {
                        	continue;
                        }

                        if (cellX < left) 
                        {
                            left = cellX;
                        }

                        if (cellY < top) 
                        {
                            top = cellY;
                        }
                        
                        if ((cellX + region.width) > right) 
                        {
                            right = cellX + region.width;
                        }
                        
                        if ((cellY + region.height) > bottom) 
                        {
                            bottom = cellY + region.height;
                        }
                    }
                }
            }

            width2 = right - left;
            height2 = bottom - top;

            offsetX = left;
            offsetY = top;

            // Scale depends on width2/height2, so it is recomputed right after they change.
            updateScale();
        }
    }

    public void release() 
    {
        // After release the sprite must not be drawn or advanced again; sheet is dereferenced
        // without checks there.
        sheet = null;
        cellCoords = null;
    }
    
    /**
     * Sets the current animation that should be animated.
     * 
     * <p>This method ensures that an animation of index {@code anim} is loaded
     * 
     * @param anim the index of the animation to set (clamped to valid range)
     */
    public void setAnim(int anim)
    {
        if (anim < 0) 
        {
            anim = 0;
        }
        // Ensure that the animation index is not out of bounds
        if (anim >= getAnimCount()) 
        {
            anim = getAnimCount() - 1;
        }

        // Elapsed is cleared so the new animation starts its first frame with no carried-over
        // time.
        this.elapsed = 0;
        
        this.animIndex = anim;

        this.frameCount = ((this.sheet.frameOffsets[animIndex][1] - this.sheet.frameOffsets[animIndex][0]) + 1);

        setFrame(0);
        
        start();

        // A zero size is replaced by the animation's own bounds so the sprite defaults to its
        // natural size.
        if (width == 0) 
        {
            width = bounds[(this.animIndex * 5) + 0];
        }
        if (height == 0) 
        {
            height = bounds[(this.animIndex * 5) + 1];
        }
        
        computeSize();
    }
    
    @Override
    public void set(int left, int top, int width, int height) 
    {
		// Only a real change triggers a scale update, avoiding repeated work when draw resets the
		// same rect.
		if ((this.left != left) || (this.top != top) || (this.width != width) || (this.height != height)) 
        {
            super.set(left, top, width, height);   
            updateScale();
        }
	}
    
    public void advance(long millis)
    {    
    	// In no-loop mode an animation already on its last frame stays there.
    	if ((loopCount == 0) && (frameIndex >= (frameCount - 1)))
        {
            return;
        }
    	
    	//if true then the transition to the next frame will occur
        while (elapsed > frameTime)
        {
            elapsed -= frameTime;
            if (this.frameIndex >= frameCount - 1) 
            {
            	//infinite looping
                if (loopCount < 0) 
                {
                	stop();
                    // setAnim resets frame and elapsed and calls start again, so the animation
                    // restarts from frame 0.
                    setAnim(animIndex);
                    return;
                }               

                //counted looping
                if (loopCount > 0) 
                {
                    // Each completed pass uses one loop; at 0 the next end of animation stops for
                    // good.
                    loopCount--;
                    stop();
                    setAnim(animIndex);
                    return;
                }
                
                stop();
                elapsed = 0;
                return;

            }
            
            //sets like: second, third, fourth frame...
            setFrame(frameIndex + 1);
        }
        elapsed += millis;
    }
    
    public void setSheet(SpriteAnimation sheet) 
    {
    	// Sizes must be computed before setAnim, which reads bounds.
    	this.sheet = sheet;
    	computeSize();
        computeBounds();
        setAnim(0);
    }
    
    public void draw(GL10 gl)
    {
        sheet.texture.bind(gl, false);

        // State is compared to each cell's orientation to pick the final sprite orientation.
        int state = getState();
        
        if (sheet.spriteContext != null) 
        {
            sheet.spriteContext.draw(gl);
        }
        
        for (int i = firstCell; i < endCell; i++)
        {
        	//get cell values from sprite animation:
            short elementIndex = sheet.cells[i][0];
            short cellX = sheet.cells[i][1];
            short cellY = sheet.cells[i][2];
            short transformIndex = sheet.cells[i][3];

            if ((transformIndex & 1) == 0) 
            {
                //get the orientation
                int cellOrientation = (transformIndex & 7) >> 1;
                
                Sprite element = sheet.elements[elementIndex];
                if (element == null)
                {
                	continue;
                }
                TextureRegion region = element.getTexture();
                
                //switch to set orientation
                switch (cellOrientation == state ? 0
                				: 	(cellOrientation == 0 ||
                					 state == 0)
                					? cellOrientation + state
                					: 3
                			)
                {               
	                case 1:
	                    element.setOrientation(1);
	                    break;
	                case 2:
	                    element.setOrientation(2);
	                	break;
	                case 3:
	                	element.setOrientation(3);
	                	break;
	                // Falls through into default, which only breaks.
	                case 0:
	                	element.setOrientation(0);
					default:
						break;
                }
                
				// DRAW THE SPRITE
                if (scaled) 
                {
                    // Cell offsets and sizes are scaled together so the whole frame stretches from
                    // left/top.
                    element.setRect((cellX * scaleX) + left, (cellY * scaleY) + top, region.width * scaleX, region.height * scaleY);
                    element.draw(gl, false);    
                    
                }
                else
                {
                    element.setRect(left + cellX, top + cellY, region.width, region.height);
                    element.draw(gl, false); 
                }
            }
        }
    }

    @Override
    public boolean containsScreenPoint(int x, int y)
    {
    	// Screen coordinates are converted to the scaled coordinate space before testing.
    	x = ScreenConfig.scaleX(x);
        y = ScreenConfig.scaleY(y);
        
        int left = this.left;
        int top = this.top;
        float width = this.width;
        float height = this.height;
        int left2;
        int top2; 
    	
    	if (scaled) 
    	{
    		left2 = (int)(left +(offsetX * scaleX));
    		top2 = (int)(top +(offsetY * scaleY));
            width = width2 * scaleX;
            height = height2 * scaleY; 
    	}
    	else
    	{
    		left2 = left +offsetX;
    		top2 = top +offsetY;
    	}
    	
    	// Strict comparisons, so points exactly on the edge are outside.
    	return(x>left2 && y>top2 && x<left2+width && y<top2+height);
	}
    
    /**
     * Retrieve the texture referenced by this animation sprite.  The texture is
     * referenced internally, so do not release the texture.
     * 
     * @return GLTex texture object
     */
    public GLTex getTexture()
    {
        return sheet == null ? null : sheet.texture;
    }
    
    /**
     * Sets the current animation frame, specified by a frame index.
     * 
     * @param frame frame index, with the first frame zero
     */
    public void setFrame(int frame) 
    {
    	if (frame < 0) 
        {
        	frame = 0;
        }
    	
        // Clamped after the lower bound, so with frameCount 0 the frame becomes -1.
        if (frame > frameCount - 1) 
        {
        	frame = frameCount - 1;
        }

        frameIndex = frame;

        int i = sheet.frameOffsets[animIndex][0] + frame;

        short groupIndex = sheet.partRects[i][0];

        // Frame durations are stored in tens of milliseconds, e.g. 5 gives 50 ms.
        frameTime = sheet.partRects[i][1] * 10;

        firstCell = sheet.groups[groupIndex][0];
        endCell = sheet.groups[groupIndex][1] + 1;
	}
    
    @Override
    public boolean contains(int x, int y)
    {
        int left = this.left;
        int top = this.top;
        float width = this.width;
        float height = this.height;
        int left2;
        int top2; 

        if (scaled) 
        {
            left2 = (int)(left +(offsetX * scaleX));
            top2 = (int)(top +(offsetY * scaleY));
            width = width2 * scaleX;
            height = height2 * scaleY; 
        }
        else
        {
            left2 = left +offsetX;
            top2 = top +offsetY;
        }

        return(x>left2 && y>top2 && x<left2+width && y<top2+height);
    }
    
    public int getBoundsWidth()
    {
        // Returns the stored width of the current animation's bounds, slot [0].
        return bounds[(animIndex * 5) + 0];
    }

    /**
     * Sets the amount of loops.
     * 
     * @param mode 1 = single loop, 2 = two loops, 3 = three loops, ...
     * 				-1 infinite loop. 0 no loop and stops after the last frame. 
     */
    public void setLoopMode(int mode)
    {
    	this.loopCount = mode;
    }

    /**
     * Sets the position of the overall sprite to the coordinates provided.
     * <i>Upper left coordinates will match the left/top coordinates provided.</i>
     * 
     * @param x new x coordinate 
     * @param y new y coordinate 
     */
	@Override
	public void setPosition(int x, int y)
	{
		this.left = x;
        this.top = y;

        updateScale();
	}

    public int getBoundsHeight() 
    {
        // Returns the stored height of the current animation's bounds, slot [1].
        return bounds[(animIndex * 5) + 1];
    }

    /**
     * Obtains the coordinates for a marker.
     * 
     * @param index marker index
     * @return Array of floats of the marker location
     * 	cellCoords[0] = cell.x * scaleX
     * 	cellCoords[1] = cell.y * scaleY
     * 	cellCoords[2] = anchor.x * scaleX
     * 	cellCoords[3] = anchor.y * scaleY
     */
    public float[] getMarkerCoords(int index)
    {	
    	//get cell range of the current frame
        int firstCell = this.firstCell;
        int endCell = this.endCell;
        
        // number of markers passed so far
        int markerIndex = -1;
        
        for(int i = firstCell; i < endCell; i++)
        {
        	//get sprite index
            short elementIndex = sheet.cells[i][0];
            
            //get cell coordinates
            short cellX = sheet.cells[i][1];
            short cellY = sheet.cells[i][2];
            
            //get transform index
            byte transformIndex = (byte)sheet.cells[i][3];
            
            // if current cell is a marker
            if(transformIndex == markerValue)
            {
            	//increment the marker count
            	markerIndex++;

            	// Index counts markers only, in cell order within the current frame.
            	if(markerIndex == index)
            	{
            		// The same array is returned on every call, so its values change with the next
            		// call.
            		cellCoords[0] = (cellX * scaleX); 
            		cellCoords[1] = (cellY * scaleY);
            		cellCoords[2] = sheet.anchors[elementIndex][0] * scaleX;
            		cellCoords[3] = sheet.anchors[elementIndex][1] * scaleY;
            		
            		return cellCoords;
            	}
            }
        }
        
        // Null when the frame has fewer than index + 1 markers.
        return null;
    }

    /**
     * Retrieves the total width in pixels spanned by this sprite. 
     * 
     * @return the width
     */
    public int getWidth()
	{
		return width2;
	}
    
    @Override
    public void setTop(int top)
	{
		this.top = top;	
	}

    /**
     * Retrieves the total height in pixels spanned by this sprite. 
     * 
     * @return the height
     */
    public int getHeight() 
    {
        return height2;
    }

    public int getAnimIndex() 
    {
        return this.animIndex;
    }

    public int getFrameCount() 
    {
        return this.frameCount;
    }

    public int getFrame()
    {
        return this.frameIndex;
    }

    public int restart() 
    {
    	// Only the index is reset; frameTime, cell range and elapsed keep the previous frame's
    	// values.
    	frameIndex =0;
        return 0;
    }

    public int getAnimCount() 
    {
        // Needs a sheet; throws when none is set.
        return this.sheet.frameOffsets.length;
    }
    
    /**
     * Counts the number of markers present in the current frame.
     * 
     * @return the total count of the markers
     */
    public int countMarkers()
	{
    	int count = 0;

    	int firstCell = this.firstCell;
        int endCell = this.endCell;
        
        for(int i = firstCell; i < endCell; i++)
        {
            byte transformIndex = (byte)sheet.cells[i][3];
            
            if(transformIndex == markerValue) count++;
        }
        
		return count;
    }
    
    protected abstract int getState();
    protected abstract void start();
    protected abstract void stop();
}
