/*
 * Base node of a menu tree. Each control holds its children, a parent link, selection and focus
 * flags, text drawn through a TextRenderer, and an order number used for key navigation. Key,
 * touch and wheel events pass down to every child, and hit testing walks from the topmost child
 * down. Selection changes fire onSelectedChanged and the shared MenuManager listener. moveUp and
 * moveDown climb to the root and search the whole tree by order, following prevIndex or nextIndex
 * past controls that are disabled, hidden or not focusable.
 */
package com.zenneTia.menu.base;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.input.InputState;
import com.zenneTia.input.TouchData;
import com.zenneTia.gl.font.ImageData;
import com.zenneTia.gl.font.TextRenderer;
import com.zenneTia.h.collections.ObjectList;
import com.zenneTia.menu.MenuManager;

import javax.microedition.khronos.opengles.GL10;

public abstract class GLControl extends Bounds{
	
	public enum ENUM_ALIGN_TEXT {
		AT_LEFT_TOP,
		AT_CENTER_TOP,
		AT_LEFT_CENTER,
		AT_RIGHT_CENTER,
		AT_CENTER_CENTER,
		AT_RIGHT_TOP,
	}

	/**
	 * Kept in insertion order: events go first to last, while findControlAt tests last to first so
	 * the topmost child wins.
	 */
	public	ObjectList children=	new ObjectList();	
	private boolean selected; 	
	private boolean focusable;
	private boolean visible=true;
	private boolean enabled=true;
	private boolean keepsFocus;
	private ENUM_ALIGN_TEXT alignText = ENUM_ALIGN_TEXT.AT_LEFT_CENTER;

  protected TextRenderer renderer;
	public String text;
	public ImageData textTexture;	//compiled layouted TEXT
	
	private GLControl parent;
	private int frameLeft;
	private int frameTop;
	private int frameWidth;
	private int frameHeight;
	

	
	private int controlId;
	/**
	 * Stays 0 until setOrder is called; selectFirstAvailable skips such controls.
	 */
	private int order;
	/**
	 * Derived in setOrder and followed by findDown and findUp.
	 */
	private int nextIndex;
	private int prevIndex;
	private String tag;
	
	private int layer;
	
  /**
   * Move selection UP, using previous index
   */
  public synchronized void moveUp() {
   	// The search starts at the tree's root, so order numbers are shared by the whole menu rather
   	// than by one container.
   	GLControl root;
  	//find visual root of menu
   	if (parent!=null) {
   		root=parent;
   		while (root.parent!=null) {
   			root=root.parent;
   		} 
   	} else {
   		root=this;
   	}
  	//skip invisible, disabled and nonfocusable controls
  	int controlindex=root.findUp(prevIndex);
  	//find that index and select it
 		if (controlindex>=0) {
 			// findUp can return an order with no visible match, so the control is checked again
 			// before the selection is cleared; if any check fails, the old selection stays.
 			GLControl next=root.findByOrder(controlindex);		//also can fail!		
 			if (next!=null && next.enabled && next.visible && next.focusable) {
 				root.deselectAll();
 				next.select();			
 			}
 		}  		
  }

  
	public synchronized void notifySelected() {
		// Reports to whichever menu is current, which need not be the menu holding this control.
		MenuManager manager=AppFrame.getInstance().getMenuManager();
		if (manager!=null) {
			Menu current=manager.getCurrentMenu();
			if (current!=null) current.onControlSelected(this);			
		}		
	}


	/**
	 * Layer of the control, used as delay of the menu action.
	 * @return
	 */
	public int getLayer() {
		return layer;
	}

	public abstract void destroy();

	/** destroy under the name some menus call it by. */
	public void release() {
		destroy();
	}

	public synchronized void setColor(float r, float g, float b) {
		if (renderer!=null) renderer.setColor(r, g, b);			
	}

	public abstract void update(long deltaTime);

	public abstract void onInput(InputState input);



	/**
	 * pass to all children
	 */
	public void onMouseWheel(TouchData touch) {
		int cnt=children.size();
		for (int i=0; i<cnt;i++) {
			GLControl control=(GLControl)children.get(i);
			control.onMouseWheel(touch);
		}
	}
		
	public synchronized void setRenderer(TextRenderer renderer) {
		this.renderer = renderer;
	}

	public void setTextTexture(ImageData textTexture) {
		// Null is ignored, so the texture can only be cleared through setText or releaseTextures.
		if (textTexture!=null) {
			this.textTexture = textTexture;
		}
	}	

	/** The font setter under the names the menus call it by: each is setRenderer. */
	public void setFont(TextRenderer renderer) {
		setRenderer(renderer);
	}

	public void setTextRenderer(TextRenderer renderer) {
		setRenderer(renderer);
	}

	public void setTextTexture(TextRenderer renderer) {
		setRenderer(renderer);
	}


	public synchronized void setAlignText(ENUM_ALIGN_TEXT alignText) {
		this.alignText = alignText;
	}

