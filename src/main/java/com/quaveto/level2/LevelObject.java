/*
 * A Stage that loads a model and, when getLevelName gives a name, a texture label; objectName must
 * be set before load.
 */
package com.quaveto.level2;

import com.quaveto.scene.Stage;
import com.quaveto.menu.TextLabel2;

public class LevelObject extends Stage {
	public int variant;
	public String objectName;
	public TextLabel2 model;
	
	public boolean ready;
	
	@Override
	public void release() {
		super.release();
		
		objectName = null;
		if (model != null) {
			model.release();
			model = null;
		}
	}
	
	public void load() {
		String fileName = objectName;
		
		// A dotted name is cut at "_obj.spi", so "rock_obj.spi" loads the model "rock".
		if (fileName.contains("."))
			fileName = fileName.substring(0, fileName.indexOf("_obj.spi"));

		loadModel(fileName);
		fileName = getLevelName();

		if (fileName != null) {
			model = new TextLabel2();
			model.loadTexture(fileName);
		}

		// Only effect types 0 to 2 set ready.
		int type = getEffectType();
		if (type == 0 || type == 1 || type == 2)
			ready = true;
	}
}
