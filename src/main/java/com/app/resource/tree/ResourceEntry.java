/*
 * Stores a tree entry's parent, name, path and entry list; only the parent is ever assigned.
 */
package com.app.resource.tree;

import java.util.ArrayList;

public class ResourceEntry {
    private ResourceTree parent;
    private String name = null;
    private String path = null;
    private ArrayList entries = null;

    public ResourceEntry(ResourceTree parent) {
        this.parent = parent;
    }
}
