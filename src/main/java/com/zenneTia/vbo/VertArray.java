/*
 * Collects vertex or index data in Java arrays, merges it into one array and copies it into a
 * ByteBuffer and, if asked, an OpenGL buffer object. Callers add chunks with addFloats, addInts or
 * addShorts, then call flush, which compacts, sizes the buffer and, when useVbo is set, calls
 * uploadVbo. Each instance registers with VertArrayRegistry on construction and unregisters on
 * release, so the registry can mark all arrays dirty and reupload them.
 */
package com.zenneTia.vbo;

import android.util.Log;

import com.zenneTia.gl.GLManager;
import com.zenneTia.native_libs.NativeLib;
import com.zenneTia.h.collections.ObjectList;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class VertArray {
    /**
     * Counts scalar elements, not vertices: adding a 9-float array adds 9, which is three vertices
     * when vertexSize is 3.
     */
    public int vertexCount;

    public int byteCount;

    /**
     * Selects vertexSize in the constructor and the add methods' GL type; type 5 is uploaded as an
     * element array, types 0 to 4 as array buffers.
     */
    public int arrayType;

    public int elementSize = 0;

    public int vertexSize;

    /**
     * -1 means no buffer object has been generated or release has given it up.
     */
    public int vboId = -1;

    public boolean useVbo = false;

    /**
     * Set by VertArrayRegistry.markAllDirty; while true, uploadVbo generates a new id and release
     * forgets the id without deleting it. reupload clears it.
     */
    public boolean dirty = false;

    public boolean dynamicDraw = false;

    /**
     * Set by the most recent add call; compact, flush and copy read only the list that matches it,
     * so mixing element types in one array leaves the other lists ignored.
     */
    public int glType;

    public int chunkCount;

    public int[] chunkSizes;

    // buffers so we don't free up the memory incase we reuse the array later
    public ByteBuffer buffer;

    /**
     * True when buffer is direct; flush and updateFloats then copy floats through NativeLib
     * instead of a FloatBuffer view.
     */
    public boolean nativeBuffer;

    /**
     * Capacity of buffer in bytes; flush reallocates only when byteCount exceeds it, so the buffer
     * never shrinks.
     */
    public int bufferSize;

    // inner storage
    public ObjectList floatData;

    public ObjectList shortData;

    public ObjectList intData;

    public VertArray(int arrayType, boolean dynamicDraw, boolean useVbo) {
        this.useVbo = useVbo;
        this.dirty = false;
        this.dynamicDraw = dynamicDraw;

        this.chunkCount = 0;

        this.arrayType = arrayType;
        // number of components per vertex for each array type
        switch (this.arrayType) {
            // Three components for types 0 and 3, two for 1 and 2, four for 4 and one for index
            // type 5; any other type leaves vertexSize 0.
            case 0:
            case 3:
                this.vertexSize = 3;
                break;
            case 1:
            case 2:
                this.vertexSize = 2;
                break;
            case 4:
                this.vertexSize = 4;
                break;
            case 5:
                this.vertexSize = 1;
                break;
        }
        VertArrayRegistry.register(this);
    }

    private ByteBuffer allocateBuffer(int size) {
        ByteBuffer ret;
        // API level 3 or lower gets a heap buffer and higher levels a direct buffer, and
        // nativeBuffer records which kind was made.
        if (GLManager.apiLevel <= 3) {
            this.nativeBuffer = false;
            ret = ByteBuffer.allocate(size);
        } else {
            this.nativeBuffer = true;
            ret = ByteBuffer.allocateDirect(size);
        }
        return ret;
    }

    /**
     * Records one chunk's element count in a table that starts with 5 slots and grows by 5 when
     * full: with 5 chunks stored, a sixth copies them into a 10-slot table.
     */
    private final void appendChunk(int vertexCount) {
        if (this.chunkSizes == null) {
            this.chunkSizes = new int[5];
            this.chunkSizes[this.chunkCount] = vertexCount;
            this.chunkCount++;
        } else {
            // grow the chunk table when it is full
            if (this.chunkCount + 1 > this.chunkSizes.length) {
                int[] newArray = new int[this.chunkCount + 5];
                for (int i = this.chunkCount; --i >= 0; ) {
                    newArray[i] = this.chunkSizes[i];
                }
                this.chunkSizes = newArray;
            }
            this.chunkSizes[this.chunkCount] = vertexCount;
            this.chunkCount++;
        }
    }

    /**
     * Total elements over all chunks, or 0 before any data is added; VertArrayJoin uses it for its
     * counts.
     */
    public int sumChunkSizes() {
        int ret = 0;
        if (this.chunkCount > 0) {
            for (int i = 0; i < this.chunkCount; i++) {
                ret += this.chunkSizes[i];
            }
        }
        return ret;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Appends floats as a new chunk and sets glType to GL_FLOAT for array types 0 to 5; the data
     * reaches buffer only at the next flush.
     */
    public void addFloats(float[] floats) {
        this.elementSize = 4; // size of float.

        switch (this.arrayType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                this.elementSize = 4;
                this.glType = GL10.GL_FLOAT;
                break;
        }

        int count = floats.length;
        appendChunk(count);
        if (this.floatData == null) {
            this.floatData = new ObjectList();
        }
        this.floatData.add(floats);
        this.vertexCount += count;
    }

    /**
     * Overwrites length floats starting at element destOffset in both the merged array and buffer;
     * destOffset 6 with length 3 replaces the third vertex of a 3-component array. Out-of-range
     * requests return silently, and an uploaded VBO is not refreshed here.
     */
    public final void updateFloats(float[] floats, int destOffset, int length) {
        if (destOffset < 0 || destOffset + length > this.vertexCount) {
            return;
        }

        if (this.chunkCount > 1) {
            compact();
        }

        // replace float data
        System
                .arraycopy(floats, 0, (float[]) this.floatData.get(0),
                        destOffset, length);

        if (this.nativeBuffer) {
            if (destOffset == 0) {
                NativeLib.copyArrToDirectBuff(floats, this.buffer, length);
            } else {
                NativeLib.copyArrToDirectBuff(floats, this.buffer, length,
                        destOffset);
            }
            this.buffer.position(0);
        } else {
            // replace float data in the buffer
            FloatBuffer floatBuffer = this.buffer.asFloatBuffer();
            floatBuffer.position(destOffset);
            floatBuffer.put(floats, 0, length);
            floatBuffer.position(0);
        }
    }

    public void addInts(int[] ints) {
        this.elementSize = 4; // size of int.
        switch (this.arrayType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                this.glType = GL10.GL_FIXED;
                break;
        }

        int count = ints.length;
        appendChunk(count);
        if (this.intData == null) {
            this.intData = new ObjectList();
        }
        this.intData.add(ints);
        this.vertexCount += count;
    }

    /**
     * Types 4 and 5 get GL_UNSIGNED_SHORT, the short type glDrawElements accepts for indices, and
     * types 0 to 3 get GL_SHORT.
     */
    public void addShorts(short[] shorts) {
        this.elementSize = 2; // size of short.

        switch (this.arrayType) {
            case 0:
            case 1:
            case 2:
            case 3:
                this.glType = GL10.GL_SHORT;
                break;
            case 4:
            case 5:
                this.glType = GL10.GL_UNSIGNED_SHORT;
                break;
        }

        int count = shorts.length;
        appendChunk(count);
        if (this.shortData == null) {
            this.shortData = new ObjectList();
        }
        this.shortData.add(shorts);
        this.vertexCount += count;
    }

    /**
     * Returns the merged stored array itself, not a copy, so edits such as Mesh.scale change the
     * data the next flush copies into buffer.
     */
    public float[] readFloats() {
        if (this.floatData.isEmpty()) {
            return null;
        } else {
            compact();
            return (float[]) this.floatData.get(0);
        }
    }

    /**
     * Merges all chunks of the current glType into one array sized vertexCount and resets the
     * chunk table to that single size; chunks of 6 and 9 floats become one array of 15.
     */
    protected void compact() {
        if (this.chunkCount > 1) {
            switch (this.glType) {
                case GL10.GL_FLOAT: {
                    int meshCount = this.floatData.size();
                    float[] temp = new float[this.vertexCount];

                    int currentPos = 0;
                    for (int n = 0; n < meshCount; n++) {
                        float[] srcMesh = (float[]) this.floatData.get(n);
                        int size = srcMesh.length;
                        System.arraycopy(srcMesh, 0, temp, currentPos, size);
                        currentPos += size;
                    }

                    this.floatData.clear();
                    this.floatData.add(temp);

                    this.chunkCount = 0;
                    appendChunk(currentPos);
                    break;
                }

                case GL10.GL_SHORT:
                case GL10.GL_UNSIGNED_SHORT: {
                    int meshCount = this.shortData.size();
                    short[] temp = new short[this.vertexCount];

                    int currentPos = 0;
                    for (int n = 0; n < meshCount; n++) {
                        short[] srcMesh = (short[]) this.shortData.get(n);
                        int size = srcMesh.length;
                        System.arraycopy(srcMesh, 0, temp, currentPos, size);
                        currentPos += size;
                    }

                    this.shortData.clear();
                    this.shortData.add(temp);

                    this.chunkCount = 0;
                    appendChunk(currentPos);
                    break;
                }
                case GL10.GL_FIXED: {
                    int meshCount = this.intData.size();
                    int[] temp = new int[this.vertexCount];

                    int currentPos = 0;
                    for (int n = 0; n < meshCount; n++) {
                        int[] srcMesh = (int[]) this.intData.get(n);
                        int size = srcMesh.length;
                        System.arraycopy(srcMesh, 0, temp, currentPos, size);
                        currentPos += size;
                    }
                    this.intData.clear();
                    this.intData.add(temp);
                    this.chunkCount = 0;
                    appendChunk(currentPos);
                    break;
                }
            }
        }
    }

    /**
     * Does nothing before any data is added. Otherwise it merges the chunks, sets vertexCount to
     * the merged size and byteCount from it (15 floats give 60 bytes), reuses or enlarges buffer,
     * and copies the data in from position 0.
     */
    public void flush() {
        if (this.chunkCount == 0) {
            return;
        }
        if (this.chunkCount > 1) {
            compact();
        }

        this.vertexCount = this.chunkSizes[0];
        this.byteCount = this.vertexCount * this.elementSize;

        if (this.buffer == null) {
            this.bufferSize = this.byteCount;
            this.buffer = allocateBuffer(this.byteCount);
            this.buffer.order(ByteOrder.nativeOrder());
        } else {
            if (this.bufferSize < this.byteCount) {
                ByteBuffer newBuff = allocateBuffer(this.byteCount);
                newBuff.order(ByteOrder.nativeOrder());
                newBuff.position(0);
                this.buffer.clear();
                this.buffer = newBuff;
                this.bufferSize = this.byteCount;
            }
        }

        switch (this.glType) {
            case GL10.GL_FLOAT: {
                if (this.nativeBuffer) {
                    float[] data = (float[]) this.floatData.get(0);
                    NativeLib.copyArrToDirectBuff(data, this.buffer,
                            data.length);
                } else {
                    this.buffer.asFloatBuffer().put(
                            (float[]) this.floatData.get(0));
                }
                break;
            }

            case GL10.GL_SHORT:
            case GL10.GL_UNSIGNED_SHORT: {
                this.buffer.asShortBuffer().put(
                        (short[]) this.shortData.get(0));
                break;
            }
            case GL10.GL_FIXED: {
                this.buffer.asIntBuffer().put((int[]) this.intData.get(0));
                break;
            }
        }
        this.buffer.position(0);
        // Upload failures, such as a missing GL instance, are logged and not rethrown, so flush
        // still returns with buffer filled.
        if (this.useVbo) {
            try {
                uploadVbo();
            } catch (IllegalAccessException iae) {
                Log.e("error vbo", "flush vbo failed");
            }
        }
    }

    /**
     * Needs a filled buffer from flush and a GL11 from GLManager.getGl, else throws
     * IllegalAccessException. It binds the id to the target matching arrayType and copies
     * byteCount bytes with a dynamic or static hint from dynamicDraw. Both targets are then
     * unbound.
     */
    public void uploadVbo() throws IllegalAccessException {
        // code to upload a single mesh buffer to vbo
        if (this.buffer == null)
            throw new IllegalAccessException("Cannot genVBO - mBuff == null");

        GL11 gl = (GL11) GLManager.getGl();
        if (gl == null) {
            Log.e("VertArray: ", "gl instance is null in genVBO");
            throw new IllegalAccessException(
                    "OpenGL instance is null in genVBO");
        }

        // generate a buffer id when there is none yet or the array is dirty
        if (this.vboId == -1 || this.dirty) {
            // A dirty array gets a new id instead of reusing the old one; dirty itself is left set
            // for reupload to clear.
            int[] tmpId = new int[1];
            gl.glGenBuffers(1, tmpId, 0);
            this.vboId = tmpId[0];
        }
        if (this.vboId == -1) {
            Log.e("VertArray: ", "glGenBuffers failed in genVBO");
            throw new IllegalAccessException("mVBO_ID is -1 in genVBO");
        }

        // fill vbo with data store; type 5 goes to the element array buffer
        switch (this.arrayType) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.vboId);
                gl.glBufferData(GL11.GL_ARRAY_BUFFER, this.byteCount,
                        this.buffer,
                        this.dynamicDraw ? GL11.GL_DYNAMIC_DRAW
                                : GL11.GL_STATIC_DRAW);
                break;
            }
            case 5: {
                gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, this.vboId);
                gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, this.byteCount,
                        this.buffer, this.dynamicDraw ? GL11.GL_DYNAMIC_DRAW
                                : GL11.GL_STATIC_DRAW);
                break;
            }
        }
        gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
        gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
    }

    /**
     * flush runs before dirty is cleared so uploadVbo still sees dirty and generates a new id.
     */
    public void reupload() {
        flush();
        this.dirty = false;
    }

    /**
     * Unregisters the array and drops buffer and the chunk table but keeps floatData, shortData
     * and intData. The VBO is deleted only when a GL instance exists and the array isn't dirty;
     * otherwise the id is only reset to -1.
     */
    public void release() {
        VertArrayRegistry.unregister(this);
        if (buffer != null) {
            this.buffer.clear();
            this.buffer = null;
        }
        this.vertexCount = 0;
        this.chunkCount = 0;
        this.chunkSizes = null;

        GL10 gl = GLManager.getGl();
        if (gl == null) {
            this.vboId = -1;
            return;
        }

        GL11 g = (GL11) gl;

        // delete vbo buffers
        if (this.vboId != -1 && !this.dirty) {
            g.glDeleteBuffers(1, new int[]{this.vboId}, 0);
            this.vboId = -1;
        } else {
            this.vboId = -1;
        }
    }

    /**
     * Compacts this array, then clones its merged data into a new registered instance with the
     * same type and flags and flushes it, so the copy has its own buffer and, with useVbo, its own
     * VBO.
     */
    public VertArray copy() {
        compact();
        VertArray vertArray = new VertArray(this.arrayType, this.dynamicDraw,
                this.useVbo);
        switch (this.glType) {
            case GL10.GL_FLOAT: {
                if (!this.floatData.isEmpty()) {
                    float[] floats = ((float[]) this.floatData.get(0)).clone();
                    vertArray.addFloats(floats);
                    vertArray.flush();
                }
                break;
            }
            case GL10.GL_FIXED: {
                if (!this.intData.isEmpty()) {
                    int[] ints = ((int[]) this.intData.get(0)).clone();
                    vertArray.addInts(ints);
                    vertArray.flush();
                }
                break;
            }
            case GL10.GL_SHORT:
            case GL10.GL_UNSIGNED_SHORT: {
                if (!this.shortData.isEmpty()) {
                    short[] shorts = ((short[]) this.shortData.get(0)).clone();
                    vertArray.addShorts(shorts);
                    vertArray.flush();
                }
                break;
            }
        }
        return vertArray;
    }
}
