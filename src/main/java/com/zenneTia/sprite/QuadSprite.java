/*
 * Draws one textured rectangle as a four-vertex triangle strip whose floats live in a SpriteBatch,
 * either the one passed in or a private one. Sprite setters mark the sprite dirty, and the next
 * draw rebuilds the eight position and eight texture floats and writes them into the batch through
 * the sprite's VertArrayJoin. Unrotated sprites are trimmed to GLManager's clip rectangle, with
 * the texture area shrunk to match, and are skipped when wholly outside it. Rotated sprites are
 * built around the pivot and placed with a GL translate and rotate.
 */
package com.zenneTia.sprite;

import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.texture.TextureRegion;

import javax.microedition.khronos.opengles.GL10;

public final class QuadSprite extends Sprite {

    /**
     * Four corners as x, y pairs in strip order: (x, y), (x, top), (right, y), (right, top).
     */
    public float[] vertices;
    /**
     * Texture coordinates for the same four corners, in the same order.
     */
    public float[] texCoords;

    /**
     * Adding to a batch appends the still-zero arrays to it, which reserves this sprite's floats;
     * without a batch the sprite gets a private one that draw binds itself.
     */
    public QuadSprite(SpriteBatch batch) {
        super(batch);
        this.cullable = true;
        this.texture = new TextureRegion();
        vertices = new float[8];
        texCoords = new float[8];


        if (batch != null) {
            batch.add(this);
        } else {
            this.ownBatch = new SpriteBatch();
            this.ownBatch.add(this);
        }
    }

    /**
     * Builds the untrimmed quad at its screen position. Orientation 0 maps u0, v0 to the (x, y)
     * corner, 1 mirrors u, 2 mirrors v and 3 mirrors both; any other value leaves the texture
     * floats as they were.
     */
    private final void computeQuad() {
        //v1 - v2
        vertices[0] = super.x;
        vertices[1] = super.y;
        //v2 - v3
        vertices[2] = super.x;
        vertices[3] = super.top;
        //v3 - v0
        vertices[4] = super.right;
        vertices[5] = super.y;
        //v0 - v3
        vertices[6] = super.right;
        vertices[7] = super.top;
        //texcoords
        switch (super.orientation) {
            case 0:
                //v1 - v2
                texCoords[0] = super.u0;
                texCoords[1] = super.v0;
                //v2 - v3
                texCoords[2] = super.u0;
                texCoords[3] = super.v0 + super.vHeight;
                //v3 - v0
                texCoords[4] = super.u0 + super.uWidth;
                texCoords[5] = super.v0;
                //v0 - v3
                texCoords[6] = super.u0 + super.uWidth;
                texCoords[7] = super.v0 + super.vHeight;
                break;
            case 1:
                //v1 - v2
                texCoords[0] = super.u0 + super.uWidth;
                texCoords[1] = super.v0;
                //v2 - v3
                texCoords[2] = super.u0 + super.uWidth;
                texCoords[3] = super.v0 + super.vHeight;
                //v3 - v0
                texCoords[4] = super.u0;
                texCoords[5] = super.v0;
                //v0 - v3
                texCoords[6] = super.u0;
                texCoords[7] = super.v0 + super.vHeight;
                break;
            case 2:
                //v1 - v2
                texCoords[0] = super.u0;
                texCoords[1] = super.v0 + super.vHeight;
                //v2 - v3
                texCoords[2] = super.u0;
                texCoords[3] = super.v0;
                //v3 - v0
                texCoords[4] = super.u0 + super.uWidth;
                texCoords[5] = super.v0 + super.vHeight;
                //v0 - v3
                texCoords[6] = super.u0 + super.uWidth;
                texCoords[7] = super.v0;
                break;
            case 3:
                //v1 - v2
                texCoords[0] = super.u0 + super.uWidth;
                texCoords[1] = super.v0 + super.vHeight;
                //v2 - v3
                texCoords[2] = super.u0 + super.uWidth;
                texCoords[3] = super.v0;
                //v3 - v0
                texCoords[4] = super.u0;
                texCoords[5] = super.v0 + super.vHeight;
                //v0 - v3
                texCoords[6] = super.u0;
                texCoords[7] = super.v0;
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the floats only when dirty or forced and binds the private batch's arrays if there
     * is one. For a sprite in a shared batch nothing is bound here, so that batch's arrays must
     * already be the GL vertex and texture-coordinate pointers.
     */
    @Override
    public void draw(GL10 gl, boolean forceUpload) {
        if (texture == null || gl == null)
            return;
        if (!rotated) {
            // Skipped only when wholly past one clip edge, for example right < clipX; a
            // non-cullable sprite always draws.
            if (!cullable || !(right < GLManager.clipX || top < GLManager.clipY || x > GLManager.clipRight || y > GLManager.clipBottom)) {
                if (dirty || forceUpload) {
                    this.updateClipped();
                    dirty = false;
                }

                if (batch == null && ownBatch != null) {
                    ownBatch.draw(gl);
                }
                gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, buffer.secondHalf, 4);
            }
        } else {
            if (dirty || forceUpload) {
                this.updateRotated();
                dirty = false;
            }

            if (batch == null && ownBatch != null) {
                ownBatch.draw(gl);
            }

            // The quad was built with the pivot at the origin, so translating to x + pivotX, y +
            // pivotY and then rotating about z turns it around the pivot. Push and pop keep this
            // transform from reaching later draws, and rotated sprites are never culled or
            // trimmed.
            gl.glPushMatrix();
            gl.glTranslatef(x + pivotX, y + pivotY, 0.0f);
            gl.glRotatef(rotation, 0, 0, 1);
            gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, buffer.secondHalf, 4);
            gl.glPopMatrix();
        }
    }

