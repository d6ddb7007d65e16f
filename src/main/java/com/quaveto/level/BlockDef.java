/*
 * Parses a named cell definition and its optional list of BlockProperty records, then answers
 * questions about it: name checks tell what kind of special block it is, and property lookups
 * return the first matching value. read appends to the existing properties list and clear sets
 * that list to null, so neither read nor the lookups may run after clear.
 */
package com.quaveto.level;

import com.zenneTia.resource.AssetReader;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Definición a nivel de casilla.
 * Los BlockModel y BlockAppearance pueden tener una definición.
 */
public class BlockDef {
    public int type;
    public ArrayList properties = new ArrayList();
    public String name;

    public void clear() {
        if (this.properties != null) {
            if (!this.properties.isEmpty()) this.properties.clear();
            this.properties = null;
        }
        this.name = null;
    }

    /**
     * Layout: long-string name, type byte, then a has-properties byte; only when that byte is 1
     * does an unsigned count follow, and each slot then starts with a byte that must be 1 for a
     * property body to follow, so any other slot consumes just that one byte.
     */
    public void read(AssetReader reader) throws IOException {
        this.name = reader.readLongString();
        this.type = reader.readByte();
        int hasProperties = reader.readByte();

        if (hasProperties == 1) {
            int count = reader.readUnsignedShort();
            for (int i = 0; i < count; i++) {
                int valid = reader.readByte();
                if (valid == 1) {
                    BlockProperty property = new BlockProperty();
                    property.read(reader);
                    properties.add(property);
                }
            }
        }
    }

    public boolean isFluidBlock() {
        // Each of these predicates matches the whole name ignoring case, so "FLUID_BLOCK" also
        // counts as a fluid block.
        return (this.name == "") ? false : (this.name.equalsIgnoreCase("fluid_block"));
    }

    public boolean isEmissiveBlock() {
        return (this.name == "") ? false : (this.name.equalsIgnoreCase("emissive_block"));
    }

    public boolean isPointLight() {
        return (this.name == "") ? false : (this.name.equalsIgnoreCase("point_light"));
    }

    public boolean isWalkingSlot() {
        return (this.name == "") ? false : (this.name.equalsIgnoreCase("snake_item_walking_slot"));
    }

    public boolean isFlyingSlot() {
        return (this.name == "") ? false : (this.name.equalsIgnoreCase("snake_item_flying_slot"));
    }

    public boolean isGameSlot() {
        return (this.name == "") ? false : (this.name.equalsIgnoreCase("snake_game_slot"));
    }

    public boolean isGameObscale() {
        return (this.name == "") ? false : this.name.equalsIgnoreCase("snake_game_obscale");
    }

    public boolean isGameEnvSound() {
        return (this.name == "") ? false : (this.name.equalsIgnoreCase("snake_game_env_sound"));
    }

    /**
     * Returns the scalarValue of the first property that is type 4 and named
     * ray_alpha_passed_value, or 0 when there is none.
     */
    public int getRayAlphaPassedValue() {
        int value = 0;

        if (!properties.isEmpty()) {
            for (int i = 0; i < properties.size(); ++i) {
                BlockProperty property = (BlockProperty) properties.get(i);
                if ((property != null) && property.isRayAlphaPassed()) return property.scalarValue;
            }
        }

        return value;
    }

    /**
     * Works like getRayAlphaPassedValue but for the boolean player_collidable property; a
     * definition without that property reports false.
     */
    public boolean isPlayerCollidable() {
        boolean value = false;

        if (!properties.isEmpty()) {
            for (int i = 0; i < properties.size(); ++i) {
                BlockProperty property = (BlockProperty) properties.get(i);
                if ((property != null) && property.isPlayerCollidable())
                    return property.boolValue;
            }
        }

        return value;
    }
}
