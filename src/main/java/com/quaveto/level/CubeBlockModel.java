/*
 * Builds a cube model from an asset stream. read takes an offset and then a byte of side bits;
 * each set bit among the six lowest yields two triangles over one side of the shared cube tables.
 * The triangles are then shifted by the offset and their UVs rotated per side, after which
 * per-triangle index ranges, auxiliary values and an optional BlockDef are read. When the side
 * byte is zero, reading stops right after it and the per-triangle arrays stay unset.
 */
package com.quaveto.level;

import com.zenneTia.gl.texture.TextureAtlas;
import com.zenneTia.math.MathUtils;
import com.zenneTia.resource.AssetReader;
import com.quaveto.level2.GameWorld;

import java.io.IOException;

public class CubeBlockModel extends BlockModel {
    /**
     * Two static Faces shared by all cube models, rebound for each side while read writes that
     * side's two triangles.
     */
    protected static final Face firstFace = new Face();
    protected static final Face secondFace = new Face();

    public CubeBlockModel(float[] xCoords, float[] yCoords, float[] zCoords) {
        super(xCoords, yCoords, zCoords);
        modelType = 1;
    }

    @Override
    public void read(AssetReader assetReader) throws IOException {
        offset.x = assetReader.readSignMagnitudeShort();
        offset.y = assetReader.readSignMagnitudeShort();
        offset.z = assetReader.readSignMagnitudeShort();
        paddedOffset.x = (offset.x + GameWorld.halfCell);
        paddedOffset.y = (offset.y + GameWorld.halfCell);
        paddedOffset.z = (offset.z + GameWorld.halfCell);

        if (!cubeInitialized)
            initCubeTables();

        // Bits above the sixth are ignored by both loops below.
        int faceMask = assetReader.readByte();
        if (faceMask != 0) {
            int totalPairs = 0;

            // Counts two triangles per set bit: mask 5 selects the values 1 and 4 and gives 4
            // triangles.
            for (int i = 0; i < 6; i++) {
                int mask = (1 << i);
                if ((faceMask & mask) != 0) totalPairs += 2;
            }

            pairCount = totalPairs;
            startIndices = new int[totalPairs];
            endIndices = new int[totalPairs];
            faceMasks = new int[totalPairs];
            faceAngles = new float[totalPairs];
            textures = new TextureAtlas[totalPairs];

            int triIndex = 0;

            for (int i = 0; i < 6; i++) {
                int mask = (1 << i);
                if ((faceMask & mask) != 0) {
                    firstFace.bind(this, triIndex);
                    secondFace.bind(this, triIndex + 1);

                    // Each case splits one side into triangles (a, b, c) and (c, b, d) with UVs
                    // (0,1), (1,1), (0,0) and then (0,0), (1,1), (1,0), tagging both with the
                    // side's bit: 1 is z = cellSize, 2 is x = cellSize, 4 is z = 0, 8 is x = 0, 16
                    // is y = cellSize and 32 is y = 0.
                    switch (mask) {
                        case 1: {
                            firstFace.setFace(cubeVertices[0], cubeVertices[1], cubeVertices[2], cubeUvs[0], cubeUvs[1], cubeUvs[2], 1);
                            secondFace.setFace(cubeVertices[2], cubeVertices[1], cubeVertices[3], cubeUvs[2], cubeUvs[1], cubeUvs[3], 1);
                            break;
                        }
                        case 2: {
                            firstFace.setFace(cubeVertices[1], cubeVertices[5], cubeVertices[3], cubeUvs[0], cubeUvs[1], cubeUvs[2], 2);
                            secondFace.setFace(cubeVertices[3], cubeVertices[5], cubeVertices[7], cubeUvs[2], cubeUvs[1], cubeUvs[3], 2);
                            break;
                        }
                        case 4: {
                            firstFace.setFace(cubeVertices[5], cubeVertices[4], cubeVertices[7], cubeUvs[0], cubeUvs[1], cubeUvs[2], 4);
                            secondFace.setFace(cubeVertices[7], cubeVertices[4], cubeVertices[6], cubeUvs[2], cubeUvs[1], cubeUvs[3], 4);
                            break;
                        }
                        case 8: {
                            firstFace.setFace(cubeVertices[4], cubeVertices[0], cubeVertices[6], cubeUvs[0], cubeUvs[1], cubeUvs[2], 8);
                            secondFace.setFace(cubeVertices[6], cubeVertices[0], cubeVertices[2], cubeUvs[2], cubeUvs[1], cubeUvs[3], 8);
                            break;
                        }
                        case 16: {
                            firstFace.setFace(cubeVertices[2], cubeVertices[3], cubeVertices[6], cubeUvs[0], cubeUvs[1], cubeUvs[2], 16);
                            secondFace.setFace(cubeVertices[6], cubeVertices[3], cubeVertices[7], cubeUvs[2], cubeUvs[1], cubeUvs[3], 16);
                            break;
                        }
                        case 32: {
                            firstFace.setFace(cubeVertices[4], cubeVertices[5], cubeVertices[0], cubeUvs[0], cubeUvs[1], cubeUvs[2], 32);
                            secondFace.setFace(cubeVertices[0], cubeVertices[5], cubeVertices[1], cubeUvs[2], cubeUvs[1], cubeUvs[3], 32);
                            break;
                        }
                    }

                    triIndex += 2;
                }
            }

            // applyOffset also rewrites paddedOffset to the same values set above.
            applyOffset();

            int totalModelPairs = getPairCount();
            // Each set bit of this byte is followed by one byte giving quarter turns for the
            // triangles tagged with that bit; for example, 3 gives 270 degrees. Bits 64 and 128
            // still consume their byte, although no triangle carries those tags.
            int rotationMask = assetReader.readByte();

            if (rotationMask != 0) {
                for (int i = 0; i < 8; i++) {
                    int currentMask = (1 << i);

                    if ((rotationMask & currentMask) != 0) {
                        int angle = (assetReader.readByte() * 90);

                        for (int q = 0; q < totalModelPairs; q++) {
                            if (faceMasks[q] == currentMask) faceAngles[q] = angle;
                        }
                    }
                }
            }

            rotateFaces();

            // For each triangle: two unsigned shorts for startIndices and endIndices, then six
            // sign-magnitude shorts handed to the Face as aux values.
            for (int i = 0; i < totalModelPairs; i += 1) {
                Face face = getFace(i);
                startIndices[i] = assetReader.readUnsignedShort();
                endIndices[i] = assetReader.readUnsignedShort();

                for (int j = 0; j < 6; j++) {
                    face.setAux(j, assetReader.readSignMagnitudeShort());
                }
            }

            int hasBlockDef = assetReader.readByte();
            if (hasBlockDef == 1) {
                // The constructor leaves blockDef null, so it is created here; for a fluid block,
                // brightness becomes 1 minus the fixed-point ray_alpha_passed_value.
                if (blockDef == null) blockDef = new BlockDef();
                blockDef.read(assetReader);
                if (blockDef.isFluidBlock())
                    brightness = (1f - MathUtils.fixedToFloat(blockDef.getRayAlphaPassedValue()));
            }
        }
    }
}
