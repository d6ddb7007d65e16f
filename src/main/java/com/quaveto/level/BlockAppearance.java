/*
 * Holds one placed level element read from an asset stream: a BlockDef, an integer position, a
 * render position shifted by half a cell on each axis, an intensity and an RGB colour. The
 * constructor's defaults (white, intensity 1, kind 2) stay in place when read is never called, and
 * release drops every reference, so the object cannot be used afterwards.
 */
package com.quaveto.level;

import com.zenneTia.math.Vector3;
import com.zenneTia.resource.AssetReader;
import com.quaveto.level2.GameWorld;

import java.io.IOException;

/**
 * Level element with a definition, position, intensity and colour.
 */
public class BlockAppearance {
    public float blue;
    public float green;
    public float red;
    public float intensity;
    public Vector3 position;
    public Vector3 renderPosition;
    public int kind;
    public BlockDef blockDef;

    public BlockAppearance() {
        blue = 1.0f;
        green = 1.0f;
        red = 1.0f;
        intensity = 1.0f;
        position = new Vector3();
        renderPosition = new Vector3();
        kind = 2;
        blockDef = new BlockDef();
    }

    public void release() {
        position = null;
        renderPosition = null;
        if (blockDef != null) {
            blockDef.clear();
            blockDef = null;
        }
    }

    /**
     * The reads follow the stream layout: definition first, then position, intensity and colour,
     * so reordering them would misread the fields.
     */
    public void read(AssetReader assetReader) throws IOException {
        blockDef.read(assetReader);
        position.x = assetReader.readSignMagnitudeShort();
        position.y = assetReader.readSignMagnitudeShort();
        position.z = assetReader.readSignMagnitudeShort();
        renderPosition.x = (position.x + GameWorld.halfCell);
        renderPosition.y = (position.y + GameWorld.halfCell);
        renderPosition.z = (position.z + GameWorld.halfCell);
        intensity = assetReader.readSignMagnitudeShort();
        // Each colour byte is divided by 256, so 128 gives 0.5.
        red = (assetReader.readByte() / 256.0f);
        green = (assetReader.readByte() / 256.0f);
        blue = (assetReader.readByte() / 256.0f);
    }
}
