/*
 * Static helpers check assets, look up resource ids and decode raw bitmaps through the app's
 * current activity. An instance wraps one asset stream: open positions it at a byte offset, the
 * read methods take big-endian numbers and length-prefixed strings from it in order, and close
 * releases it. open must come before any read.
 */
package com.zenneTia.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenneTia.appframe.AppFrame;

import java.io.IOException;
import java.io.InputStream;

public final class AssetReader
{
    /**
     * Tests existence by opening and closing the asset; false when no activity is available or the
     * open throws.
     */
    public static final boolean assetExists(String file)
    {
    	boolean exists = false;
    	
    	if (AppFrame.getInstance().getActivity() != null)
    	{
        	InputStream inputStream = null;
    		try
    		{
    			inputStream = AppFrame.getInstance().getActivity().getAssets().open(file);
    	        if (inputStream != null)
    	        {
    	        	exists = true;
    	        }
    		}
            catch (IOException e) {
            }
            //clean up
            finally 
            {
            	if (inputStream != null)
            	{
            		try
            		{
            			inputStream.close();
            		}
            		catch (IOException e)
            		{
            		}
            	}
            }
    	}
    	
    	return exists;
    }
    
    /**
     * Returns -1 with no activity; otherwise Android's getIdentifier result, which is 0 when no
     * drawable has that name.
     */
    public static int getDrawableId(String name)
    {
    	if (AppFrame.getInstance().getActivity() != null)
    	{
        	String packageName = AppFrame.getInstance().getActivity().getPackageName();
            return (AppFrame.getInstance().getActivity().getResources().getIdentifier(name, "drawable", packageName));
    	}
    	
    	return -1;
    }
    
    public static int getRawId(String name)
    {
    	if(AppFrame.getInstance().getActivity()!=null)
        {
        	String packageName = AppFrame.getInstance().getActivity().getPackageName();
            return (AppFrame.getInstance().getActivity().getResources().getIdentifier(name, "raw", packageName));
        }
    	
    	return -1;
    }
    
    /**
     * The stream is closed even if decoding throws; the result is null when BitmapFactory cannot
     * decode the data.
     */
    public static Bitmap decodeRawResource(int resourceId) throws IOException
    {
		if (AppFrame.getInstance().getActivity() == null)
		{
			throw new IOException();
		}

		InputStream inputStream = AppFrame.getInstance().getActivity().getResources().openRawResource(resourceId);
		
		Bitmap bitmap = null;
		
		try
		{
			bitmap = BitmapFactory.decodeStream(inputStream);
		}
        finally
        {
            inputStream.close();
        }

        return bitmap;
    }
    
	
    private InputStream stream;

    /**
     * On any failure the stream is closed and nulled before the exception is rethrown, so a failed
     * open leaves nothing to close.
     */
    public final void open(String name, int offset) throws IOException
    {
		if (AppFrame.getInstance().getActivity() == null)
		{
			throw new IOException("Activity instance is null");
		}

		try
		{
			stream = AppFrame.getInstance().getActivity().getAssets().open(name);

			if (stream != null)
			{
				if (offset > 0)
				{
					if (skipBytes(offset) == -1)
					{
						throw new IOException("Coudn't skip bytes " + offset);
					}
				}
			}
			else
			{
				throw new IOException("File " + name + " dosn't exists");
			}
		}
		catch (IOException e)
		{
			close();
			throw e;
		}
	}

    /**
     * Loops because one read may return fewer bytes than asked; returns null for a length below 1
     * or when the stream ends first.
     */
    public final byte[] readBytes(int length) throws IOException
    {
        byte[] bytes = null;

        if ((length < 1) || (length > Integer.MAX_VALUE))
        {
            return bytes;
        }

        byte[] b = new byte[length];

        int i = 0;
        while (i < length)
        {
            int read = stream.read(b, i, length - i);
            if (read < 0)
            {
                break;
            }

            i += read;
        }

        if (i >= length)
        {
            bytes = b;
        }

        return bytes;
    }

