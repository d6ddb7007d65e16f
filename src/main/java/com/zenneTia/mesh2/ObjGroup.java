/*
 * A named list of faces; the loader appends each face to the newest group.
 */
package com.zenneTia.mesh2;

import java.util.ArrayList;

class ObjGroup {
	public String name;
	public ArrayList faces = new ArrayList();
	
	public ObjGroup(String name) {
		this.name = name;
	}
}
