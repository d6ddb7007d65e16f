package com.zenneTia.animation;

import com.zenneTia.gl.ClipRect;
import com.zenneTia.resource.AssetReader;

/**
 * A frame table manage the collection and loading of frame 
 * data for a sprite or sprite sheet.
 */
public final class FrameTable 
{

    public ClipRect[] frames;

    
    /**
     * Release the object and all structures.
     *
     */
    public void release() 
    {
        if (frames != null) 
        {
            for (int i = 0; i < frames.length; i++) 
            {
                frames[i] = null;
            }
            frames = null;
        }
    }

    
    /**
     * Loads a frame table, from an input stream.
     *
     * @param resPath resource path of the frame table
     */
    public void load (String resPath) throws java.io.IOException
    {
        AssetReader in = new AssetReader();        
        try 
        {
            in.open(resPath, 0);
            // The header int is read and not checked.
            in.readInt(); //skip header value
            byte mask = (byte)in.readByte();//read configuration mask
            short count = in.readShort();
            
            //all four mask flags must be set
            int readMask = ((mask & 8) != 0 ? 1 : 0) +
                                ((mask & 4) != 0 ? 1 : 0) +
                                ((mask & 1) != 0 ? 1 : 0) +
                                ((mask & 2) != 0 ? 1 : 0);
            if (readMask != 4)
            {
                // On a failed check frames keeps its previous value and the stream is still closed
                // by finally.
                return;
            }
                     
            // A negative count read from the stream makes this allocation throw.
            frames = new ClipRect[count];
            for (int i = 0; i < count; i++)
            {
                short left = in.readShort();
                short top = in.readShort();
                short width = in.readShort();
                short height = in.readShort();
                ClipRect frame = new ClipRect();
                frame.left = left;
                frame.top = top;
                frame.width = width;
                frame.height = height;
                frames[i] = frame;
            }
        } 
        finally 
        {
            // Runs on every exit path, including the early return and read errors.
            in.close();
        }
    }
}
