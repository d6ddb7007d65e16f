/*
 * Holds one image's pixels, an IntList, its size and text height; release clears and drops both
 * buffers.
 */
package com.zenneTia.gl.font;

import com.zenneTia.h.collections.IntList;

public final class ImageData {

    public int[] pixels;
    public IntList memory;
    public int textHeight;
    public int width;
    public int height;
    
    public void release() {
        if (memory != null) {
            memory.clear();
            memory = null;
        }
        pixels = null;
    }
    
}
