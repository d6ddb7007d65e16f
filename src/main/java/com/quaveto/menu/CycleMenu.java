package com.quaveto.menu;

import com.zenneTia.menu.TintedSprite;
import com.zenneTia.menu.base.MenuControl;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public final class CycleMenu extends MenuControl {
	
	/**
	 * Contains the list of items being cycled
	 */
	private ArrayList items = new ArrayList();
	
	/**
	 * The elapsed time since last cycle
	 */
	private int elapsed;
	
	/**
	 * The time interval to cycle the items
	 */
	private int period;
	
	/**
	 * The index of the active element
	 */
	private int index;
	
	/**
	 * If the component is running
	 */
	private boolean running;
	
	/**
	 * Constructor
	 */
	public CycleMenu() {
		setFocusable(false);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.MenuControl#destroy()
	 */
	@Override
	public void destroy() {
		super.destroy();
		
		if (!items.isEmpty()) {
			int size = items.size();
			// The loop starts at 0, so every item's sprite is released here.
			for (int i=0; i < size; i++) {
				TintedSprite p = (TintedSprite) items.get(i);
				if (p != null) {
					p.release();
				}
			}
			items.clear();
		}
	}
	
	public void setIndex(int position) {
		if (position < 0 || position >= items.size()) {
			position = 0;
		}
		index = position;
	}
	
	/* (non-Javadoc)
	 * @see com.zenneTia.menu.base.MenuControl#set(int, int, int, int)
	 */
	public void set(int left, int top, int width, int height) {
		if (!items.isEmpty()) {
			TintedSprite p = (TintedSprite)items.get(0);
			// The first item's texture size defines the control bounds; the passed width and
			// height are used only when there are no items.
			super.set(left, top, p.width, p.height);
			if (p != null) {
				p.setPosition(left, top);
			}
			int size = items.size();
			for (int i=1; i < size; i++) {
				p = (TintedSprite)items.get(i);
				if (p != null) {
					p.setPosition(left, top);
				}
			}
		} else {
			super.set(left, top, width, height);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#update(long)
	 */
	@Override
	public void update(long delta) {
		
		// exit now if not running
		if (!running) {
			return;
		}
		
		// update elapsed time
		elapsed += delta;
		
		// check if we should change the index
		while (elapsed > period) {
			// get elapsed time in range of our period
			elapsed -= period;
			
			// get the next item
			index++;
			
			// possibly wrap around
			if (index >= items.size()) {
				index = 0;
			}
		};
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#draw(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public void draw(GL10 gl) {
		if (isVisible()) {
			// Assumes at least one item has been added; an empty list fails here.
			TintedSprite p = (TintedSprite) items.get(index);
			p.draw(gl);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zenneTia.menu.base.GLControl#setPosition(int, int)
	 */
	public void setPosition(int x, int y) {
		if (!items.isEmpty()) {
			TintedSprite p = (TintedSprite)items.get(0);
			super.set(x, y, p.width, p.height);
			if (p != null) {
				p.setPosition(x, y);
			}
			int size = items.size();
			for (int i=1; i < size; i++) {
				p = (TintedSprite)items.get(i);
				if (p != null) {
					p.setPosition(x, y);
				}
			}
		}
	}
	
	public void addItem(String file) {
		TintedSprite o = new TintedSprite();
		o.loadTexture(file);
		o.fitToTexture();
		items.add(o);
	}
	
	public void setRunning(boolean state) {
		// The index restarts at 0 only on a real change of state, so repeated calls do not
		// interrupt the cycle.
		if (running != state) {
			index = 0;
			running = state;
		}
	} 
	
	/** setRunning under the name GameLogic calls it by: a running cycle flashes. */
	public void setFlashing(boolean state) {
		setRunning(state);
	}
	
	public void setPeriod(int milliseconds) {
		period = milliseconds;
	}
}
