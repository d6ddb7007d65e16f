package com.zenneTia.gl.texture.packing;

import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.texture.TextureRegion;

/**
 * A split node will have 0 or 2 childrens pointed by [first] and [second]
 * references and maximum 1 occupant but can have also 0.
 * <p>
 * When the node splits it splits horizontally or vertically, based on which
 * side has more space left next to the item.
 * </p>
 * <p>
 * Like
 * 
 * <pre>
 *    ____________
 *   |        |   |
 *   |        |   |
 *   |        |   |
 *   |________|___|
 * </pre>
 * 
 * or
 * 
 * <pre>
 *    ________
 *   |        |
 *   |________|
 *   |        |
 *   |________|
 * </pre>
 * 
 * and the child nodes can split again.
 * </p>
 */
public final class SplitNode extends PackNode {

	// the free side is already reserved to the occupant - sub nodes are
	// tracking the free space
	private TextureRegion free;
	private TextureRegion occupant;

	// child nodes
	private SplitNode first;
	private SplitNode second;

	public SplitNode() {
		super();

		this.free = new TextureRegion();
		this.free.set(0, 0, GLManager.maxTextureSize / 2,
				GLManager.maxTextureSize / 2);
	}

	public SplitNode(int left, int top, int width, int height) {
		super();

		this.free = new TextureRegion();
		// Only the size is stored; the free area always starts at 0,0, and left and top are
		// ignored.
		this.free.set(0, 0, width, height);
	}

	@Override
	public int insert(TextureRegion item) {
		int result = 0;

		// a leaf node or a node that has an occupant
		if ((this.first == null && this.second == null)
				|| this.occupant != null) {
			// if the current node is already occupied don't even try
			if (this.occupant != item) {
				// fail add - already have an occupant
				if (this.occupant != null)
					result = 2;
				// if the TextureRegion is valid try to add it to current node
				else if (item.width <= this.free.width
						&& item.height <= this.free.height) {
					// free space left on height & width
					int restWidth = this.free.width - item.width;
					int restHeight = this.free.height - item.height;

					// if the TextureRegion dimension equals the free node
					// dimension
					// it's a perfect fit.
					if (item.width == this.free.width
							&& item.height == this.free.height) {
						// Only an exact fit becomes the occupant; any other size splits the free
						// area in two.
						this.occupant = item;

						// set the item coords
						this.occupant.left = this.free.left;
						this.occupant.top = this.free.top;
					} else {
						// split the free area
						this.first = new SplitNode();
						this.second = new SplitNode();

						// split along the side with more space left
						if (restWidth > restHeight) {
							// split horizontally: first gets the item width,
							// second the rest of the width
							this.first.free = new TextureRegion();
							this.first.free.set(this.free.left, this.free.top,
									item.width, this.free.height);
							this.second.free = new TextureRegion();
							this.second.free.set(this.free.left + item.width,
									this.free.top, this.free.width - item.width,
									this.free.height);

							result = this.first.insert(item);
						}
						// split vertically
						else {
							// first gets the area below the item, second the
							// strip holding the item
							this.first.free = new TextureRegion();
							this.first.free.set(this.free.left, this.free.top
									+ item.height, this.free.width,
									this.free.height - item.height);
							this.second.free = new TextureRegion();
							this.second.free.set(this.free.left, this.free.top,
									this.free.width, item.height);

							result = this.second.insert(item);
						}
					}
				} else
					result = 2;
			}
		} else {
			// try the first node, then the second one
			if ((this.first == null || this.first.insert(item) != 0)
					&& (this.second == null || this.second.insert(item) != 0))
				result = 2;
		}

		return result;
	}

	@Override
	public boolean remove(TextureRegion item) {
		boolean result = true;

		if (this.first == null && this.second == null) {
			if (this.occupant == item) {
				this.occupant = null;
			} else
				result = false;
		} else if (this.first.remove(item)) {
			// collapse when both child nodes are left empty
			if (this.second != null && this.second.first == null
					&& this.second.second == null
					&& this.second.occupant == null
					&& this.first.first == null && this.first.second == null
					&& this.first.occupant == null) {
				this.second = null;
				this.first = null;
			}
		}

		else if (this.second.remove(item)) {
			// collapse when both child nodes are left empty
			if (this.first != null && this.first.first == null
					&& this.first.second == null
					&& this.first.occupant == null
					&& this.second.first == null && this.second.second == null
					&& this.second.occupant == null) {
				this.first = null;
				this.second = null;
			}
		} else
			result = false;

		return result;
	}

	@Override
	public void clear() {
		this.occupant = null;
		// After clear the free area is null, so the node must not receive insert again.
		this.free = null;

		if (this.first != null) {
			this.first.clear();
			this.first = null;
		}

		if (this.second != null) {
			this.second.clear();
			this.second = null;
		}
	}

}
