/*
 * Reads one named, typed value from an asset stream and stores it in the field that matches its
 * type code, leaving the other fields at their defaults. The is* predicates recognise a property
 * by both its type code and its name ignoring case, so the right name with the wrong type does not
 * match. The static helpers pack colour bytes into an int and unpack them.
 */
package com.quaveto.level;

import com.zenneTia.math.MathUtils;
import com.zenneTia.math.Vector3;
import com.zenneTia.resource.AssetReader;

import java.io.IOException;

public class BlockProperty {
    public int intValue;
    public boolean boolValue;
    public String stringValue;
    public String textValue;
    public String pathValue;
    public int scalarValue;
    public int colorValue;
    public String spriteValue;
    public Vector3 vectorA;
    public Vector3 vectorB;
    public String name;
    public int valueType;

    /**
     * Returns bits 24 to 31, the byte that argb takes from its first argument.
     */
    public static final int alpha(int n) {
        return n >> 24 & 255;
    }

    /**
     * Packs three bytes into the top three bytes of an int, masking each to 8 bits and leaving the
     * low byte zero: argb(1, 2, 3) gives 0x01020300.
     */
    public static final int argb(int n, int n2, int n3) {
        return (n & 255) << 24 | (n2 & 255) << 16 | (n3 & 255) << 8;
    }

    /**
     * Returns bits 16 to 23, which argb fills from its second argument; green likewise returns
     * bits 8 to 15, taken from the third.
     */
    public static final int red(int n) {
        return n >> 16 & 255;
    }

    public static final int green(int n) {
        return n >> 8 & 255;
    }

    /**
     * A long-string name and a type byte come first, and the payload after them depends on the
     * type; an unknown type code reads nothing more, so the stream is left just past the type
     * byte.
     */
    public void read(AssetReader assetReader) throws IOException {
        this.name = assetReader.readLongString();
        this.valueType = assetReader.readByte();
        switch (this.valueType) {
            case 3: {
                this.stringValue = assetReader.readLongString();
                break;
            }
            case 2: {
                this.boolValue = assetReader.readBoolean();
                break;
            }
            case 1: {
                this.intValue = assetReader.readInt();
                break;
            }
            case 5: {
                this.textValue = assetReader.readLongString();
                break;
            }
            case 4: {
                this.scalarValue = assetReader.readInt();
                break;
            }
            case 6: {
                this.vectorA = new Vector3();
                // Vector components arrive as fixed-point ints and are converted through
                // MathUtils.fixedToFloat.
                this.vectorA.x = MathUtils.fixedToFloat(assetReader.readInt());
                this.vectorA.y = MathUtils.fixedToFloat(assetReader.readInt());
                this.vectorA.z = MathUtils.fixedToFloat(assetReader.readInt());
                break;
            }
            case 8: {
                this.vectorB = new Vector3();
                this.vectorB.x = MathUtils.fixedToFloat(assetReader.readInt());
                this.vectorB.y = MathUtils.fixedToFloat(assetReader.readInt());
                this.vectorB.z = MathUtils.fixedToFloat(assetReader.readInt());
                break;
            }
            case 7: {
                // Java evaluates the three reads left to right, so the first stream byte lands in
                // the bits alpha() extracts, the second in those red() extracts and the third in
                // those green() extracts.
                this.colorValue = BlockProperty.argb(assetReader.readByte(), assetReader.readByte(), assetReader.readByte());
                break;
            }
            case 10: {
                this.spriteValue = assetReader.readLongString();
                break;
            }
            case 9: {
                this.pathValue = assetReader.readLongString();
                break;
            }
            default: {
            }
        }
    }

    public boolean isBrightness() {
        return this.valueType == 4 && this.name.equalsIgnoreCase("brightness");
    }

    public boolean isSprite() {
        return this.valueType == 10 && this.name.equalsIgnoreCase("sprite");
    }

    public boolean isPlayerCollidable() {
        return this.valueType == 2 && this.name.equalsIgnoreCase("player_collidable");
    }

    public boolean isRayAlphaPassed() {
        return this.valueType == 4 && this.name.equalsIgnoreCase("ray_alpha_passed_value");
    }

    public boolean isColor() {
        return this.valueType == 7 && this.name.equalsIgnoreCase("color");
    }

    public boolean isAngle() {
        return this.valueType == 8 && this.name.equalsIgnoreCase("angle");
    }

    public boolean isFogColor() {
        return this.valueType == 7 && this.name.equalsIgnoreCase("fog_color");
    }

    public boolean isFogDensity() {
        return this.valueType == 4 && this.name.equalsIgnoreCase("fog_density");
    }

    public boolean isFog() {
        return this.valueType == 2 && this.name.equalsIgnoreCase("fog");
    }

    public boolean isRadius() {
        return this.valueType == 1 && this.name.equalsIgnoreCase("radius");
    }

    public boolean isFogEnd() {
        return this.valueType == 1 && this.name.equalsIgnoreCase("fog_end");
    }

    public boolean isFogStart() {
        return this.valueType == 1 && this.name.equalsIgnoreCase("fog_start");
    }

    public boolean isAmbientColor() {
        return this.valueType == 7 && this.name.equalsIgnoreCase("ambient_color");
    }
}
