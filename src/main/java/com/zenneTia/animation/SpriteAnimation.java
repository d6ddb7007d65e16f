/*
 * Loads a binary sprite-animation file together with its texture and keeps the decoded tables:
 * frame offsets, part rectangles, per-animation cell ranges, one Sprite per tile, and anchor
 * points. load reads the stream strictly in file order and resolves the texture first, because
 * each tile's region is offset inside it; skipSections only moves the stream past sections that
 * are read but not kept. reload disposes the tile sprites and repeats load with the stored file
 * names, and release drops everything. needsReload is the flag SpriteCache.obtain checks before it
 * hands out a cached instance.
 */
package com.zenneTia.animation;

import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.gl.texture.TextureRegion;
import com.zenneTia.resource.AssetReader;
import com.zenneTia.sprite.Sprite;
import com.zenneTia.sprite.SpriteBatch;

import java.io.DataInputStream;
import java.io.IOException;

public final class SpriteAnimation {
	
	public Sprite[] elements;	
	public short[] elementStart;
	/**
	 * Each array is rebuilt by load; each groups row holds an inclusive [first, last] index range
	 * into cells.
	 */
	public short[][] frameOffsets, partRects, cells, groups, anchors;
	public GLTex texture;
	public String spriteFile, textureName;
	
	/**
	 * Cleared only after load has read every section; if load throws it keeps its previous value.
	 */
	public boolean needsReload;
	
	public SpriteBatch spriteContext;

	/**
	 * Consumes four counted sections so the stream lands on the anchor table: collision records of
	 * four shorts and an int, event and event-group records of two shorts and an int, and tag
	 * records of four shorts and an int. The order matters, since a wrong record size shifts every
	 * later read.
	 */
	private void skipSections(DataInputStream dis) throws IOException{
	    // Read collision data and skip
		short numCollision = dis.readShort();
		for (int i=0;i<numCollision;i++) { 
			dis.readShort();
			dis.readShort();
			dis.readShort();
			dis.readShort();
			dis.readInt();				
		}
		short numEventData = dis.readShort();
		for (int i=0;i<numEventData;i++) { 
			dis.readShort();
			dis.readShort();
			dis.readInt();				
		}
		short numEventGroupData = dis.readShort();
		for (int i=0;i<numEventGroupData;i++) { 
			dis.readShort();
			dis.readShort();
			dis.readInt();				
		}
		
	    short numTagData = dis.readShort();
	    for (int i=0;i<numTagData;i++) { 
	        dis.readShort();
	        dis.readShort();
	        dis.readShort();
	        dis.readShort();
	        dis.readInt();
	    }
	}

	/**
	 * Disposes each tile sprite, resets the sprite batch and nulls the data fields, leaving
	 * needsReload as it was.
	 */
	public void release() {
		groups = null;
		frameOffsets = null;
		cells = null;
		partRects = null;
		elementStart = null;
		anchors = null;
		spriteFile = null;
		textureName = null;
		if(elements != null) {
			for(int i = 0; i < elements.length; i++) {
				elements[i].dispose();
				elements[i] = null;
			}
			elements = null;
		}
		texture = null;		
		if(spriteContext!=null) {
			spriteContext.reset();
			spriteContext = null;			
		}
	}
	
