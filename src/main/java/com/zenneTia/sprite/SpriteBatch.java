/*
 * Collects the position and texture-coordinate floats of several QuadSprites in two shared arrays.
 * add appends a sprite's floats and hands it a join over both arrays. draw only points GL's arrays
 * at them, and each sprite then issues its own draw call. reset empties the pool and replaces both
 * arrays.
 */
package com.zenneTia.sprite;

import com.zenneTia.h.collections.ObjectList;
import com.zenneTia.vbo.VertArray;
import com.zenneTia.vbo.VertArrayJoin;

import javax.microedition.khronos.opengles.GL10;

public class SpriteBatch {
    public final ObjectList pool;
    public VertArray vertexBuffer;
    public VertArray texCoordBuffer;


    public SpriteBatch() {
        pool = new ObjectList(10);
        this.vertexBuffer = new VertArray(1, true, false);
        this.texCoordBuffer = new VertArray(2, true, false);
    }

    public final void reset() {
        if (!pool.isEmpty())
            pool.clear();
        if (vertexBuffer != null)
            vertexBuffer.release();
        if (texCoordBuffer != null)
            texCoordBuffer.release();
        vertexBuffer = new VertArray(1, true, false);
        texCoordBuffer = new VertArray(2, true, false);
    }

    public final void add(QuadSprite sprite) {
        sprite.setBuffer(new VertArrayJoin(vertexBuffer, texCoordBuffer));
        this.vertexBuffer.addFloats(sprite.vertices);
        this.texCoordBuffer.addFloats(sprite.texCoords);
        pool.add(sprite);

        this.vertexBuffer.flush();
        this.texCoordBuffer.flush();
    }

    public final void draw(GL10 gl) {
        // With no floats appended, no pointers are set.
        if (vertexBuffer.bufferSize > 0) {
            gl.glVertexPointer(vertexBuffer.vertexSize, vertexBuffer.glType, 0, vertexBuffer.buffer);
            gl.glTexCoordPointer(texCoordBuffer.vertexSize, texCoordBuffer.glType, 0, texCoordBuffer.buffer);
        }
    }

    /**
     * Only drops the sprite from the pool; its floats stay in both arrays.
     */
    public final void remove(QuadSprite sprite) {
        this.pool.remove(sprite);
    }
}