	public void setText(String caption) {
		// A null or empty caption clears both text and texture. Otherwise the text is stored and,
		// with a renderer, laid out again reusing the old texture.
		if (caption==null || caption=="" || caption.length()<1) {		//become empty
			text=null;
			if (textTexture!=null) textTexture=null;
		} else {
			text=caption;	
			if (renderer!=null) {
				textTexture=renderer.layoutText(text, textTexture);
			}
		}			
	}	

	public abstract void draw(GL10 gl);

	public abstract void onSelectedChanged(boolean selected);


	/**
	 * Method to change numeric value.
	 * Only integer values!
	 * 
	 * @param newValue
	 */
	public void setTextValue(int newValue) {
		// With a renderer, only the texture changes and text keeps its old caption; without one,
		// text becomes the decimal string, e.g. 42 gives "42".
		if (renderer!=null) {
			textTexture=renderer.layoutInt(newValue,textTexture);
		} else {
			text=""+newValue;
		}	
	}


	public void onKeyEvent(InputState input) {
		int cnt=children.size();
		for (int i=0; i<cnt;i++) {
			GLControl control=(GLControl)children.get(i);
			control.onKeyEvent(input);
		}		
	}


	public synchronized void addChild(GLControl child) {
		if (child!=null) {
			children.add(child);
			child.setParent(this);
		}
	}


	public synchronized void setTag(String tag) {
		this.tag = tag;
	}


	/**
	 * Both callbacks fire even when the value does not change, since nothing is compared.
	 */
	public synchronized void setSelected(boolean selected) {
		this.selected = selected;	
		
		onSelectedChanged(this.selected);	//virtual method call
		
		ControlListener listener=MenuManager.getMenuListener();
		if (listener!=null) {
			listener.onToggle(this, selected);
		}
	}

	public abstract boolean canMoveDown();

	public abstract boolean canMoveUp();

	public synchronized GLControl findControl(String tag) {	
		// Tags match ignoring case, and this control is checked before its children, depth first.
		if (this.tag!=null && this.tag.equalsIgnoreCase(tag)) {
			return this;
		} else {
			int cnt=children.size();
			for (int i=0; i<cnt;i++) {
				GLControl find=((GLControl)children.get(i)).findControl(tag);
				if (find!=null) return find;
			}
			return null;
		}
	}


	public synchronized void setControlId(int controlId) {
		this.controlId = controlId;
	}


	public void onTouch(InputState input) {
		int cnt=children.size();
		for (int i=0; i<cnt;i++) {
			GLControl control=(GLControl)children.get(i);
			control.onTouch(input);
		}		
	}


	public synchronized void setParent(GLControl parent) {
		this.parent = parent;
	}


