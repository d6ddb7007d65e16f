/*
 * A ColliderNode carrying one integer value, which stays zero until setValue changes it.
 */
package com.quaveto.model;

import com.quaveto.octree.ColliderNode;

public class Level extends ColliderNode {
    private int value = 0;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
