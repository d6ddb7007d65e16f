/*
 * Loads a model description from a binary asset: part records with their key steps, then
 * references to mesh files. Those meshes are loaded, normalized and aligned, and finally each part
 * gets one blended animation MeshGroup. ModelCache creates Models and calls load, and AnimPlayer
 * later selects a part and draws its mesh. Every read is sequential, so the field order in the
 * asset must match the order of reads here.
 */
package com.zenneTia.model;

import com.zenneTia.mesh.Mesh;
import com.zenneTia.mesh2.ModelLoader;
import com.zenneTia.resource.AssetReader;

import java.io.IOException;
import java.util.ArrayList;

public class Model {
	public String name;
	public boolean stale;
	public ModelPart[] parts;
	public ArrayList nodeNames = new ArrayList();
	public ArrayList meshes = new ArrayList();
	
	public Model() {
		
	}
	
	public void release() {
		name = null;
		if (parts != null) {
			for (int i = 0; i < parts.length; i++) {
				parts[i].release();
				parts[i] = null;
			}
			parts = null;
		}
	}
	
	public void load(String fileName) throws IOException, IllegalAccessException {
		AssetReader r = new AssetReader();
		try {
			stale = false;
			name = fileName.substring(0);
			r.open(fileName, 0);
			//skip node names
			int cnt = r.readUnsignedShort();
			if (cnt > 0) {
				for (int i = 0; i < cnt; i++) {
					r.readLongString();
				}
			}
			//get parts
			boolean hasBase;
			cnt = r.readUnsignedShort();
			//release old
			if (parts != null) {
				for (int i = 0; i < parts.length; i++) {
					parts[i].release();
				}
			}
			// The old parts are released and the arrays are replaced; meshes are cleared with the
			// node names below.
			parts = new ModelPart[cnt];
			//get data
			for (int i = 0; i < cnt; i++) {
				ModelPart m = new ModelPart();
				m.name = r.readLongString();
				hasBase = r.readByte() > 0;
				m.parentIndex = r.readUnsignedShort();
				// A nonzero base byte marks a root part, recorded as parent -1 in place of the
				// stored index.
				if (hasBase) m.parentIndex = -1;
				int subCnt = r.readUnsignedShort();
				m.meshNames = new String[subCnt];
				m.meshIndices = new int[subCnt];
				for (int j = 0; j < subCnt; j++) {
					m.meshNames[j] = r.readLongString();
					m.meshIndices[j] = r.readUnsignedShort();
				}
				//step points
				int listCnt = r.readUnsignedShort();
				m.durations = new int[listCnt];
				m.flags = new int[listCnt];
				m.totalDuration = 0;
				for (int j = 0; j < listCnt; j++) {
					//we want the step total
					m.durations[j] = r.readUnsignedShort();
					m.flags[j] = r.readByte();
					// totalDuration is the sum of all step durations, so steps of 10 and 20 give
					// 30.
					m.totalDuration += m.durations[j];
				}
				parts[i] = m;
			}
			//model data
			this.nodeNames.clear();
			this.meshes.clear();
			int meshCount = r.readUnsignedShort();
			float scale = 0;
			for (int i = 0; i < meshCount; i++) {
				String ref = r.readLongString();
				this.nodeNames.add(ref);
				Mesh m = ModelLoader.load(ref);
				m.center();
				m.computeBounds();
				if (scale < m.bounds.extent) {
					scale = m.bounds.extent;
				}
				this.meshes.add(m);
			}
			for (int i = 0; i < this.meshes.size(); i++) {
				Mesh m = (Mesh) this.meshes.get(i);
				// Every mesh is divided by the largest extent found: with a largest extent of 4, x
				// and y scale by 0.25 and z by 0.275.
				m.scale(1f / scale, 1f / scale, 1.1f / scale);
				m.computeBounds();
			}
			Mesh bm = (Mesh) this.meshes.get(0);
			for (int i = 1; i < this.meshes.size(); i++) {
				Mesh m = (Mesh) this.meshes.get(i);
				// Meshes after the first are shifted so the centres of their bounds match the
				// first mesh's centre.
				m.translate(bm.bounds.centerX - m.bounds.centerX, bm.bounds.centerY - m.bounds.centerY, bm.bounds.centerZ - m.bounds.centerZ);
				m.computeBounds();
				m.uploadVertices();
			}
			//blend it
			for (int i = 0; i < cnt; i++) {
				ModelPart p = parts[i];
				//get base meshes for them
				Mesh[] base = new Mesh[p.meshNames.length];
				String lookFor;
				for (int j = 0; j < base.length; j++) {
					lookFor = p.meshNames[j];
					//falls back to the first mesh when the name is not found
					int found = 0;
					for (int k = 0; k < this.meshes.size(); k++) {
						if (lookFor.equalsIgnoreCase((String) this.nodeNames.get(k))) {
							found = k;
							break;
						}
					}
					base[j] = (Mesh) this.meshes.get(found);
				}
				// The part's mesh indices serve as the step positions blend uses to space its
				// in-between frames.
				p.mesh = AnimBlender.blend(base, p.meshIndices);
				//upload them
				p.mesh.upload();
			}
		} finally {
			// The reader is closed even when a read or a mesh load throws.
			if (r != null) r.close();
		}
	}
	
}
