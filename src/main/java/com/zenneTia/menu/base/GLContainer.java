/*
 * Adds child handling to MenuControl: destroy and update act on the control first and then on each
 * child in list order. draw paints the control and then its children, so later children cover
 * earlier ones. With clipEnabled set, the whole pass is limited to the inherited left, top, width
 * and height.
 */
package com.zenneTia.menu.base;

import com.zenneTia.gl.GLManager;

import javax.microedition.khronos.opengles.GL10;

/**
 * Basic container implementation, passes destroy, update and draw to its children, with optional clipping.
 *
 */
public class GLContainer extends MenuControl {
	public boolean clipEnabled;
  
	  @Override
	public void destroy() {

		super.destroy();
		
		// release children
		int cnt=children.size();
		for (int i=0;i<cnt;i++) {
			((GLControl)children.get(i)).destroy();			
		}
		children.clear();
	}		
	  	
	@Override
	public void update(long millis) {

		super.update(millis);
		
		// update children
		int cnt=children.size();
		for (int i=0;i<cnt;i++) {
			((GLControl)children.get(i)).update(millis);			
		}
	}	

	@Override
	public void draw(GL10 gl) {
		if (clipEnabled) {
			GLManager.setClip(left, top, width, height);
			
			super.draw(gl);
			
			int cnt=children.size();
			for (int i=0;i<cnt;i++) {
				((GLControl)children.get(i)).draw(gl);			
			}
			GLManager.resetClip();
		} else {
			super.draw(gl);			
			
			int cnt=children.size();
			for (int i=0;i<cnt;i++) {
				((GLControl)children.get(i)).draw(gl);			
			}
		}
	}		
}
