/*
 * Indexes textures by name in one shared static list and loads their pixels. loadLists fills the
 * list once, first from the packed texture index and then from the drawable names. findIndex looks
 * names up in that list, loading it first if needed. loadTexture reads a packed texture's size,
 * type and pixels from its file offset, and loadBitmapPixels decodes a raw resource into ARGB
 * ints; both report width, height and type through a caller's array of at least three ints.
 */
package com.zenneTia.resource;

import android.graphics.Bitmap;

import com.zenneTia.h.collections.SyncObjectList;

import java.io.IOException;

public final class TextureList
{
	public static final SyncObjectList texList;
	static
	{
		texList = new SyncObjectList();
	}
	
	public static final void loadLists() throws IOException
	{
		// Runs only while the list is empty; a failed load clears it, so the next call tries
		// again.
		if (texList.isEmpty())
		{
			AssetReader reader;
			reader = new AssetReader();
			try
			{
				try
				{
					reader.open("texList.lst", 0);

					//texList
					while (reader.readByte() > 0)
					{
						TextureEntry entry = new TextureEntry();
						entry.type = reader.readByte();
						String name = reader.readString();
						// A record with no name is skipped without reading its file name or
						// offset.
						if (name != null)
						{
							entry.name = name;
							entry.fileName = reader.readString();
							entry.offset = reader.readInt();
							entry.loaded = true;
							texList.add(entry);
						}
					}
				}
	            finally
	            {
	                reader.close();
	            }
				
				try
				{
					reader.open("drawables.lst", 0);

					//drawables
					while (reader.readByte() > 0)
					{
						String name = reader.readString();
						if (name != null)
						{
							TextureEntry entry = new TextureEntry();
							entry.name = name;
							entry.resourceId = AssetReader.getDrawableId(name);
							// getIdentifier reports a missing drawable as 0, which is stored as
							// -1.
							if (entry.resourceId < 1)
							{
								entry.resourceId = -1;
							}
							entry.loaded = false;
							texList.add(entry);
						}
					}
				}
	            finally
	            {
	                reader.close();
	            }
			}
			catch (IOException e)
			{
				//drop partially read entries before passing the error on
				texList.clear();
				throw e;
			}
		}
	}
	
	public static final int findIndex(String name) throws IOException
	{
		if (texList.isEmpty()) loadLists();

		if (name == null)
		{
			return -1;
		}
 
		//dot extn removal [if exists]
		if (name.contains("."))
		{
			name = name.substring(0, name.indexOf("."));
		}
		
		// Indexes cover packed entries first, then drawable entries, in file order.
		for (int i = 0, s = texList.size(); i < s; i++)
		{
			TextureEntry data = (TextureEntry) texList.get(i);

			if (data.name.equalsIgnoreCase(name))
			{
				return i;
			}
		}
		return -1;
	}

    public static final TextureEntry loadTexture(String file, int[] size) throws IOException
	{
		int index = findIndex(file);
		if (index == -1)
		{
			throw new IOException();
		}

		//get the packed file name and the offset in it
		String fileName = ((TextureEntry) texList.get(index)).fileName;
		
		TextureEntry entry;
		AssetReader reader = new AssetReader();
		
		int offset = ((TextureEntry) texList.get(index)).offset;
		entry = new TextureEntry();
		
		PixelReader pixelReader = null;
		
		try
		{
			reader.open(fileName, offset);
			
			//read width and height
			short width = reader.readShort();
			short height = reader.readShort();
			
			// Fills the caller's array with width, height and type.
			size[0] = width;
			size[1] = height;
			size[2] = ((TextureEntry) texList.get(index)).type;

			entry.type = size[2];

			//total pixels count
			int count = width * height;

			//type 0 holds 4 bytes per pixel, any other type 2 bytes
			int bytesPerPixel = (entry.type == 0) ? 4 : 2;
			
			//read pixels data
			byte[] data = reader.readBytes(count * bytesPerPixel);
			
			//byte to integer transcriber
			pixelReader = new PixelReader(data);
			
			if (entry.type == 0)
			{
				entry.intPixels = new int[count];
				for (int i = 0, n = entry.intPixels.length; i < n; i++)
				{
					entry.intPixels[i] = pixelReader.readInt();
				}
			}
            else
            {
            	entry.shortPixels = new short[count];
            	for (int i = 0, n = entry.shortPixels.length; i < n; i++)
				{
					entry.shortPixels[i] = pixelReader.readShort();
				}
            }
		}
        finally
        {
            if (pixelReader != null)
            {
                pixelReader.release();
            }

			reader.close();
        }
        
        return entry;
	}

    public static final int[] loadBitmapPixels(int resourceId,  int[] size) throws IOException
    {
    	int[] pixels = null;
    	
    	Bitmap original = AssetReader.decodeRawResource(resourceId);
    	
    	if (original == null)
    	{
    		throw new IOException();
    	}
    	
    	size[0] = original.getWidth();
		size[1] = original.getHeight();
		// Type 0 marks int ARGB pixels, matching packed type-0 textures.
		size[2] = 0;
		
		// Bitmaps narrower or shorter than 3 pixels are rejected after being recycled.
		if (size[0] < 3 || size[1] < 3)
		{
			original.recycle();
			throw new IOException();
		}

		pixels = new int[size[0] * size[1]];
		try
    	{
			// Other configs are first copied to ARGB_8888; a null config is read as-is.
			if (original.getConfig() != null && original.getConfig() != Bitmap.Config.ARGB_8888)
			{
				Bitmap rgba = original.copy(Bitmap.Config.ARGB_8888, true);
				rgba.getPixels(pixels, 0, size[0], 0, 0, size[0], size[1]);
				rgba.recycle();
			}
			else
			{
				original.getPixels(pixels, 0, size[0], 0, 0, size[0], size[1]);
			}
    	}
        finally
        {
        	original.recycle();
        }

        return pixels;
    }
    
}
