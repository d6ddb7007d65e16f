/*
 * Extends VertArray as an index array (type 5, one component per element) and adds the texture
 * data MeshGroup.draw uses for one part: it binds texture, then draws these indices.
 */
package com.zenneTia.mesh;

import com.zenneTia.gl.texture.GLTex;
import com.zenneTia.gl.texture.TextureAtlas;
import com.zenneTia.vbo.VertArray;

import javax.microedition.khronos.opengles.GL10;

public class MeshPart extends VertArray {
    public String texturePath;

    public TextureAtlas textureInfo;

    public GLTex texture;

    public int lodLevel;

    public float alpha;

    public MeshPart(boolean dynamicDraw, boolean useVbo) {
        // array type 5 holds indices
        super(5, dynamicDraw, useVbo);
    }

    /**
     * Frees the index data through VertArray.release and calls releaseData on the texture; since
     * duplicates share the same GLTex, this affects every part holding it.
     */
    @Override
    public void release() {
        super.release();
        if (this.texture != null) {
            this.texture.releaseData();
        }
        this.texture = null;
    }

    /**
     * Copying through the VertArray type still yields a MeshPart that carries its texture fields.
     */
    @Override
    public VertArray copy() {
        return this.duplicate();
    }

    /**
     * Compacts this part, clones its single chunk into a new part and flushes it, so the index
     * data is independent; texture, textureInfo, texturePath and lodLevel are shared or copied as
     * they are, and alpha is not copied.
     */
    public MeshPart duplicate() {
        compact();
        MeshPart duplicate = new MeshPart(this.dynamicDraw, this.useVbo);
        switch (this.glType) {
            case GL10.GL_FLOAT: {
                if (!this.floatData.isEmpty()) {
                    float[] floats = ((float[]) this.floatData.get(0)).clone();
                    duplicate.addFloats(floats);
                    duplicate.flush();
                }
                break;
            }
            case GL10.GL_FIXED: {
                if (!this.intData.isEmpty()) {
                    int[] ints = ((int[]) this.intData.get(0)).clone();
                    duplicate.addInts(ints);
                    duplicate.flush();
                }
                break;
            }
            case GL10.GL_SHORT:
            case GL10.GL_UNSIGNED_SHORT: {
                if (!this.shortData.isEmpty()) {
                    short[] shorts = ((short[]) this.shortData.get(0)).clone();
                    duplicate.addShorts(shorts);
                    duplicate.flush();
                }
                break;
            }
        }

        duplicate.textureInfo = this.textureInfo;
        duplicate.texture = this.texture;
        duplicate.texturePath = this.texturePath;
        duplicate.lodLevel = this.lodLevel;
        return duplicate;
    }

}
