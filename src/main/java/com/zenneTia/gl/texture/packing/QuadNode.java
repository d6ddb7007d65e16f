/*
 * Packs texture regions into a square area by splitting it into quadrants recursively. A node
 * either holds one occupant of exactly its own size, or, once split, owns four equal children that
 * cover its quadrants. Insert tries children 0 to 3 in order until one accepts, and sets the
 * item's left and top when it is placed. Remove clears the matching occupant and collapses a
 * parent's children once none of them holds an occupant or a subtree. Insert returns 0 when
 * placed, 2 when the item is too big or the node is taken, and 3 when no child accepted it.
 */
package com.zenneTia.gl.texture.packing;

import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.texture.TextureRegion;

public final class QuadNode extends PackNode {

    private TextureRegion occupant;
    private QuadNode[] children;

    public QuadNode() {
        super();
        // The default root covers half the maximum texture size on each side.
        this.set(0, 0, GLManager.maxTextureSize / 2, GLManager.maxTextureSize / 2);
    }

    /**
     * Squares the area by using the larger side, so 64x32 becomes 64x64; an item is therefore only
     * placed where its width and height both equal some node's side.
     */
    public QuadNode(int left, int top, int width, int height) {
        if (width == height)
            ;
        else if (width > height)
            height = width;
        else
            width = height;

        this.set(left, top, width, height);
    }

    @Override
    public void clear() {
        this.occupant = null;
        if (this.children != null) {
            for (int i = 0; i < 4; i++) {
                this.children[i].clear();
                this.children[i] = null;
            }
            this.children = null;
        }
    }

    @Override
    public int insert(TextureRegion item) {
        int result = 1;

        // if the current node is already occupied don't even try
        if (item.width > this.width || item.height > this.height
                || this.occupant != null)
            result = 2;
        else {
            // nothing to do when the item is already the occupant
            if (this.occupant == item)
                ;
            else if (item.width == this.width && item.height == this.height
                    && this.children == null) {
                // An exact fit is only taken on an unsplit node, so an item never overlaps a
                // subtree that already holds other regions.
                this.occupant = item;
                this.occupant.left = this.left;
                this.occupant.top = this.top;

                result = 0;
            } else {
                // build the tree at request
                if (this.children == null) {
                    this.children = new QuadNode[4];

                    // store split dim
                    int left = this.left;
                    int top = this.top;
                    // Halving gives equal quadrants: a 256 node at (0,0) splits into 128 nodes at
                    // (0,0), (128,0), (0,128) and (128,128).
                    int width = this.width >> 1;
                    int height = this.height >> 1;

                    // split in 4 sub nodes: 0 at (left, top), 1 to the right
                    // of 0, 2 below 0, 3 below 1
                    this.children[0] = new QuadNode(left, top, width, height);
                    // Each child's index is the parent index times 4 plus its position, so the
                    // children of node 2 get indices 8 to 11.
                    this.children[1] = new QuadNode(left + width, top, width,
                            height);
                    this.children[2] = new QuadNode(left, top + height, width,
                            height);
                    this.children[3] = new QuadNode(left + width, top + height,
                            width, height);

                    // set the indices
                    for (int i = 0; i < 4; i++)
                        this.children[i].index = this.index * 4 + i;
                }

                // no branch has taken the item yet
                result = 3;

                // recursive submit the item on each branch until a node is
                // available
                for (int i = 0; i < 4; i++) {
                    // the item was successfully added in last iteration
                    if (this.children[i].insert(item) == 0) {
                        // The first child that accepts wins. For example, a 96x96 item in a 128
                        // node reaches only 64 children, each of which returns 2, so the result
                        // stays 3.
                        result = 0;
                        break;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public boolean remove(TextureRegion item) {
        boolean result = true;

        if (this.occupant == item) {
            // Dropping the children along with the occupant leaves the node free to take a new
            // item of its full size.
            this.occupant = null;
            this.children = null;
        } else {
            if (this.children != null) {
                boolean isEmpty = true;
                result = false;

                for (int i = 0; i < 4; i++) {
                    if (this.children[i].remove(item)) {
                        // collapse only when no child holds anything anymore
                        for (int k = 0; k < 4; k++) {
                            // A child still counts as used if it has an occupant or a subtree of
                            // its own.
                            if (this.children[k].occupant != null
                                    || this.children[k].children != null) {
                                isEmpty = false;
                                break;
                            }
                        }

                        if (isEmpty)
                            this.children = null;
                        result = true;
                        break;
                    }
                }
            } else {
                // An unsplit node whose occupant is not the item reports that the item was not
                // found.
                result = false;
            }
        }

        return result;
    }

}
