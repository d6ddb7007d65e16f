/*
 * A GLControl that owns up to three optional visuals, a nine-patch screen, a clip sprite and a
 * rotating panel, and keeps their bounds equal to its own. set and setPosition pass new values on
 * to the parts only when a value really changes. The load methods create a part and, when given an
 * atlas, adopt its region as the control's bounds. update advances the sprite and panel, draw
 * paints the parts while visible, and destroy releases them.
 */
package com.zenneTia.menu.base;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

import com.zenneTia.animation.ClipSprite;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.NinePatch;
import com.zenneTia.menu.RotatingImage;

public class MenuControl extends GLControl{

	public NinePatch screen;
	public ClipSprite sprite;
	public RotatingImage panel;
	public void fitToSprite()
	{
		if (sprite != null)
			set(left,top,sprite.getWidth(),sprite.getHeight());		
	}
	public void fitToPanel()
	{
		if (panel != null)
		{
			
			panel.fitToTexture();
			
			set(left,top,panel.width,panel.height);	
		}
	}
	public int getSpriteWidth()
	{
		int result = 0;
		if (sprite != null)
		{
			result = sprite.getWidth();
		}
		return result;
	}
	public int getSpriteHeight()
	{
		int result = 0;
		if (sprite != null)
		{
			result = sprite.getHeight();
		}		
		return result;
	}
	public NinePatch getScreen() {
		return screen;
	}
	public RotatingImage getPanel()
	{
		return panel;
	}
	public ClipSprite getSprite()
	{
		return sprite;
	}
	@Override
	public void destroy()
	{
		// Each part is released, then releaseTextures runs, then the fields are cleared so later
		// draw, update and propagate calls skip them.
		if (screen != null)screen.release();
		if (sprite != null) sprite.release();
		if (panel != null) panel.release();
		releaseTextures();
		screen = null;
		sprite = null;
		panel = null;
	}
	@Override
	public void set(int left, int top, int width, int height)
	{
		// Unchanged bounds skip both super.set and propagation, so repeated calls with the same
		// values do no work.
		boolean changed = (this.left != left ||
				this.top != top ||
				this.width != width ||
				this.height != height);
		//only if there are changes then invoke
		//set width and height for children
		if (changed){
			super.set(left, top, width, height);
			propagateBounds(left,top,width,height);
		}
	}
	@Override
	public void update(long delta) {
		if (sprite != null)sprite.advance(delta);
		if (panel != null) panel.update(delta);
	}
	@Override
	public void onInput(InputState inputState) {
		//override in subclass
	}
	public void loadSprite(String spriteFile,String atlasFile)
	{
		// Any exception while building the sprite leaves sprite null instead of escaping; with a
		// null file name an earlier sprite is kept.
		try
		{
			if (spriteFile != null && atlasFile != null){
				sprite = new ClipSprite(spriteFile, atlasFile);
			}
			if (sprite != null)sprite.setLoopMode(-1);
		}
		catch(RuntimeException e)
		{
			//ignore 
			sprite = null;
		}
		catch(Exception e)
		{
			//ignore
			sprite = null;
		}	
	}
	@Override
	public void draw(GL10 gl) {
		if (isVisible() ){
			// Parts are drawn in a fixed order: screen, then sprite, then panel.
			if (screen != null) screen.draw(gl);
			if (sprite != null) sprite.draw(gl);
			if (panel !=null) panel.draw(gl);
		}
	}
	
	@Override
	public void onSelectedChanged(boolean selected) {
		//override in subclass
	}
	public void propagateBounds(int left,int top, int width, int height)
	{
		//set the bounds for this screen and its components
		if (screen != null )
			screen.set(left, top, width, height);
		if (sprite != null)
    		sprite.set(left, top, width, height);
		if (panel != null)
			panel.set(left, top, width, height);
	}
	public void loadScreen(String texturePath,String atlasPath) {
		if (texturePath != null)
		{
			screen = new NinePatch();
			screen.loadTexture(texturePath, atlasPath);
			//set the bounds for this screen and its components
			if (atlasPath  != null)
			{
				// Without an atlas the control keeps its prior bounds; with one it takes the
				// nine-patch region position and corner size.
				setLeft(screen.regionX);
				setTop2(screen.regionY);
				setWidth(screen.cornerWidth);
				setHeight(screen.cornerHeight);
			}
		}
	}
	@Override
	public boolean canMoveUp() {
		//override in subclasses
		//return true if we can move up within this screen instance
		return true;
	}

	@Override
	public boolean canMoveDown() {
		//override in subclasses
		//return true if we can move down within this screen instance
		return true;
	}
	public void loadPanel(String texturePath,String atlasPath)
	{
		if (texturePath != null){
			panel = new RotatingImage();
			panel.loadTexture(texturePath, atlasPath);
			panel.setTargetAngle(0.0f);
			// fitToPanel first sizes every part to the panel; the atlas frame values below then
			// override this control's bounds.
			fitToPanel();
			if (atlasPath  != null)
			{
				setLeft(panel.frameX);
				setTop2(panel.frameY);
				setWidth(panel.frameWidth);
				setHeight(panel.frameHeight);
			}			
		}
	}
	@Override
	public void setPosition(int left, int top)
	{
		// Same change guard as set, applied to position only.
		boolean changed = (this.left != left || this.top != top);
		if (changed){
			super.setPosition(left, top);
			propagatePosition(left, top);
		}
	}
	public void propagatePosition(int left, int top)
	{
		if (screen != null) screen.setPosition(left,top);
		if (sprite != null) sprite.setPosition(left,top);
		if (panel != null) panel.setPosition(left,top);
	}
	@Override
	public void reset() {
	}

}
