/*
 * Builds an animation as a MeshGroup of vertex frames by linearly blending between consecutive key
 * meshes. blend starts from the first mesh. For each following key it adds in-between frames made
 * by interpolate, then the key's own vertices.
 */
package com.zenneTia.model;

import com.zenneTia.mesh.Mesh;
import com.zenneTia.mesh.MeshGroup;
import com.zenneTia.vbo.VertArray;
import com.zenneTia.math.MathUtils;

public class AnimBlender {
	
	private static VertArray interpolate(VertArray from, VertArray to, float factor) {
		VertArray b = from.copy();
		float[] fv;
		float[] sv;
		float[] bv;
		fv = from.readFloats();
		sv = to.readFloats();
		bv = b.readFloats();
		// Positions are read as xyz triples, and each component moves from fv toward sv by factor,
		// so 0 keeps the start values and 1 reaches the target.
		int c = fv.length / 3;
		int p;
		for (int i = 0, j = 0; i < c; i++) {
			p = j;
			bv[p] = fv[p] + ((sv[p] - fv[p]) * factor);
			p++;
			bv[p] = fv[p] + ((sv[p] - fv[p]) * factor);
			p++;
			bv[p] = fv[p] + ((sv[p] - fv[p]) * factor);
			p++;
			j = p;
		}
		return b;
	}
	
	public static MeshGroup blend(Mesh[] meshes, int[] durations) {
		if (meshes == null) return null;
		MeshGroup anim = null;
		//do end interpolating
		if (meshes.length == 1) {
			anim = new MeshGroup();
			anim.absorb(meshes[0]);
		} else {
			//have at least 2
			anim = new MeshGroup();
			anim.absorb(meshes[0]);
			VertArray from;
			VertArray to;
			int fc;
			float increase;
			VertArray add;
			//all the steps
			for (int i = 1; i < durations.length; i++) {
				from = meshes[i-1].vertices;
				to = meshes[i].vertices;
				// The gap between neighbouring durations sets the frame count: durations 0 and 4
				// give fc 5 and an increase of 0.25. Equal durations give fc 1, so no blended
				// frames are added, only the key mesh.
				fc = MathUtils.absInt(durations[i] - durations[i-1]) + 1;
				increase = 1f / (float) (fc - 1);
				//ignore ending as the next one (fac = 1) will place it
				float fac = increase;
				for (int k = 1; k < fc; k++) {
					add = interpolate(from, to, fac);
					anim.addVertexArray(add);
					fac += increase;
				}
				add = meshes[i].vertices;
				anim.addVertexArray(add);
			}
		}
		return anim;
	}
	
}
