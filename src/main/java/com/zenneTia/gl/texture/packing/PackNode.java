/*
 * Abstract packing node: a texture region with an index that can clear, insert and remove regions.
 */
package com.zenneTia.gl.texture.packing;

import com.zenneTia.gl.texture.TextureRegion;

public abstract class PackNode extends TextureRegion {

    public int index;
    
    abstract public void clear();
    abstract public int insert(TextureRegion item);
    abstract public boolean remove(TextureRegion item);

}
