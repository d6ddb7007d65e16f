/*
 * Draws one or more position arrays that share texture-coordinate, color and normal arrays and a
 * list of MeshPart index arrays. Arrays come in through addVertexArray or absorb. upload pushes
 * them to buffers or VBOs. draw then takes positions from the array at currentIndex and issues one
 * indexed draw per part.
 */
package com.zenneTia.mesh;

import com.zenneTia.gl.ClientArrayState;
import com.zenneTia.gl.GLManager;
import com.zenneTia.vbo.VertArray;
import com.zenneTia.scene.graph.SceneNode;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * 
 * This is a mesh that reuses the same vertex array for multiple draw calls,
 * binding a different texture and index array for each part.
 * 
 */
public class MeshGroup extends SceneNode {
    /**
     * Holds VertArray objects; draw reads only the one at currentIndex, while upload and release
     * walk all of them.
     */
    public ArrayList vertexArrays = new ArrayList();

    public VertArray texCoords; // texture coordinates of vertices

    public VertArray colors;

    public VertArray normals; // normals of vertices

    public final ArrayList parts = new ArrayList(); // child mesh parts

    protected int drawMode = GL10.GL_TRIANGLES;

    public boolean vboEnabled = GLManager.vboSupported;

    /**
     * Its texCoord, color and normal flags decide which optional arrays draw hands to GL; upload
     * sets them and replaces the object with an interned instance.
     */
    private ClientArrayState renderState = new ClientArrayState();

    /**
     * Index into vertexArrays used by draw; it must stay below vertexArrays.size(), and absorb
     * resets it to 0 to point at the single array it adds.
     */
    public int currentIndex = 0;

    public void upload() {
        if (!this.vertexArrays.isEmpty()) {
            for (int n = 0, count = this.vertexArrays.size(); n < count; n++) {
                VertArray vertexArray = (VertArray) this.vertexArrays.get(n);
                vertexArray.flush();
            }
            this.renderState.setVertex(true);
        }

        if (this.texCoords != null) {
            this.texCoords.flush();
            this.renderState.setTexCoord(true);
        }
        if (this.colors != null) {
            this.colors.flush();
            this.renderState.setColor(true);
        }
        if (this.normals != null) {
            this.normals.flush();
            this.renderState.setNormal(true);
        }

        // flush child mesh parts
        for (int i = 0; i < this.parts.size(); i++) {
            ((MeshPart) this.parts.get(i)).flush();
        }
        // intern
        this.renderState = ClientArrayState.intern(this.renderState);
    }

    public void addVertexArray(VertArray vertexArray) {
        if (vertexArray != null) {
            this.vertexArrays.add(vertexArray);
        }
    }

    /**
     * release runs first, so the group's old arrays, parts and VBOs are freed; it also nulls
     * renderState, which the assignment from the copy restores. Working from m.copy() leaves m's
     * own arrays untouched.
     */
    public void absorb(Mesh m) {
        // release the current arrays
        this.release();
        Mesh tranmog = m.copy();
        // reset drawcall
        this.currentIndex = 0;
        this.vertexArrays.add(tranmog.vertices);
        this.texCoords = tranmog.normals;
        this.colors = tranmog.indices;
        this.normals = tranmog.texCoords;
        this.parts.addAll(tranmog.children);
        this.drawMode = tranmog.primitiveMode;
        this.renderState = tranmog.renderState;
        // Don't release it!
        tranmog.vertices = null;
        // The copy's references are cleared so the arrays now owned by this group can't be reached
        // through it, and a later release of the copy finds nothing to free.
        tranmog.normals = null;
        tranmog.indices = null;
        tranmog.texCoords = null;
        tranmog.children.clear();
    }

    /**
     * Both paths enable the vertex and texture-coordinate client states and hand GL the position
     * array and any flagged optional arrays. They then bind each part's texture, draw its indices
     * with drawMode and disable those states. Nothing is drawn when gl is null or no vertex array
     * was added.
     */
    public void draw(GL10 gl) {
        if (gl == null || this.vertexArrays.isEmpty()) {
            return;
        }
        GL11 g = null;
        VertArray posArray = (VertArray) this.vertexArrays.get(currentIndex);

        // enable vertex array
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

        // enable texcoord array
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

        // The VBO path casts gl to GL11 and passes offset 0, so GL reads from the bound buffers;
        // each part's vboId is bound as the element array before its draw call.
        if (vboEnabled) {
            g = (GL11) gl;
            g.glBindBuffer(GL11.GL_ARRAY_BUFFER, posArray.vboId);
            g.glVertexPointer(posArray.vertexSize, posArray.glType, 0, 0);

            if (this.renderState.texCoord) {
                g.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.texCoords.vboId);
                g
                        .glTexCoordPointer(this.texCoords.vertexSize,
                                this.texCoords.glType, 0, 0);
            }
            for (int i = 0, cnt = this.parts.size(); i < cnt; i++) {
                MeshPart part = (MeshPart) this.parts.get(i);
                part.texture.bind(gl, false);
                g.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, part.vboId);
                g.glDrawElements(this.drawMode, part.vertexCount, part.glType,
                        0);
            }

            // Both targets are unbound so later client-array draws pass real pointers rather than
            // offsets into these buffers.
            g.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
            g.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
        } else {
            gl.glVertexPointer(posArray.vertexSize, posArray.glType, 0,
                    posArray.buffer);

            if (this.renderState.texCoord) {
                gl.glTexCoordPointer(this.texCoords.vertexSize,
                        this.texCoords.glType, 0, this.texCoords.buffer);

            }

            if (this.renderState.color) {
                gl.glColorPointer(this.colors.vertexSize, this.colors.glType,
                        0, this.colors.buffer);
            }

            if (this.renderState.normal) {
                gl.glNormalPointer(this.normals.glType, 0, this.normals.buffer);
            }

            for (int i = 0, cnt = this.parts.size(); i < cnt; i++) {
                MeshPart part = (MeshPart) this.parts.get(i);
                part.texture.bind(gl, false);
                gl.glDrawElements(this.drawMode, part.vertexCount, part.glType,
                        part.buffer);
            }

        }

        // disable vertex array
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

        // disable texture coords array
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    }

    /**
     * Frees every vertex array, the shared arrays and all parts, then empties both lists;
     * renderState is nulled, so upload and draw fail until absorb sets a new one.
     */
    @Override
    public void release() {
        if (!this.vertexArrays.isEmpty()) {
            for (int n = 0, count = this.vertexArrays.size(); n < count; n++) {
                VertArray vertexArray = (VertArray) this.vertexArrays.get(n);
                vertexArray.release();
            }
            this.vertexArrays.clear();
        }

        if (this.texCoords != null) {
            this.texCoords.release();
        }

        if (this.colors != null) {
            this.colors.release();
        }

        if (this.normals != null) {
            this.normals.release();
        }

        for (int n = 0; n < this.parts.size(); n++) {
            final MeshPart part = (MeshPart) this.parts.get(n);
            part.release();
        }
        this.parts.clear();
        this.renderState = null;
    }

}