    /**
     * Detaches the sprite from its batch, or empties and drops the private batch, then clears and
     * drops its join; with texture null, any later draw returns at once.
     */
    @Override
    public void dispose() {
        texture = null;
        if (batch != null)
            batch.remove(this);
        else {
            ownBatch.remove(this);
            ownBatch.reset();
            ownBatch = null;
        }
        if (buffer != null) {
            buffer.clear();
            buffer = null;
        }
        vertices = null;
        texCoords = null;
    }

    /**
     * Places corner (x, y) at (-pivotX, -pivotY), which the translate in draw moves back. For x 10
     * and pivotX 5 the left edge is -5, and -5 + 15 gives 10. The texture mapping follows the
     * computeQuad orientation rules.
     */
    public final void updateRotated() {

        //v1 - v2
        vertices[0] = -pivotX;
        vertices[1] = -pivotY;
        //v2 - v3
        vertices[2] = -pivotX;
        vertices[3] = -pivotY + height;
        //v3 - v0
        vertices[4] = -pivotX + width;
        vertices[5] = -pivotY;
        //v0 - v3
        vertices[6] = -pivotX + width;
        vertices[7] = -pivotY + height;
        //texcoords
        switch (orientation) {
            case 0:
                //v1 - v2
                texCoords[0] = u0;
                texCoords[1] = v0;
                //v2 - v3
                texCoords[2] = u0;
                texCoords[3] = v0 + vHeight;
                //v3 - v0
                texCoords[4] = u0 + uWidth;
                texCoords[5] = v0;
                //v0 - v3
                texCoords[6] = u0 + uWidth;
                texCoords[7] = v0 + vHeight;
                break;
            case 1:
                //v1 - v2
                texCoords[0] = u0 + uWidth;
                texCoords[1] = v0;
                //v2 - v3
                texCoords[2] = u0 + uWidth;
                texCoords[3] = v0 + vHeight;
                //v3 - v0
                texCoords[4] = u0;
                texCoords[5] = v0;
                //v0 - v3
                texCoords[6] = u0;
                texCoords[7] = v0 + vHeight;
                break;
            case 2:
                //v1 - v2
                texCoords[0] = u0;
                texCoords[1] = v0 + vHeight;
                //v2 - v3
                texCoords[2] = u0;
                texCoords[3] = v0;
                //v3 - v0
                texCoords[4] = u0 + uWidth;
                texCoords[5] = v0 + vHeight;
                //v0 - v3
                texCoords[6] = u0 + uWidth;
                texCoords[7] = v0;
                break;
            case 3:
                //v1 - v2
                texCoords[0] = u0 + uWidth;
                texCoords[1] = v0 + vHeight;
                //v2 - v3
                texCoords[2] = u0 + uWidth;
                texCoords[3] = v0;
                //v3 - v0
                texCoords[4] = u0;
                texCoords[5] = v0 + vHeight;
                //v0 - v3
                texCoords[6] = u0;
                texCoords[7] = v0;
                break;
            default:
                break;
        }
        if (buffer != null) {
            buffer.first.updateFloats(vertices, buffer.firstCount, vertices.length);
            buffer.second.updateFloats(texCoords, buffer.secondCount, texCoords.length);
        }
    }

