/*
 * Holds one polygon's vertex, texture and normal index lists plus its material; the OBJ loader
 * builds each face from an "f" line, and merge appends another face's indices onto these lists.
 */
package com.zenneTia.mesh2;

import java.util.ArrayList;

class Face {
	public Material material;
	//v/vt/vn always
	public ArrayList vertexIndices;
	public ArrayList texIndices;
	public ArrayList normalIndices;
	
	/**
	 * A null array leaves its list empty, and each value is boxed into an Integer that later
	 * readers cast back.
	 */
	Face(int ver[], int tex[], int norm[]) {
		this.vertexIndices = new ArrayList();
		this.texIndices = new ArrayList();
		this.normalIndices = new ArrayList();
		if (ver != null) {
			for (int i = 0; i < ver.length; i++) {
				this.vertexIndices.add(ver[i]);
			}
		}
		if (tex != null) {
			for (int i = 0; i < tex.length; i++) {
				this.texIndices.add(tex[i]);
			}
		}
		if (norm != null) {
			for (int i = 0; i < norm.length; i++) {
				this.normalIndices.add(norm[i]);
			}
		}
	}
	
	public void merge(Face face) {
		vertexIndices.addAll(face.vertexIndices);
		texIndices.addAll(face.texIndices);
		normalIndices.addAll(face.normalIndices);
	}
	
	public void setMaterial(Material mat) {
		this.material = mat;
	}
}
