/*
 * Holds a sprite's rectangle, texture region, texture coordinates and transform, and marks it
 * dirty whenever a setter changes something that affects its vertices, so that a subclass rebuilds
 * its floats on the next draw. right, top, scaleU and scaleV are derived values that the setters
 * keep in step.
 */
package com.zenneTia.sprite;

import com.zenneTia.gl.texture.TextureRegion;
import com.zenneTia.vbo.VertArrayJoin;

import javax.microedition.khronos.opengles.GL10;

public abstract class Sprite {

    public float u0, v0;
    public float uWidth, vHeight;
    public float x, y;
    public float width, height;
    public float right, top;
    public int orientation;
    public VertArrayJoin buffer;
    public SpriteBatch ownBatch;
    public SpriteBatch batch;
    protected TextureRegion texture;
    /**
     * Texture span per unit of width or height, used to trim texture coordinates when clipping; a
     * zero width or height makes it infinite or NaN, since float division doesn't throw.
     */
    protected float scaleU, scaleV;
    protected float rotation;
    protected float pivotX, pivotY;
    /**
     * Set by the setters and cleared by draw after it rebuilds the floats.
     */
    protected boolean dirty;
    protected boolean cullable;
    protected boolean rotated;

    public Sprite(SpriteBatch batch) {
        this.batch = batch;
    }

    /**
     * Returns a new QuadSprite, which joins the given batch or makes its own when batch is null.
     */
    public final static Sprite create(SpriteBatch batch, boolean doFallbackSpritesvbo) {
        return new QuadSprite(batch);
    }

    public final float getRotation() {
        return rotation;
    }

    public final void setRotation(float rotation) {
        // Dirty is only raised here, so a change still waiting to be uploaded is kept.
        dirty |= this.rotation != rotation;
        this.rotation = rotation;
        // Any angle, even zero, switches the sprite to the rotated draw path.
        rotated = true;
    }

    public final void setPivot(float pivotX, float pivotY) {
        dirty |= (pivotX != this.pivotX || pivotY != this.pivotY);
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }


    public void setRect(float x, float y, float width, float height) {
        if (x != this.x || y != this.y ||
                width != this.width || height != this.height) {
            dirty = true;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.right = x + width;
            this.top = y + height;
            this.scaleU = this.uWidth / this.width;
            this.scaleV = this.vHeight / this.height;
        }
    }

    public final void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            dirty = true;
            this.orientation = orientation;
        }
    }

    public void setBuffer(VertArrayJoin buffer) {
        this.buffer = buffer;
    }

    /**
     * Recomputes the texture coordinates and scale from the region; the scale also needs width and
     * height, and setRect recomputes it when they change.
     */
    public void setTexture(TextureRegion texture) {
        this.texture = new TextureRegion();
        this.texture.copyFrom(texture);
        computeUVs();
        this.scaleU = this.uWidth / this.width;
        this.scaleV = this.vHeight / this.height;
        dirty = true;
    }

    public abstract void draw(GL10 gl, boolean forceUpload);

    public final void setRotated(boolean b) {
        dirty |= (rotated != b);
        rotated = b;
    }

    /**
     * Insets the region by half a texel on each side so sampling stays inside it: left 32 and
     * width 16 in a 256-wide atlas give u0 32.5/256 and uWidth 15/256, ending at 47.5/256.
     */
    public final void computeUVs() {
        u0 = (float) ((texture.left + 0.5) / texture.atlasWidth);
        v0 = (float) ((texture.top + 0.5) / texture.atlasHeight);
        uWidth = (float) ((texture.width - 1.0) / texture.atlasWidth);
        vHeight = (float) ((texture.height - 1.0) / texture.atlasHeight);
    }

    public void setPosition(float x, float y) {
        if (x != this.x || y != this.y) {
            dirty = true;
            this.x = x;
            this.y = y;
            this.right = this.width + x;
            this.top = this.height + y;
        }
    }

    public void setCullable(boolean clipping) {
        this.cullable = clipping;
        this.dirty = true;
    }

    public TextureRegion getTexture() {
        return texture;
    }

    public boolean isCullable() {
        return cullable;
    }

    public abstract void dispose();

}
