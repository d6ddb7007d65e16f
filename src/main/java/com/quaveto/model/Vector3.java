/*
 * A ColliderNode with three public float coordinates, each zero until assigned.
 */
package com.quaveto.model;

import com.quaveto.octree.ColliderNode;

public class Vector3 extends ColliderNode {
    public float x;
    public float y;
    public float z;
}
