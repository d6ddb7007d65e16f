package com.quaveto.menu;

import com.zenneTia.gl.RenderState;
import com.zenneTia.menu.base.MenuControl;
import com.zenneTia.timing.FrameTimer;
import com.quaveto.level2.LevelObject;

import java.util.ArrayList;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

/**
 * This class defines an inventory hud.
 */
public final class InventoryHud extends MenuControl {
	
	/**
	 * Contains the list of inventory items on HUD
	 */
	private ArrayList items = new ArrayList();
	
	/**
	 * Contains the pool of hud items
	 */
	private Stack pool = new Stack();
	
	/**
	 * The icon offset
	 */
	private int offsetX = 0, offsetY = 0;
	
	/**
	 * The background
	 */
	private TextLabel2 background;
	
	/**
	 * The progress bar
	 */
	private TextLabel2 progressBar;
	
	/**
	 * The spacing in pixels
	 */
	private int spacing;
	
	/**
	 * The render state used
	 */
	public RenderState blend = new RenderState();
	
	/**
	 * Constructs the hud component.
	 */
	public InventoryHud() {
		
		// create background and progress bars
		background = new TextLabel2();
		background.loadTexture("hud_object_bg");
		background.fitToTexture();
		
		progressBar = new TextLabel2();
		progressBar.loadTexture("hud_object_progbar");
		progressBar.fitToTexture();
		
		// compute center of background
		offsetX = background.width >> 1;
		offsetY = background.height >> 1;
		
		// set default spacing
		spacing = 0;
		
		// initialize the state
		blend.setBlend(true);
		blend = RenderState.intern(blend);
		
		// allocate memory for some hud items in pool
		for (int i=0; i < 10; i++) {
			pool.push(new HudItem());
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.MenuControl#destroy()
	 */
	@Override
	public void destroy() {
		super.destroy();
		
		if (progressBar != null) {
			progressBar.release();
			progressBar = null;
		}
		if (background != null) {
			background.release();
			background = null;
		}
		if (!items .isEmpty()) {
			items.clear();
		}
		pool.clear();
	}
	
	/**
	 * Sets the space between the icons.
	 * @param spacing
	 */
	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	/**
	 * Adds a new item.
	 * @param obj
	 */
	public void addItem(LevelObject obj) {
		HudItem item;
		
		// create or get pooled instance
		if (pool.isEmpty()) {
			item = new HudItem();
		} else {
			item = (HudItem) pool.pop();
		}
		item.icon = obj.model;
		item.timeLeft = obj.timeLimit;
		item.duration = obj.timeLimit;
		item.totalTime = obj.timeLimit;
		
		// push into list
		items.add(item);
	}
	
	/** addItem under the name GameLogic calls it by. */
	public void trackObject(LevelObject obj) {
		addItem(obj);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#draw(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public void draw(GL10 gl) {
		int l = left;
		int t = top;		
		float delta = FrameTimer.getDelta();

		// set the blending state and environment
		blend.apply(gl);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		
		// iterate all items
		for (int i=0; i < items.size();) {
			TextLabel2 icon;
			HudItem item;
			
			// get item and icon
			item = (HudItem) items.get(i);
			icon = item.icon;
			if (icon != null) {
				// update timer
				item.timeLeft -= delta;
				// The scale is the remaining fraction, kept at least 0.01 so the bar stays
				// visible; a zero total time would give NaN or infinity.
				float scale = item.timeLeft / item.totalTime;
				if (scale < 0.01f) {
					scale = 0.01f;
				}
				
				// set properties of item
				gl.glColor4f(1, 1, 1, 1);
				background.setPosition(l, t);
				background.texture.bind(gl);
				background.sprite.draw(gl, false);
				
				// The icon is centred on the background, whose half size was stored in offsetX and
				// offsetY.
				icon.setPosition(offsetX + l - (icon.width >> 1), offsetY + t - (icon.height >> 1));
				icon.texture.bind(gl);
				icon.sprite.draw(gl, false);
				
				float sc = 1-scale;
				float w = (23)*scale;
				// The bar fades from yellow at full time to cyan near expiry and shrinks from 23
				// pixels wide.
				gl.glColor4f(0*sc+1*scale, 1*sc+1*scale, 1*sc+0*scale, 1);
				progressBar.set(icon.left + 11, icon.top + 40, (int)w, 2);
				progressBar.texture.bind(gl);
				progressBar.sprite.draw(gl, false);
				
				l += spacing + background.width;
			}
			
			// don't increment if we remove item
			if (item.timeLeft <=  0) {
				item.icon = null;
				items.remove(item);
				// Expired items return to the pool to avoid allocating during drawing.
				pool.push(item);
			} else {
				i++;
			}
		}
		gl.glColor4f(1, 1, 1, 1);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	}
	
	/**
	 * Clears the list of items 
	 */
	public void clear() {
		// Cleared items are not returned to the pool, so later additions allocate new ones once
		// the pool empties.
		items.clear();
	}
}
