/*
 * Holds a mesh's vertex, normal, texture-coordinate and index arrays plus MeshPart children, and
 * edits or uploads them as a unit. scale, translate, center and computeBounds all work on the
 * float array returned by readFloats, read three floats per vertex and change the stored data in
 * place. Those changes reach the buffers only when upload or uploadVertices flushes them. copy
 * builds a separate Mesh with cloned arrays, and release frees every array and child.
 */
package com.zenneTia.mesh;

import com.zenneTia.gl.ClientArrayState;
import com.zenneTia.gl.GLManager;
import com.zenneTia.vbo.VertArray;
import com.zenneTia.scene.graph.BoundingBox;
import com.zenneTia.scene.graph.SceneNode;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

public class Mesh extends SceneNode {
    public VertArray vertices; // position of vertices

    public VertArray normals;

    public VertArray texCoords;

    public VertArray indices;

    /**
     * Holds MeshPart objects; copy, upload and release cast every element to MeshPart.
     */
    public final ArrayList children = new ArrayList(); // child mesh parts

    public BoundingBox bounds = new BoundingBox();

    public float radius;

    protected int primitiveMode = GL10.GL_TRIANGLES;

    public boolean vboEnabled = GLManager.vboSupported;

    public ClientArrayState renderState = new ClientArrayState();

    public Mesh() {
        this.bounds = new BoundingBox();
    }

    /**
     * Arrays are cloned through VertArray.copy and children through MeshPart.duplicate, so the
     * result shares no element data with this mesh; bounds, radius and renderState start fresh.
     */
    public Mesh copy() {
        Mesh imesh = new Mesh();

        if (this.vertices != null) {
            imesh.vertices = this.vertices.copy();
        }
        if (this.normals != null) {
            imesh.normals = this.normals.copy();
        }
        if (this.indices != null) {
            imesh.indices = this.indices.copy();
        }
        if (this.texCoords != null) {
            imesh.texCoords = this.texCoords.copy();
        }

        for (int i = 0; i < this.children.size(); i++) {
            MeshPart ip = ((MeshPart) this.children.get(i)).duplicate();
            imesh.children.add(ip);
        }

        return imesh;
    }

    public void scale(float x, float y, float z) {
        if (this.vertices != null) {
            // readFloats returns the stored array itself, so multiplying its entries scales the
            // mesh data directly; scale(2, 1, 1) turns vertex (1, 3, 5) into (2, 3, 5).
            float[] data = this.vertices.readFloats();
            int val = 0;
            for (int n = 0, count = data.length / 3; n < count; n++) {
                data[val] *= x;
                data[val + 1] *= y;
                data[val + 2] *= z;
                val += 3;
            }

        }
    }

    /**
     * Flushes each present array into its buffer or VBO, sets a client-array flag for each present
     * array except indices, flushes every child part, then replaces renderState with the instance
     * returned by ClientArrayState.intern.
     */
    public void upload() {
        if (this.vertices != null) {
            this.vertices.flush();
            this.renderState.setVertex(true);
        }

        if (this.normals != null) {
            this.normals.flush();
            this.renderState.setTexCoord(true);
        }

        if (this.indices != null) {
            this.indices.flush();
        }
        if (this.texCoords != null) {
            this.texCoords.flush();
            this.renderState.setNormal(true);
        }

        // flush child mesh parts
        for (int i = 0; i < this.children.size(); i++) {
            ((MeshPart) this.children.get(i)).flush();
        }
        // intern
        this.renderState = ClientArrayState.intern(this.renderState);
    }

    public void translate(float x, float y, float z) {
        if (this.vertices != null) {
            float[] data = this.vertices.readFloats();
            int val = 0;
            for (int n = 0, count = data.length / 3; n < count; n++) {
                data[val] += x;
                data[val + 1] += y;
                data[val + 2] += z;
                val += 3;
            }

        }
    }

    /**
     * Scans all vertices for the per-axis minimum and maximum, then derives sizes and radius. The
     * radius is half the distance from the origin to the max corner: max (2, 2, 1) gives 0.5 *
     * sqrt(9) = 1.5. With no vertices the radius is still recomputed from whatever bounds already
     * hold.
     */
    public void computeBounds() {
        if (this.vertices != null) {
            bounds.minX = bounds.minY = bounds.minZ = 32600;
            bounds.maxX = bounds.maxY = bounds.maxZ = -32600;
            float x, y, z;
            float[] data = this.vertices.readFloats();
            int val = 0;
            for (int n = 0, count = data.length / 3; n < count; n++) {
                x = data[val];
                y = data[val + 1];
                z = data[val + 2];
                if (x < bounds.minX) {
                    bounds.minX = x;
                }
                if (x > bounds.maxX) {
                    bounds.maxX = x;
                }

                if (y < bounds.minY) {
                    bounds.minY = y;
                }
                if (y > bounds.maxY) {
                    bounds.maxY = y;
                }

                if (z < bounds.minZ) {
                    bounds.minZ = z;
                }
                if (z > bounds.maxZ) {
                    bounds.maxZ = z;
                }
                val += 3;
            }
            bounds.sizeX = Math.abs(bounds.maxX - bounds.minX);
            bounds.sizeY = Math.abs(bounds.maxY - bounds.minY);
            bounds.sizeZ = Math.abs(bounds.maxZ - bounds.minZ);
            bounds.updateDerived();

        }
        // set radius
        this.radius = 0.5f * (float) Math.sqrt(bounds.maxX * bounds.maxX
                + bounds.maxY * bounds.maxY + bounds.maxZ * bounds.maxZ);
        bounds.radius = this.radius;
    }

    // moves the vertices so that their average lies at the origin
    public void center() {
        if (this.vertices != null) {
            float mx = 0;
            float my = 0;
            float mz = 0;
            float[] data = this.vertices.readFloats();
            int count = data.length / 3;
            int val = 0;
            for (int n = 0; n < count; n++) {
                mx += data[val];
                my += data[val + 1];
                mz += data[val + 2];
                val += 3;
            }
            // For vertices (0, 0, 0) and (2, 4, 6) the mean is (1, 2, 3), and translating by its
            // negative moves them to (-1, -2, -3) and (1, 2, 3).
            mx /= count;
            my /= count;
            mz /= count;
            this.translate(-mx, -my, -mz);
            // now compute bounds
            computeBounds();
        }
    }

    /**
     * Flushes only the position array, for instance after scale or translate; unlike upload it
     * touches no other array, child or render state, and it expects vertices to be non-null.
     */
    public void uploadVertices() {
        this.vertices.flush();
    }

    @Override
    public void release() {
        // bounds and renderState are nulled, so computeBounds, center and upload can't be called
        // on this mesh after release.
        this.bounds = null;
        if (this.vertices != null) {
            this.vertices.release();
        }

        if (this.normals != null) {
            this.normals.release();
        }

        if (this.indices != null) {
            this.indices.release();
        }

        if (this.texCoords != null) {
            this.texCoords.release();
        }

        for (int n = 0; n < this.children.size(); n++) {
            final MeshPart part = (MeshPart) this.children.get(n);
            part.release();
        }
        this.children.clear();
        this.renderState = null;
    }

}
