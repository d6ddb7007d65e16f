/*
 * Reads a material library asset, creating one Material per newmtl line and loading each map_Kd
 * texture into the most recently declared material. The OBJ loader calls load on mtllib lines and
 * selectMaterial on usemtl lines, then reads getCurrent for every face. That makes current shared
 * state that follows the last usemtl seen.
 */
package com.zenneTia.mesh2;

import com.zenneTia.resource.AssetReader;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

class MtlLibrary {
	
	public String comment;
	public ArrayList materials = new ArrayList();
	public Material current;
	
	public MtlLibrary() {
		
	}
	
	private Material parseMaterial(String line) {
		// substring(7) drops "newmtl ", and only the first word is kept, so a name containing
		// spaces is cut at the first one.
		String name = line.substring(7).split(" ")[0];
		Material mat = new Material();
		mat.setName(name);
		return mat;
	}
	
	private String parseComment(String line) {
		// Keeps only the first word after "# ", and each later comment line overwrites the stored
		// value.
		String comment = line.substring(2).split(" ")[0];
		return comment;
	}
	
	private String parseMapName(String line) {
		String values = line.substring(7).split(" ")[0];
		return values;
	}
	
	public void clear() {
		if (this.materials != null) {
			this.materials.clear();
			this.materials = null;
		}
	}
	
	public void selectMaterial(String name) {
		// current is cleared first, so an unknown name leaves no material selected rather than
		// keeping the previous one.
		this.current = null;
		int ind = indexOf(name);
		if (ind != -1) {
			this.current = (Material) this.materials.get(ind);
		}
	}
	
	public Material getCurrent() {
		return this.current;
	}
	
	public void load(String resourceName) {
		String fileSource;
		try {
			AssetReader r = new AssetReader();
			r.open(resourceName, 0);
			InputStream is = r.getStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is), 8192);
			StringBuffer sb = new StringBuffer(16384);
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
			// Any read failure returns with the material list left as it was.
			return;
		}
		//split by newline
		String[] isr = fileSource.split("\n");
		Material cm;
		for (int i = 0; i < isr.length; i++) {
			// Trimming and collapsing runs of spaces lets the fixed-length prefix checks and
			// substring offsets below rely on single-spaced lines.
			String line = isr[i].trim().replaceAll(" +", " ");
			if (line.length() > 0) {
				if (line.startsWith("# ")) {
					//comment
					this.comment = parseComment(line);
				}
				if (line.startsWith("newmtl ")) {
					cm = parseMaterial(line);
					this.materials.add(cm);
				}
				// A map_Kd line before any newmtl is ignored; otherwise it applies to the last
				// material added.
				if (line.startsWith("map_Kd ") && !this.materials.isEmpty()) {
					cm = (Material) this.materials.get(this.materials.size() - 1);
					cm.setMapFile(parseMapName(line));
					cm.loadTexture();
				}
			}
		}
	}
	
	public int indexOf(String name) {
		for (int i = 0; i < this.materials.size(); i++) {
			Material m = (Material) this.materials.get(i);
			// The match is exact and case-sensitive, and the first of duplicate names wins.
			if (m.name.equals(name)) return i;
		}
		return -1;
	}
	
	
}
