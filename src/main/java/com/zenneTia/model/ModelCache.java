package com.zenneTia.model;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.h.collections.SyncObjectList;

import java.io.IOException;

public class ModelCache {
	
	private static final SyncObjectList models = new SyncObjectList(10);
	
	/**
	 * Returns the cached model with a matching name, ignoring case, or loads and caches a new one;
	 * a failed load adds nothing.
	 */
	public static final Model get(String name) throws IOException, IllegalAccessException {
		//search for it in list of models
		Model mdl = find(name);
		//if not loaded yet, try to load it
		if (mdl == null) {
			mdl = new Model();
			try {
				//attempt to open it
				mdl.load(name);
			} catch (IOException e) {
				throw e;
			} catch (IllegalAccessException se) {
				throw se;
			}
			//add to list
			if (mdl != null) models.add(mdl);
		}
		return mdl;
	}
	
	/**
	 * Only sets the flag; models stay cached and loaded.
	 */
	public static void markAllStale() {
		int l = models.size();
		for (int i = 0; i < l; i++) {
			((Model) models.get(i)).stale = true;
		}
	}
	
	public static Model find(String name) {
		//see if it's in our list
		Model mdl = null;
		if (!models.isEmpty()) {
			int l = models.size();
			for (int i = 0; i < l; i++) {
				//compare with all names
				Model m = (Model) models.get(i);
				// Case-insensitive match; a cached model with a null name throws here.
				if (m.name.equalsIgnoreCase(name)) {
					//model found.
					mdl = m;
					break;
				}
			}
		}
		return mdl;
	}
	
	public static void placeholder() {
	}
	
	
	
	/**
	 * Releases every cached model, empties the cache and then frees memory.
	 */
	public static final void clearAll() {
		if (!models.isEmpty()) {
			int l = models.size();
			for (int i = 0; i < l; i++) {
				((Model) models.get(i)).release();
			}
		}
		models.clear();
		AppFrame.freeMemory();
	}
	
}