    /**
     * Returns 0 once all n bytes are skipped, or -1 if skip stops making progress before then.
     */
    public final int skipBytes(int n) throws IOException
	{
		long remaining = n;
		while (remaining > 0)
		{
			//number of bytes yet to skip
			long skipped = stream.skip(remaining);
			if (skipped <= 0)
			{
				break;
			}
			remaining -= skipped;
		}

		return ((0 != remaining) ? -1 : (int) remaining);
	}

    public final void close()
    {
        try
        {
        	if (stream != null)
        	{
        		stream.close();
        	}
        }
        catch (Exception e)
        {
        }

        stream = null;
    }

    /**
     * Yields -1 at end of stream.
     */
    public final int readByte() throws IOException
    {
        return stream.read();
    }
    
    public final boolean readBoolean() throws IOException
    {
    	// True for byte values 1 to 255; false for 0 and at end of stream.
    	return (stream.read() > 0);
    }

    public final int readUnsignedShort() throws IOException
    {
    	//read upper
    	int b1 = stream.read();
    	
    	//read lower
    	int b2 = stream.read();
    	
    	// High byte first, e.g. 0x01 then 0x02 gives 258.
    	return ((b1 & 0xFF) << 8) | (b2 & 0xFF);
    }
    
    public final short readShort() throws IOException
    {
    	//read upper
    	int b1 = stream.read();
    	
    	//read lower
    	int b2 = stream.read();
    	
    	// Same layout as readUnsignedShort but cast to short, e.g. 0xFF 0xFE gives -2.
    	return (short)(((b1 & 0xFF) << 8) | (b2 & 0xFF));
    }
    
    public final short readSignMagnitudeShort() throws IOException
    {
        int sign = 1;

    	//read upper
    	int b1 = stream.read();
    	
    	//read lower
    	int b2 = stream.read();

        // The top bit of the first byte is the sign and the other 15 bits the magnitude, e.g. 0x80
        // 0x05 gives -5.
        if ((b1>>7) > 0)
        {
        	sign = -1;
        	b1 = b1 & 0x7F;
        }
        
    	return ((short)(sign * (((b1 & 0xFF) << 8) | (b2 & 0xFF))));
    }
    
    public final int readInt() throws IOException
    {
    	//read most significant byte first
    	int b1 = stream.read();
    	int b2 = stream.read();
    	int b3 = stream.read();
    	int b4 = stream.read();
    	
    	// Most significant byte first, e.g. 0x00 0x00 0x01 0x00 gives 256.
    	return ((b1 & 0xFF) << 24) | (b2 & 0xFF) << 16 | ((b3 & 0xFF) << 8) | (b4 & 0xFF);
    }

    /**
     * One length byte (0 to 255) then one byte per char; null when the length is 0 or the stream
     * ends early.
     */
    public String readString() throws IOException
    {
        String str = null;
        int len = stream.read();
        if (len > 0)
        {
            StringBuffer b = new StringBuffer();
            b.setLength(len);

            for (int i = 0; i < len; i++)
            {
                int current = stream.read();
                if (current == -1)
                {
                    return str;
                }
                b.setCharAt(i, (char) current);
            }
            str = b.toString();
        }

        return str;
    }

    /**
     * Same as readString but with a 16-bit unsigned length prefix.
     */
    public String readLongString() throws IOException
    {
        String str = null;
        int len = readUnsignedShort();
        if (len > 0)
        {
            StringBuffer b = new StringBuffer();
            b.setLength(len);

            for (int i = 0; i < len; i++)
            {
                int current = stream.read();
                if (current == -1)
                {
                    return str;
                }
                b.setCharAt(i, (char) current);
            }
            str = b.toString();
        }

        return str;
    }
    
	public InputStream getStream()
	{
		return stream;
	}
}
