package com.zenneTia.menu.base;

/**
 * Root menu implementation class. Mostly virtualized.
 */
public abstract class Menu extends GLContainer implements ControlListener {
	public int menuId;

	/**
	 * default constructor - make menu focusable!
	 */
	public Menu() {
		setFocusable(true);
	}
	
	/**
	 * By default all menu are focusable
	 * @param menuTag
	 * @param menuId
	 */
	public Menu(String menuTag, int menuId) {
		setFocusable(true);
		setTag(menuTag);
		this.menuId=menuId;
	}
	
	/**
	 * Called when the menu becomes the top menu.
	 */
	public abstract void onShow();
	
	/**
	 * Called when the menu stops being the top menu.
	 */
	public abstract void onHide();
	
	/**
	 * method called, on select action
	 * @param control
	 */
	public abstract void onControlSelected(GLControl control);

	/**
	 * menu listener method implemented in menu container itself
	 */
	@Override
	public void onValue(GLControl control, int value) {
		// default do nothing
	}
	
	/**
	 * menu called on back request
	 */
	public abstract void onBack();
}
