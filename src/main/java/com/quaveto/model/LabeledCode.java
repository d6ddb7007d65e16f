/*
 * A ColliderNode that pairs an integer code with a text label.
 */
package com.quaveto.model;

import com.quaveto.octree.ColliderNode;

public class LabeledCode extends ColliderNode {
    public int code;
    public String label;
}
