package com.quaveto.effects;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * This is a base class for effects that derived classes can complement.<br>
 */
public abstract class Effect {

	/**
	 * Package-private and false by default; update() in the shown effects skips spawning while it
	 * is false but keeps animating live particles.
	 */
	boolean enabled;
	
	// -------------------------------------------------------------------------
	// public methods
	// -------------------------------------------------------------------------

	public abstract void release();

	/**
	 * Implementations here release earlier resources first, so a repeated call replaces the pool.
	 */
	public abstract void init(int maxParticles) throws IOException,
			IllegalAccessException;

	public abstract void update(long timeStep);

	public abstract void draw(GL10 gl);
	
	/**
	 * Enabling also calls reset(), which drops every live particle; disabling leaves them to
	 * finish.
	 */
	public void setEnabled(boolean enabled){
		this.enabled = enabled;
		if(this.enabled){
			reset();
		}
	}

	public abstract void reset();

}
