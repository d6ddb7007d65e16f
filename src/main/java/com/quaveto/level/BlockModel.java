/*
 * Base geometry holder for one level cell: per-triangle arrays (index ranges, side bits, rotation
 * angles, textures) that subclasses size in read, plus an offset, a colour and an optional
 * BlockDef. Triangle vertices and UVs are read and written only through one static Face that
 * getFace rebinds to this model and an index. Subclasses write the triangles, then call
 * applyOffset and rotateFaces; the static cube corner and UV tables are built once and shared
 * until resetCubeInit.
 */
package com.quaveto.level;

import com.zenneTia.gl.texture.TextureAtlas;
import com.zenneTia.math.Vector2;
import com.zenneTia.math.Vector3;
import com.zenneTia.resource.AssetReader;
import com.quaveto.level2.GameWorld;

import java.io.IOException;

public class BlockModel {
    /**
     * Corners of a cube of side GameWorld.cellSize: bit 0 of the index sets x, bit 1 sets y, and a
     * clear bit 2 puts the corner at z = cellSize.
     */
    protected static final Vector3[] cubeVertices = new Vector3[8];
    protected static final Vector2[] cubeUvs = new Vector2[4];
    protected static boolean cubeInitialized = false;
    protected static final Face tempFace = new Face();
    /**
     * Scratch vectors shared by every model and used only inside rotateFaces, so two rotateFaces
     * calls must not overlap.
     */
    private static final Vector2 tmpSum = new Vector2();
    private static final Vector2 tmpVector = new Vector2();
    private static final Vector2 tmpPoint = new Vector2();
    public int[] startIndices;
    public int[] endIndices;

    public int[] faceMasks;
    public float[] faceAngles;

    public TextureAtlas[] textures;
    public int gridX;
    public int gridY;
    public int gridZ;
    public BlockDef blockDef;
    public float brightness;
    public float[] xCoords;
    public float[] yCoords;
    public float[] zCoords;
    public int modelType;
    public float colorR;
    public float colorG;
    public float colorB;
    public float colorA;
    public Vector3 offset;
    public Vector3 paddedOffset;
    public int pairCount;

    public BlockModel(float[] xs, float[] ys, float[] zs) {
        brightness = 1f;
        xCoords = xs;
        yCoords = ys;
        zCoords = zs;
        modelType = 0;
        colorR = 1.0f;
        colorG = 1.0f;
        colorB = 1.0f;
        colorA = 1.0f;
        offset = new Vector3();
        paddedOffset = new Vector3();
        pairCount = 0;
        brightness = 1f;
    }

    public static void resetCubeInit() {
        cubeInitialized = false;
    }

    /**
     * The same Face instance comes back on every call, so a Face taken earlier is rebound by the
     * next getFace on any model and must be used before then.
     */
    public Face getFace(int faceIndex) {
        tempFace.bind(this, faceIndex);
        return tempFace;
    }

    /**
     * Guarded by the static flag, so cellSize is read only on the first build; after resetCubeInit
     * the next call rebuilds the tables with the current cellSize.
     */
    protected void initCubeTables() {
        if (!cubeInitialized) {
            float s = GameWorld.cellSize;

            cubeVertices[0] = new Vector3(0f, 0f, s);
            cubeVertices[1] = new Vector3(s, 0f, s);
            cubeVertices[2] = new Vector3(0f, s, s);
            cubeVertices[3] = new Vector3(s, s, s);
            cubeVertices[4] = new Vector3(0f, 0f, 0f);
            cubeVertices[5] = new Vector3(s, 0f, 0f);
            cubeVertices[6] = new Vector3(0f, s, 0f);
            cubeVertices[7] = new Vector3(s, s, 0f);

            cubeUvs[0] = new Vector2(0f, 1f);
            cubeUvs[1] = new Vector2(1f, 1f);
            cubeUvs[2] = new Vector2(0f, 0f);
            cubeUvs[3] = new Vector2(1f, 0f);

            cubeInitialized = true;
        }
    }

    public void setGrid(int x, int y, int z) {
        gridX = x;
        gridY = y;
        gridZ = z;
    }

    // The base model reads nothing; subclasses read their own data.
    public void read(AssetReader assetReader) throws IOException {}

    public void release() {
        offset = null;
        paddedOffset = null;
        startIndices = null;
        endIndices = null;
        faceMasks = null;
        faceAngles = null;
        textures = null;
        xCoords = null;
        yCoords = null;
        zCoords = null;
        if (blockDef != null) {
            blockDef.clear();
            blockDef = null;
        }
    }