    /**
     * When a cullable sprite crosses the clip rectangle, cuts the quad at the crossed edges and
     * moves the texture edges inward by the cut length times scaleU or scaleV; otherwise builds
     * the full quad. In both cases the floats are then written to the batch.
     */
    public void updateClipped() {

        float u0n, v0n;
        float uWidthn, vHeightn;

        float xn, yn;
        float widthn, heightn;

        if (cullable && (x < GLManager.clipX || y < GLManager.clipY || right > GLManager.clipRight || top > GLManager.clipBottom)) {
            float clipLeft = 0.0f;
            float clipBottom = 0.0f;
            float clipRight = 0.0f;
            float clipTop = 0.0f;

            // Each clip value is how far the quad reaches past that edge, or zero when it doesn't.
            if (x < GLManager.clipX) {
                clipLeft = GLManager.clipX - x;
            }
            if (y < GLManager.clipY) {
                clipBottom = GLManager.clipY - y;
            }
            if (right > GLManager.clipRight) {
                clipRight = right - GLManager.clipRight;
            }
            if (top > GLManager.clipBottom) {
                clipTop = top - GLManager.clipBottom;
            }


            // Example: width 100 and uWidth 0.5 give scaleU 0.005; with x -20 and clipX 0,
            // clipLeft is 20, so xn is 0, widthn 80, u0n u0 + 0.1 and uWidthn 0.4.
            xn = x + clipLeft;
            yn = y + clipBottom;
            //cut the quad to the edges of the view
            widthn = width - (clipRight + clipLeft);
            heightn = height - (clipTop + clipBottom);
            //shrink the texture area by the same amounts
            u0n = u0 + (scaleU * ((orientation == 1 || orientation == 3) ? clipRight : clipLeft));
            v0n = v0 + (scaleV * ((orientation == 2 || orientation == 3) ? clipTop : clipBottom));
            uWidthn = uWidth - ((clipLeft + clipRight) * scaleU);
            vHeightn = vHeight - ((clipBottom + clipTop) * scaleV);

            //vertices

            //v1 - v2
            vertices[0] = xn;
            vertices[1] = yn;
            //v2 - v3
            vertices[2] = xn;
            vertices[3] = yn + heightn;
            //v3 - v0
            vertices[4] = xn + widthn;
            vertices[5] = yn;
            //v0 - v3
            vertices[6] = xn + widthn;
            vertices[7] = yn + heightn;

            //texcoords
            switch (orientation) {
                case 0:
                    //v1 - v2
                    texCoords[0] = u0n;
                    texCoords[1] = v0n;
                    //v2 - v3
                    texCoords[2] = u0n;
                    texCoords[3] = v0n + vHeightn;
                    //v3 - v0
                    texCoords[4] = u0n + uWidthn;
                    texCoords[5] = v0n;
                    //v0 - v3
                    texCoords[6] = u0n + uWidthn;
                    texCoords[7] = v0n + vHeightn;
                    break;
                case 1:
                    //v1 - v2
                    texCoords[0] = u0n + uWidthn;
                    texCoords[1] = v0n;
                    //v2 - v3
                    texCoords[2] = u0n + uWidthn;
                    texCoords[3] = v0n + vHeightn;
                    //v3 - v0
                    texCoords[4] = u0n;
                    texCoords[5] = v0n;
                    //v0 - v3
                    texCoords[6] = u0n;
                    texCoords[7] = v0n + vHeightn;
                    break;
                case 2:
                    //v1 - v2
                    texCoords[0] = u0n;
                    texCoords[1] = v0n + vHeightn;
                    //v2 - v3
                    texCoords[2] = u0n;
                    texCoords[3] = v0n;
                    //v3 - v0
                    texCoords[4] = u0n + uWidthn;
                    texCoords[5] = v0n + vHeightn;
                    //v0 - v3
                    texCoords[6] = u0n + uWidthn;
                    texCoords[7] = v0n;
                    break;
                case 3:
                    //v1 - v2
                    texCoords[0] = u0n + uWidthn;
                    texCoords[1] = v0n + vHeightn;
                    //v2 - v3
                    texCoords[2] = u0n + uWidthn;
                    texCoords[3] = v0n;
                    //v3 - v0
                    texCoords[4] = u0n;
                    texCoords[5] = v0n + vHeightn;
                    //v0 - v3
                    texCoords[6] = u0n;
                    texCoords[7] = v0n;
                    break;
                default:
                    break;
            }
        } else {
            computeQuad();
        }

        // The floats reach the batch arrays only through the join, at its firstCount and
        // secondCount offsets.
        if (buffer != null) {
            buffer.first.updateFloats(vertices, buffer.firstCount, vertices.length);
            buffer.second.updateFloats(texCoords, buffer.secondCount, texCoords.length);
        }

    }
}