	public synchronized void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}


	public synchronized GLControl findControlAt(int x, int y) {
		// Returns the deepest hit that takes focus. For example, a menu with a visible, enabled,
		// focusable button under the point returns the button; if that button is disabled, the
		// result is null.
		if (visible && enabled && contains(x,y)) {
			if (!children.isEmpty()) {
				for (int i=children.size()-1; i>=0; i--) {		//topmost child first
					GLControl control=(GLControl)children.get(i);
					// A child that contains the point decides the result, even when it returns
					// null, so no other child and not this control are tried; an invisible child
					// yields this control instead.
					if (control.contains(x, y)) {
						if (control.enabled==false && control.focusable) {
							return null;	//event filter, will stop bubbling!
						}	else {
							if (control.visible==false) {
								// Returns this control, the parent of the invisible child.
								return this;	//invisible child, use parent instead
							} else {
								return control.findControlAt(x, y);
							}													
						}	
					}
				}
			}
			// A point on no child returns this control only if it is focusable; hidden or disabled
			// controls never hit.
			if (focusable) return this;	//only focusable
		}
		return null;
	}


	public abstract void reset();

	public synchronized void setLeft(int left) {
		this.frameLeft = left;
	}


	public synchronized void setKeepsFocus(boolean keepsFocus) {
		this.keepsFocus = keepsFocus;
	}


	public synchronized void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}


	public synchronized void setTop2(int top) {
		this.frameTop = top;
	}


	public synchronized void setVisible(boolean visible) {
		this.visible = visible;
	}


	public synchronized void setWidth(int width) {
		this.frameWidth = width;
	}

	
  /**
   * The renderer is dropped along with the texture, so setText afterwards only stores text and
   * getTextWidth returns 0 until setRenderer is called.
   */
  public void releaseTextures() {
		if (renderer!=null) {
			renderer.release();
			renderer=null;
		}
		if (textTexture!=null) {
			textTexture.release();
			textTexture=null;
		}
		text=null;
	}	


	public synchronized void setHeight(int height) {
		this.frameHeight = height;
	}


	/**
	 * Prefers the measure of the laid-out texture, then the raw text; without a renderer the
	 * result is 0.
	 */
	public float getTextWidth() {
		if (renderer != null) {
			if (textTexture != null) {
				return renderer.measureLayout(textTexture);
			} else if (text != null) {
				return renderer.measureText(text);
			}
		}
		return 0f;
	}


	/**
	 * Example: order 3 gives prevIndex 2 and nextIndex 4, while order 1 gives prevIndex -1.
	 */
	public synchronized void setOrder(int order) {
		this.order = order;
		// entries link to their neighbours; the first links to none, so a move never reaches order 0
		this.prevIndex = order > 1 ? order - 1 : -1;
		this.nextIndex = order + 1;
	}	

	/**
	 * Find order of the first usable control, following next indices
	 * @param order
	 * @return
	 */
	public synchronized int findDown(int order) {
		GLControl find=null;
		// Walks forward until a visible, enabled, focusable control is found and returns its
		// order. If no visible control has the order, the order itself is returned: from a last
		// control numbered 5 it returns 6, moveDown finds nothing, and the selection stays.
		if (order>=0) {
			
			find=findByOrder(order);  
			while (find!=null && (!find.enabled || !find.visible || !find.focusable) ) {
				order=find.nextIndex;	//jump to
				if (order<0) return -1;
				find=findByOrder(order);
			}												
			if (find!=null) return find.getOrder();
		}
		return order;			
	}

	/**
	 * @return the alignText
	 */
	public synchronized ENUM_ALIGN_TEXT getAlignText() {
		return alignText;
	}


	/**
	 * Find order of the first usable control, following previous indices
	 * @param order
	 * @return
	 */
	public synchronized int findUp(int order) {
		GLControl find=null;
		// Same walk backwards through prevIndex; from order 1 it reaches -1 and returns -1, so
		// moveUp stops there.
		if (order>=0) {
			find=findByOrder(order);
			while (find!=null && (!find.enabled || !find.visible || !find.focusable) ) {
				order=find.prevIndex;	//jump to
				if (order<0) return -1;
				find=findByOrder(order);
			}
			if (find!=null) return find.getOrder();
		}
		return order;			
	}


	public synchronized boolean isSelected() {
		return selected;
	}

	public synchronized GLControl findByOrder(int order) {
		// Only visible controls match, but the search still descends into hidden controls; the
		// first depth-first match wins, so duplicate orders resolve to the earliest in the tree.
		if (this.order==order && isVisible()) return this;
		
		int cnt=children.size();
		for (int i=0; i<cnt;i++) {
			GLControl find=((GLControl)children.get(i)).findByOrder(order);	
			if (find!=null) return find;
		}
		return null;
	}

	public synchronized boolean isFocusable() {
		return focusable;
	}


	public synchronized boolean isKeepsFocus() {
		return keepsFocus;
	}


	public synchronized boolean isEnabled() {
		return enabled;
	}


	public synchronized void clearChildren() {
		children.clear();
	}


	public synchronized TextRenderer getRenderer() {
		return renderer;
	}


	public synchronized int getLeft() {
		return frameLeft;
	}


	public synchronized int getTop() {
		return frameTop;
	}


	public synchronized int getWidth() {
		return frameWidth;
	}


	public synchronized int getHeight() {
		return frameHeight;
	}


	public synchronized boolean isVisible() {
		return visible;
	}


	public synchronized int getOrder() {
		return order;
	}


	public synchronized void deselectAll() {
		//deselect whole sub-tree		
		setSelected(false);
	  

		// Every descendant is cleared, hidden or not, and each fires the selection callbacks.
		int cnt=children.size();
		for (int i=0; i<cnt;i++) {
			GLControl sel=(GLControl)children.get(i);
			sel.deselectAll();
		}		    	
	}
	
	/**
	 * Controls that are not focusable ignore the call, and an already selected control fires no
	 * callbacks.
	 */
	public synchronized void select() {
		//select this control if it is focusable and not yet selected
		if (focusable && !selected ) setSelected(true);
	}	


	public synchronized void moveDown() {
	   	GLControl root;
	  	//find visual root of menu
	   	if (parent!=null) {
	   		root=parent;
	   		while (root.parent!=null) {
	   			root=root.parent;
	   		} 
	   	} else {
	   		root=this;
	   	}
	  	//skip invisible, disabled and nonfocusable controls
	   	int controlindex=root.findDown(nextIndex);
	  	//find that index and select it
	 		if (controlindex>=0) {
	 			// Mirror of moveUp, using nextIndex and findDown; the whole root tree is
	 			// deselected before the new control is selected.
	 			GLControl next=root.findByOrder(controlindex);		//also can fail!		
	 			if (next!=null && next.enabled && next.visible && next.focusable) {
	 				root.deselectAll();
	 				next.select();			
	 			}
	 		}  		
	}
	
	public synchronized GLControl getSelectedLeaf() {
		// A selected focusable control is returned even if descendants are selected too; otherwise
		// only visible, enabled children are searched, in list order.
		if (focusable && selected) {
			return this;
		} else {
			// find first selected leaf among visible and enabled children
			int cnt=children.size();
			for (int i=0; i<cnt; i++) {
				GLControl sel=(GLControl)children.get(i);
				if (sel.visible && sel.enabled) {
					GLControl find=sel.getSelectedLeaf();
					if (find!=null) return find;
				}
			}
			return null;
		}
	}	
	
}
