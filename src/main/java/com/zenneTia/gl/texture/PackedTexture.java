/*
 * Reads a square 16-bit image made of packed sub-regions from an AssetReader, and maps UVs for
 * each region into atlas space. load fills shortPixels and records four ints per region in
 * regionData. The region getters and remapUv read those ints by id, so load must run first;
 * remapUv also uses the texture's own left, top, atlasWidth and atlasHeight.
 */
package com.zenneTia.gl.texture;

import com.zenneTia.resource.AssetReader;

import java.io.IOException;

public class PackedTexture extends GLTex{

	private int[] regionData;
	
	public void load(AssetReader assetReader) throws IOException{
		super.releaseAfterLoad = false;
		super.loadSource = TEXTURE_LOAD_SOURCE.OTHER_SOURCE;
		super.sourceName = "";
		super.resourceId = 0;
		super.transparent = false;
		super.pendingUpload = false;
		super.bitsPerPixel = 1; 
		 
		// One unsigned short gives both sides, so the texture is always square; a value of 256
		// allocates 65536 shorts below.
		width = height = assetReader.readUnsignedShort();
		
		super.powerOfTwo = isPowerOfTwo(width) && isPowerOfTwo(height);
		super.shortPixels = new short[width * height];
		
		int regionCount = assetReader.readUnsignedShort();
		// Holds four ints per region (x, y, width, height), read back at (id << 2) + 0..3, so
		// region 3 starts at index 12.
		regionData = new int[regionCount << 2];
		
		int regionIndex, x, y, rWidth, rHeight;
		short[] regionBuffer;
		for(int i = 0; i < regionCount; i++){
			//region data index
			regionIndex = i << 2;
			
			//region coordinates
			x = assetReader.readUnsignedShort();
			y = assetReader.readUnsignedShort();
			
			//region dimensions
			rWidth = assetReader.readByte();
			rHeight = assetReader.readByte();
			
			//now store region data to array;
			regionData[regionIndex + 0] = x;
			regionData[regionIndex + 1] = y;
			regionData[regionIndex + 2] = rWidth;
			regionData[regionIndex + 3] = rHeight;
			
			//create region buffer
			regionBuffer =  new short[rWidth * rHeight];
			
			//now read texture pixel data of this region
			for(int j = 0, jLen = rWidth * rHeight; j < jLen; j++){
				regionBuffer[j] = assetReader.readSignMagnitudeShort();
			}
			
			//now copy region buffer to the actual texture buffer of loaded texture
			int ry = 0, rx = 0;
			for(int j = 0; j < rHeight; j++){
				for(int k = 0; k < rWidth; k++){
					rx = k + x;
					ry = j + y;
					
					// Row-major placement into the full texture: pixel k=2, j=1 of a region at
					// x=10, y=4 in a 64-wide texture lands at 12 + 5*64 = 332.
					regionIndex = rx + (ry * this.width);
					shortPixels[regionIndex] = regionBuffer[j * rWidth + k];
				}
			}
		}
	}
	
	@Override
	public boolean load(String path, boolean releaseAfter, boolean sizeSquare) {
		return false;
	}
	
	public int getX(int id){
		return regionData[(id << 2) + 0];
	}
	
	public int getY(int id){
		return regionData[(id << 2) + 1];
	}

	public int getWidth(int id){
		return regionData[(id << 2) + 2];
	}

	public int getHeight(int id){
		return regionData[(id << 2) + 3];
	}
	
	@Override
	public boolean ensureLoaded() { return shortPixels != null; }
	
	public final void remapUv(float uv[], int uvIdx, int regionId){
		float u = uv[uvIdx + 0];
		float v = uv[uvIdx + 1];

		// Maps u, v in 0..1 through texel centres: u=0 hits the centre of the region's first
		// column, u=1 the centre of its last. With left 0, x 16, width 8 and atlasWidth 64, u=1
		// gives (7 + 16.5) / 64.
		float regionX = left + getX(regionId) + 0.5f;
		float regionY = top + getY(regionId) + 0.5f;

		float regionU = u * (getWidth(regionId) - 1);
		float regionV = v * (getHeight(regionId) - 1);

		u = (regionU + regionX) / atlasWidth;
		v = (regionV + regionY) / atlasHeight;

		uv[uvIdx + 0] = u;
		uv[uvIdx + 1] = v;
	}
	
}
