/*
 * Parses OBJ-style text from an asset into vertex, texture coordinate and normal lists plus a list
 * of face groups, then computes an axis-aligned bounding box. The constructor reads the whole
 * asset and hands it to parseFile, which walks the lines in order. Each face resolves its indices
 * against the list sizes at that moment and takes whatever material the shared MtlLibrary has
 * selected. Because of this, mtllib and usemtl lines must come before the faces they govern.
 */
package com.zenneTia.mesh2;

import com.zenneTia.math.Vector3;
import com.zenneTia.resource.AssetReader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

final class ObjLoader {
	public ArrayList vertices = new ArrayList();
	public ArrayList normals = new ArrayList();
	public ArrayList texCoords = new ArrayList();
	public ArrayList groups = new ArrayList();
	public MtlLibrary mtlLibrary = new MtlLibrary();
	public float minX = 0f;
	public float maxX = 0f;
	public float minY = 0f;
	public float maxY = 0f;
	public float minZ = 0f;
	public float maxZ = 0f;
	
	public ObjLoader(String resourceName) {
		String fileSource;
		try {
			AssetReader r = new AssetReader();
			r.open(resourceName, 0);
			InputStream is = r.getStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is), 16384);
			StringBuffer sb = new StringBuffer(8192);
			String readLine = "";
			while ((readLine = br.readLine()) != null) {
				sb.append(readLine).append("\n");
			}
			fileSource = sb.toString();
			//close
			br.close();
			r.close();
			if (fileSource == "") return;
		} catch (Exception e) {
			return;
		}
		//do it
		parseFile(fileSource);
	}
	
	private Vector3 parseVector3(String line) {
		Vector3 floats = null;
		try {
			StringTokenizer tokens = new StringTokenizer(line, " ");
			//skip v
			tokens.nextToken();
			// Counts the tokens after the keyword: two values give z = 0, and any other count
			// reads three, so fewer than two throws into the catch.
			int count = tokens.countTokens();
			if (count == 2) {
				//is a v2
				floats = new Vector3(Float.parseFloat(tokens.nextToken()), Float.parseFloat(tokens.nextToken()), 0);
			} else {
				// is a v3
				floats = new Vector3(Float.parseFloat(tokens.nextToken()), Float.parseFloat(tokens.nextToken()), Float.parseFloat(tokens.nextToken()));
			}
		} catch (Exception e) {
			System.out.println("OBJLoader.read3Floats(): error on line '" + line + "', " + e);
			// A malformed line still adds a zero vector, so list positions stay aligned with the
			// order of elements in the file.
			floats = new Vector3(0, 0, 0);
		}
		return floats;
	}
	
	private Material parseUseMtl(String line) {
		// Only the name matters; the Material built here just carries it to selectMaterial.
		String name = line.substring(7).split(" ")[0];
		Material fg = new Material();
		fg.setName(name);
		return fg;
	}
	
	private Face parseFace(String line) {
		//v,vt,vn
		int[] verts;
		int[] textures;
		int[] normals;
		//assuming v/vt/vn
		String[] tokens = line.substring(2).split(" ");
		verts = new int[tokens.length];
		textures = new int[tokens.length];
		normals = new int[tokens.length];
		for (int i = 0; i < tokens.length; i++) {
			String current = tokens[i];
			// "v//vn" becomes "v/0/vn", so the absent texture index resolves to 0 - 1 = -1, while
			// a bare "7" leaves texture and normal at their default 0.
			String[] itokens = current.replaceAll("//","/0/").split("/");
			//at very least we should have the v coord
			if (itokens.length > 0) {
				//convert to internal index
				verts[i] = resolveIndex(itokens[0], this.vertices.size());
			}
			if (itokens.length > 1) {
				//internal
				textures[i] = resolveIndex(itokens[1], this.texCoords.size());
			}
			if (itokens.length > 2) {
				//internal
				normals[i] = resolveIndex(itokens[2], this.normals.size());
			}
		}
		Face fg = new Face(verts, textures, normals);
		return fg;
	}
	
	/**
	 * Converts a 1-based OBJ index to 0-based, or a negative one relative to max: with 10 vertices
	 * read, "3" gives 2 and "-1" gives 9. A non-numeric component throws NumberFormatException.
	 */
	public int resolveIndex(String component, int max) {
		int ind = Integer.valueOf(component);
		//a negative index represents a reversed reference
		if (ind < 0) {
			ind = max + ind;
		} else {
			ind -= 1;
		}
		return ind;
	}
	
	public void clear() {
		//v,vt,vn
		if (this.vertices != null) {
			this.vertices.clear();
			this.vertices = null;
		}
		if (this.normals != null) {
			this.normals.clear();
			this.normals = null;
		}
		if (this.texCoords != null) {
			this.texCoords.clear();
			this.texCoords = null;
		}
		if (this.groups != null) {
			this.groups.clear();
			this.groups = null;
		}
		if (this.mtlLibrary != null) {
			this.mtlLibrary.clear();
			this.mtlLibrary = null;
		}
	}
	
	public void parseFile(String fileSource) {

		//build lines
		String[] stripList = fileSource.split("\n");
		ObjGroup cg;
		Material cm;
		String line;
		for (int i = 0; i < stripList.length; i++) {
			// Collapsing repeated spaces makes the single-space splits in parseFace and
			// parseVector3 see one token per value.
			line = stripList[i].trim().replaceAll(" +", " ");
			if (line.length() > 0) {
				//v
				if (line.startsWith("v ")) {
					// The trailing space keeps vt and vn lines out of this branch, since those two
					// prefixes are matched below without one.
					this.vertices.add(parseVector3(line));
				}
				//vt
				if (line.startsWith("vt")) {
					Vector3 uv = parseVector3(line);
					// V is flipped, so 0.25 becomes 0.75 and 0 becomes 1.
					uv.y = 1f - uv.y;
					this.texCoords.add(uv);
				}
				//vn
				if (line.startsWith("vn")) {
					this.normals.add(parseVector3(line));
				}
				//usemtl
				if (line.startsWith("usemtl ")) {
					cm = parseUseMtl(line);
					//select it
					this.mtlLibrary.selectMaterial(cm.name);
				}
				//mtllib
				if (line.startsWith("mtllib ")) {
					// Only the first file name after mtllib is loaded.
					String[] fl = line.substring(7).split(" ");
					//should be 0 = name
					this.mtlLibrary.load(fl[0]);
				}
				//f
				if (line.startsWith("f ")) {
					//build it
					Face fg = parseFace(line);
					//select last mat
					fg.setMaterial(this.mtlLibrary.getCurrent());
					//add it to a group
					if (this.groups.size() > 0) {
						//add to last
						((ObjGroup) this.groups.get(this.groups.size() - 1)).faces.add(fg);
					} else {
						//make a new 1
						cg = new ObjGroup("none");
						// Faces seen before any g, o or s line go into a group named "none"; every
						// later face joins whichever group was created last.
						this.groups.add(cg);
						cg.faces.add(fg);
					}
				}
				//g, o and s start a new group
				if (line.startsWith("g ") || line.startsWith("o ") || line.startsWith("s ")) {
					// Everything after the two-character keyword becomes the group name, so "s 1"
					// creates a group named "1" and later faces land there.
					String objName = line.substring(2).trim();
					cg = new ObjGroup(objName);
					this.groups.add(cg);
				}
				// else ignore
			}
		}
		// Bounds are computed after the whole file is parsed, so every face's vertex indices are
		// already resolved.
		computeBounds();
	}
	
	/**
	 * Scans only the vertices that some face references, not every vertex read. The extremes start
	 * at zero, so the box always contains the origin: vertices with x from 2 to 5 give minX 0 and
	 * maxX 5.
	 */
	public void computeBounds() {
		ObjGroup cg;
		this.maxX = 0;
		this.minX = 0;
		this.maxY = 0;
		this.minY = 0;
		this.maxZ = 0;
		this.minZ = 0;
		Face cf;
		//get ranges
		Vector3 vi;
		ArrayList vert;
		int index;
		for (int i = 0, l = this.groups.size(); i < l; i++) {
			cg = (ObjGroup) this.groups.get(i);
			for (int k = 0, kl = cg.faces.size(); k < kl; k++) {
				cf = (Face) cg.faces.get(k);
				vert = cf.vertexIndices;
				for (int j = 0; j < vert.size(); j++) {
					index = ((Integer) vert.get(j)).intValue();
					vi = (Vector3) this.vertices.get(index);
					if (vi.x > this.maxX) this.maxX = vi.x;
					if (vi.x < this.minX) this.minX = vi.x;
					if (vi.y > this.maxY) this.maxY = vi.y;
					if (vi.y < this.minY) this.minY = vi.y;
					if (vi.z > this.maxZ) this.maxZ = vi.z;
					if (vi.z < this.minZ) this.minZ = vi.z;
				}
			}
		}
	}
}