	public void load(String sprFilename, String texFilename) {
		try {
			spriteContext = new SpriteBatch();
			spriteFile = sprFilename;		
			textureName = texFilename;
			
			texture = TextureCache.getInstance().loadTexture(texFilename, true,false);
			if(texture == null) {
				throw new IllegalAccessException("Couldn't load texture for anu sprite file");
			}
			
			AssetReader is = new AssetReader();
			try {
				is.open(sprFilename, 0);
				DataInputStream dis = new DataInputStream(is.getStream());	
			
				dis.readShort();//Version
				dis.readUTF();//Asset name
				
				byte numFrameOffsets = dis.readByte();
				frameOffsets = new short[numFrameOffsets][2];
				for(int i = 0; i < numFrameOffsets; i++) {
					frameOffsets[i][0] = dis.readShort();
					frameOffsets[i][1] = dis.readShort();
				}	
				
				short numSpriteParts = dis.readShort();
				partRects = new short[numSpriteParts][4];
				for(int i = 0; i < numSpriteParts; i++) {
					partRects[i][0] = dis.readShort();
					// The second value is stored in the file as a single byte, unlike its
					// neighbours.
					partRects[i][1] = dis.readByte();
					partRects[i][2] = dis.readShort();
					partRects[i][3] = dis.readShort();
				}	
				
				// The file gives a length in bytes; shifting right by two turns, for example, 40
				// into 10 cell rows.
				short numCells = (short) (dis.readShort() >> 2);//Number of 4byte cells	
				cells = new short[numCells][4];	
				short numAnims = dis.readShort();
				groups = new short[numAnims][2];		
				// cellCount runs across all animations, so cells is one flat table and groups
				// records where each animation starts and ends in it.
				short cellCount = 0;
				for(short i = 0; i < numAnims; i++) {
					groups[i][0] = cellCount;
					short numFrames = dis.readShort();
					for(short j = 0; j < numFrames; j++) {
						cells[cellCount][0] = dis.readShort();
						cells[cellCount][1] = dis.readShort();
						cells[cellCount][2] = dis.readShort();
						cells[cellCount][3] = dis.readByte();
						cellCount++;
					}
					// Inclusive end: three frames starting at cell 5 give [5, 7]; an animation
					// with no frames gets an end one below its start.
					groups[i][1] = (short) (cellCount - 1);
				}
				
				short numTiles = dis.readShort();
				byte numGroup = dis.readByte();		
				
				elements = new Sprite[numTiles];
				elementStart = new short[numGroup];
				short elemTab = 0;			
				int indx = 0;
				for(int i = 0; i < numGroup; i++) {
					// elementStart maps each group to the index of its first sprite in elements,
					// which is the running total of the earlier group sizes.
					elementStart[i] = elemTab;
					short numTiles2 = dis.readShort();
					for(int j = 0; j < numTiles2; j++) {
						short startX  = dis.readShort();
						short startY = dis.readShort();
						short texW = dis.readShort();
						short texH = dis.readShort();
						
						TextureRegion res = new TextureRegion();
						// Tile coordinates are relative to the texture's own rectangle inside the
						// atlas, so startX 8 with texture.left 64 gives a region whose left edge
						// is 72.
						res.left = (startX + texture.left);
						res.top = (startY + texture.top);
						res.width = (texW);
						res.height = (texH);
						res.atlasWidth = (texture.atlasWidth);
						res.atlasHeight = (texture.atlasHeight);
								
						elements[indx] = Sprite.create(spriteContext, false);
						elements[indx].setTexture(res);
						indx++;
					}
					elemTab += numTiles2;
				}
				//Collisions
				this.skipSections(dis);
				
				//Anchors
				short numAnchors = dis.readShort();
				anchors = new short[numAnchors][2];
				for(int i = 0; i < numAnchors; i++) {
					anchors[i][0] = dis.readShort();
					anchors[i][1] = dis.readShort();
				}
			}
			finally {
				if(is != null)
					is.close();
			}
			needsReload = false;
		} catch (Throwable t) {
			// rethrow checked exceptions without declaring them
			throw sneakyThrow(t);
		}
	}

	public void setNeedsReload(boolean value) {
		needsReload =value;		
	}

	public void reload() {
		if(elements != null) {
			for(int i = 0; i < elements.length; i++) {
				if(elements[i]!=null) {
					elements[i].dispose();
					elements[i] = null;
				}
			}			
			elements = null;
		}		
		load(spriteFile, textureName);
	}

	/**
	 * T is inferred at the call site, and the erased cast lets any checked exception leave load
	 * undeclared; the RuntimeException return type lets callers write throw so the compiler sees
	 * the branch end.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
