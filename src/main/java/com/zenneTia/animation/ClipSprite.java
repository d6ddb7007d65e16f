package com.zenneTia.animation;

/**
 * ClipSprite is a simple implementation of AnimatedSprite.  Only supporting
 * one state across all frames.  No direct access to sprite sheet information
 * is provided, but all information from the {@link AnimatedSprite} is provided.
 */
public class ClipSprite extends AnimatedSprite 
{
    private int state;
    
    private boolean running;

    /**
     * Create a new clip sprite with the assigned name.
     * 
     * @param filename location needs to be provided from the resources folder by default
     * @param imagePath location need to be provided from the textures folder by default
     */
    public ClipSprite(String filename, String imagePath) 
    {
    	// setSheet already selects animation 0; the second setAnim resets it again and calls
    	// start.
    	setSheet(SpriteCache.obtain(filename, imagePath));
        setAnim(0);
    }

    /**
     * Sets a single state for the sprite.
     * 
     * @param state index of the state to be set
     */
    public void setState(int state)
    {
        this.state = state;
    }

    @Override
    public int getState() 
    {
        return this.state;
    }

    @Override
    public void start()
    {
        // running is stored but not read within these classes.
        this.running = true;
    }
    
    @Override
    public void stop()
    {
        this.running = false;
    }
}
