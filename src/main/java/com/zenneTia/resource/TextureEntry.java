/*
 * Holds one texture-list record plus its pixels as either an int or a short array.
 */
package com.zenneTia.resource;

public final class TextureEntry
{
	//details
	public String name;
	public String fileName;
	public int offset;
	public int type;
	public int resourceId;
	public boolean loaded;

	//data
	public short[] shortPixels;
	public int[] intPixels;
}
