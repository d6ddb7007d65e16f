package com.quaveto.menu;

import com.zenneTia.gl.RenderState;
import com.zenneTia.menu.RotatingImage;
import com.zenneTia.menu.base.MenuControl;
import com.zenneTia.timing.FrameTimer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Implements an effect that fades in over the
 * duration with the given tint color.
 */
public class PickUpEffect extends MenuControl {
	
	/**
	 * The blending state
	 */
	public RenderState blend = new RenderState();
	
	/**
	 * The red component
	 */
	public float red = 1.0f;
	
	/**
	 * The green component
	 */
	public float green = 1.0f;
	
	/**
	 * The blue component
	 */
	public float blue = 1.0f;
	
	/**
	 * The alpha component
	 */
	public float alpha = 1.0f;
	
	/**
	 * The duration of the effect in milliseconds
	 */
	private float duration = 2000.0f;
	
	/**
	 * The elapsed time
	 */
	private float elapsed;
	
	/**
	 * The sprite to be animated
	 */
	private RotatingImage image = new RotatingImage();
	
	/**
	 * Constructor
	 */
	public PickUpEffect() {
		// attempt to load the sprite
		image.loadTexture("pick_up", null);
		image.fitToTexture();
		
		// initialize the state
		blend.setBlend(true);
		// The interned state replaces the local one, so the shared instance is what gets applied
		// in draw.
		blend = RenderState.intern(blend);
	}

	/* (non-Javadoc)
	 * @see com.zenneTia.menu.base.MenuControl#destroy()
	 */
	public void destroy() {
		super.destroy();
		
		if (image != null) {
			image.release();
			image = null;
		}
	}

	/**
	 * Sets the lifetime of the effect
	 * @param milliseconds
	 */
	public void setDuration(int milliseconds) {
		this.duration = milliseconds;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.MenuControl#set(int, int, int, int)
	 */
	public void set(int left, int top, int width, int height) {
		super.set(left, top, width, height);
		image.set(left, top, width, height);
		image.sprite.setRect(left, top, width, height);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.MenuControl#draw(javax.microedition.khronos.opengles.GL10)
	 */
	public void draw(GL10 gl) {
		
		// get frame time
		final float delta = FrameTimer.getDelta();
		
		// bind the sprite texture and blending state
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		image.texture.bind(gl);
		blend.apply(gl);
		
		// get the mix factor between materials
		elapsed += delta;
		// Clamping holds the effect at full opacity once the duration has passed until resetElapsed is
		// called.
		if (elapsed > duration) {
			elapsed = duration;
		}
		float mix = elapsed / duration;		
		// Alpha never drops below 0.1, so the effect is faintly visible from its first frame; with
		// 2000 ms it reaches 0.5 after 1000 ms.
		if (mix < 0.1f) {
			mix = 0.10f;
		}
		
		// tint with the effect color and draw
		gl.glColor4f(red, green, blue, mix);
		image.sprite.draw(gl, false);
		// Colour and texture mode are restored so later draws are not tinted or modulated.
		gl.glColor4f(1, 1, 1, 1);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
	}

	/**
	 * Resets the elapsed timer for animation
	 */
	public void resetElapsed() {
		elapsed = 0;
	}
}