    public int getPairCount() {
        return pairCount;
    }

    /**
     * For each of the six side bits, averages the three UV pairs of every triangle tagged with
     * exactly that bit, then turns each such triangle with a nonzero angle by faceAngles degrees
     * about that average. Example: with centre (0.5, 0.5) and 90 degrees, UV (0, 1) has offset
     * (-0.5, 0.5), giving u = 0.5 + 0 - 0.5 = 0 and v = 0.5 - 0.5 + 0 = 0, so it moves to about
     * (0, 0).
     */
    public void rotateFaces() {
        int totalPairs = faceAngles.length;
        for (int dir = 0; dir < 6; dir++) {
            int dirMask = (1 << dir);

            float totalUVs = 0.0f;
            tmpSum.set(0.0f, 0.0f);
            tmpVector.set(0.0f, 0.0f);
            tmpPoint.set(0.0f, 0.0f);

            for (int i = 0; i < totalPairs; i++) {
                Face face = getFace(i);

                if (faceMasks[i] == dirMask) {
                    for (int j = 0; j < 3; j++) {
                        int index = j * 2;
                        tmpPoint.set(face.getUv(index), face.getUv(index + 1));
                        Vector2.add(tmpSum, tmpPoint, tmpSum);
                    }

                    totalUVs += 3.0f;
                }
            }

            // Sides with no triangles are skipped, which also avoids dividing by zero.
            if (totalUVs != 0.0f) {
                tmpSum.divide(totalUVs);

                for (int i = 0; i < totalPairs; i++) {
                    Face face = getFace(i);

                    if ((faceAngles[i] != 0.0f) && (faceMasks[i] == dirMask)) {
                        float angle = (float) Math.toRadians(faceAngles[i]);

                        for (int j = 0; j < 3; j++) {
                            int index = j * 2;
                            tmpPoint.set(face.getUv(index), face.getUv(index + 1));
                            Vector2.subtract(tmpPoint, tmpSum, tmpVector);

                            float u = (float) (tmpSum.x + (tmpVector.x * Math.cos(angle)) - (tmpVector.y * Math.sin(angle)));
                            float v = (float) (tmpSum.y + (tmpVector.x * Math.sin(angle)) + (tmpVector.y * Math.cos(angle)));
                            tmpPoint.x = u;
                            tmpPoint.y = v;

                            face.setUv(index, tmpPoint.x);
                            face.setUv(index + 1, tmpPoint.y);
                        }
                    }
                }
            }
        }
    }

    public boolean isFluid() {
        return (blockDef != null) ? blockDef.isFluidBlock() : false;
    }

    /**
     * Collision defaults to on; only emissive or fluid definitions consult player_collidable, and
     * since a missing property reads as false, such a block without it has collision off.
     */
    public boolean isCollisionEnabled() {
        boolean collidable = true;
        if ((blockDef != null) && (blockDef.properties != null)) {
            if (blockDef.isEmissiveBlock()) {
                collidable = blockDef.isPlayerCollidable();
            } else if (blockDef.isFluidBlock()) {
                collidable = blockDef.isPlayerCollidable();
            }
        }
        return collidable;
    }

    /**
     * Adds offset to x, y and z of all three vertices of every triangle, so it must run once,
     * after the triangles are written; a second call would shift them again.
     */
    public void applyOffset() {
        int totalPairs = faceAngles.length;

        if (totalPairs > 0) {
            for (int i = 0; i < totalPairs; i++) {
                Face face = getFace(i);

                for (int j = 0; j < 3; j++) {
                    int index = j * 3;
                    face.setPosition(index, face.getPosition(index) + offset.x);
                    face.setPosition(index + 1, face.getPosition(index + 1) + offset.y);
                    face.setPosition(index + 2, face.getPosition(index + 2) + offset.z);
                }

            }
        }

        paddedOffset.set(offset.x + GameWorld.halfCell, offset.y + GameWorld.halfCell, offset.z + GameWorld.halfCell);
    }

    /**
     * Each triangle counts as 9 position floats, 6 UV floats and 6 normal floats; for example, 4
     * triangles need 36 position floats.
     */
    public float getPositionFloats() {
        return pairCount * 9;
    }

    public float getUvFloats() {
        return pairCount * 6;
    }

    public float getNormalFloats() {
        return pairCount * 6;
    }
}
