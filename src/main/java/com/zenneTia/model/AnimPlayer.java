/*
 * Plays one part of a cached Model. load fetches the model through ModelCache, selects part 0 and
 * points that part's mesh at the frame named by its first flag. draw then renders the selected
 * part's mesh.
 */
package com.zenneTia.model;

import java.io.IOException;
import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

public class AnimPlayer {
	
	public Model model;
	public int frameCount;
	public int baseIndex;
	public int frameLimit = 1000;
	public int frame;
	public boolean looping;
	public ModelPart currentPart = null;
	public int partIndex;
	public Stack history = new Stack();
	
	public AnimPlayer() {
		
	}
	
	public void release() {
		model = null;
		history.clear();
		history = null;
	}
	
	public void setPartIndex(int index) {
		if (this.model == null || this.model.parts == null) return;
		//invalid
		if (index < 0 || index >= this.model.parts.length) return;
		currentPart = model.parts[index];
		frame = 0;
		baseIndex = currentPart.parentIndex;
		frameCount = currentPart.flags.length;
		// A part with a single flag is treated as a still frame, not a loop.
		looping = frameCount > 1;
		partIndex = index;
	}
	
	public void update(long ms) {
		
	}
	
	public void load(String assetFile) throws IOException, IllegalAccessException {
		this.model = ModelCache.get(assetFile);
		this.setPartIndex(0);
		//start
		this.currentPart.mesh.currentIndex = this.currentPart.flags[this.frame];
	}
	
	public void draw(GL10 g) {
		if (this.currentPart != null) {
			if (this.currentPart.mesh != null) {
				this.currentPart.mesh.draw(g);
			}
		}
	}
	
}
