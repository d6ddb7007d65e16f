/*
 * Routes input to the menu on top of a stack of Menu objects and turns a chosen control into a
 * delayed action. Key, trackball and touch events reach only the top menu, and only while the
 * manager is enabled and input is not blocked. They either move the selection among focusable
 * controls or call postMenuEvent. postMenuEvent starts an AppFrame timer, and the timer callbacks
 * report stages 1, 2 and 3 to the shared static ControlListener, block input until the timer
 * finishes or is cancelled, and then pass the control to onSelect. allMenus is a separate registry
 * used for tag lookup and destruction, while menuStack decides which menu is current.
 */
package com.zenneTia.menu;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.AppMenuHost;
import com.zenneTia.appframe.lifecycle.ScreenConfig;
import com.zenneTia.h.collections.ObjectList;
import com.zenneTia.h.timer.TimerEntry;
import com.zenneTia.h.timer.TimerListener;
import com.zenneTia.input.InputListener;
import com.zenneTia.input.InputState;
import com.zenneTia.input.SensorData;
import com.zenneTia.input.TouchData;
import com.zenneTia.media.SoundEmitter;
import com.zenneTia.media.SoundManager;
import com.zenneTia.menu.base.ControlListener;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;

import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;

public final class MenuManager implements InputListener, TimerListener{
	/**
	 * Shared by every manager and also read by GLControl.setSelected, so selection toggles reach
	 * it outside menu handling too.
	 */
	private static ControlListener menuListener=null;
	/**
	 * Loaded by loadSounds and released by dispose; any of them may stay null, and the static play
	 * helpers then stay silent.
	 */
	private SoundEmitter moveSound, selectSound, optionChangeSound, errorSound;
	/**
	 * Set by the first timer callback of a posted action and cleared in onFinish or onCancel, so
	 * input is dropped while a selection is pending.
	 */
	private boolean inputBlocked;	
	private boolean enabled;

	/**
	 * Every menu registered through addMenu, shown or not; findControl searches it and clearMenus
	 * destroys each entry.
	 */
	private ObjectList allMenus;	
	/**
	 * Shown menus, newest on top; every method here keeps currentMenu equal to its top, or null
	 * when it is empty.
	 */
	private Stack menuStack;
	private Menu currentMenu;
	
	public MenuManager() {
		allMenus=new ObjectList();
		menuStack=new Stack();
		currentMenu=null;
		//register as input state receiver
		AppFrame.getInstance().register(this);
		setEnabled(true);
	}	

	public static synchronized ControlListener getMenuListener() {
		return menuListener;
	}

	public static synchronized void setMenuListener(ControlListener menuListener) {
		MenuManager.menuListener=menuListener;
	}

	public static final void playMoveSound() {
		// Goes through the app's manager rather than an instance, so any control can call it;
		// nothing plays without a manager or a loaded sound.
		MenuManager manager=AppFrame.getInstance().getMenuManager();
		if (manager!=null && manager.moveSound!=null) manager.moveSound.play();
	}
	public static final void playSelectSound() {
		MenuManager manager=AppFrame.getInstance().getMenuManager();
		if (manager!=null && manager.selectSound!=null) manager.selectSound.play();
	}	
	public static final void playOptionChangeSound() {
		MenuManager manager=AppFrame.getInstance().getMenuManager();
		if (manager!=null && manager.optionChangeSound!=null) manager.optionChangeSound.play();
	}
	/**
	 * Notify app menu host about the current menu
	 */
	private void notifyMenuHost(Menu menu) {
		AppMenuHost host=AppFrame.getInstance().getMenuHost();
		if (host!=null) host.onMenuChanged(menu);
	}	
	public static final void playErrorSound() {
		MenuManager manager=AppFrame.getInstance().getMenuManager();
		if (manager!=null && manager.errorSound!=null) manager.errorSound.play();
	}
	
	/**
	 * Menus are searched in the order they were added, so a tag present in two menus resolves to
	 * the earlier one; null when nothing matches.
	 */
	public GLControl findControl(String tag) {
		GLControl find=null;
		
		int cnt=allMenus.size();
		for (int i=0; i<cnt;i++) {
			find=((Menu)allMenus.get(i)).findControl(tag);
			if (find!=null) return find;
		}
		
		return find;
	}

	/**
	 * Only the top menu is updated; menus lower in the stack are not advanced until they are on
	 * top again.
	 */
	public void update(long delta) {		
		GLControl top=getCurrentMenu();
		if (top!=null) {
			top.update(delta);
		}
	}

	@Override
	public void onInputState(InputState input) {

		if (enabled && !inputBlocked) {			
			Menu top=getCurrentMenu();
			if (top!=null) {
				GLControl selected=null;
				// With nothing selected, any key first selects a starting control instead of
				// acting, so the first press only highlights.
				if (top.isFocusable()) {
					selected=top.getSelectedLeaf();	//valid selected control						
					if (selected!=null) {
						if (input.touchAction==2) {	//key down
							switch (input.keyDirection) {
								case 3:	//up
									if (selected.canMoveUp()) {
										MenuManager.playMoveSound();
										selected.moveUp();
									}
								break;
								case 4:	//down
									if (selected.canMoveDown()) {
										MenuManager.playMoveSound();
										selected.moveDown();
									}
								break;
								case 5:	//center: post action - play click also
									// The action itself runs later through the timer; the select
									// sound plays at once.
									postMenuEvent(top,selected);
									MenuManager.playSelectSound();
								break;
							}
						}
					}	else {
						selectFirstAvailable(top);
					}
				}
				// Runs whether or not a move happened, so controls still receive every raw key.
				top.onKeyEvent(input);		//stay with normal input
			}
		}
	}

	@Override
	public void onSensor(SensorData sensor) {
		if (!enabled) {
		}
		
	}

	@Override
	public void onTouch(TouchData touch) {
		if (enabled && !inputBlocked) {			
			Menu top=getCurrentMenu();
			if (top!=null) {
				GLControl selected=null;
				if (top.isFocusable()) {
					selected=top.getSelectedLeaf();	//valid selected control						
					if (selected!=null) {
						// A trackball move with down false steps once by the sign of rawY:
						// negative moves up, positive moves down, zero does nothing.
						switch (touch.pointerId) {
						  case 2:	//trackball moved
							  if (touch.down==false) {
									if (selected.canMoveUp() && touch.rawY<0) {
										MenuManager.playMoveSound();
										selected.moveUp();	//set up selected event
									}
									if (selected.canMoveDown() && touch.rawY>0) {
										MenuManager.playMoveSound();
										selected.moveDown();	//set down selected event
									}								  
							  }
						  break;
							case 3:	//post action - play click also
								postMenuEvent(top,selected);
								MenuManager.playSelectSound();
							break;
						}
					}	else {
						selectFirstAvailable(top);
					}
				}
				top.onMouseWheel(touch);
			}
		}
	}

	@Override
	public void onInputUpdate(InputState input) {
		if (enabled && !inputBlocked) {			
			Menu top=getCurrentMenu();
			// Input from other pointers is ignored entirely, including the direct onTouch
			// delivery.
			if (top!=null	&& input.pointerIndex==0) {	//respond only for the first pointer
				top.onTouch(input);	//check direct event to any control
				if (top.isFocusable()) {
					// The press position is scaled into menu coordinates before hit testing, and a
					// hit on the menu itself is treated as no hit.
					GLControl hit=top.findControlAt(ScreenConfig.scaleX((int)input.downX), ScreenConfig.scaleY((int)input.downY));
					if (hit!=null && hit!=top) {
						switch (input.touchAction) {
						case 1:	//down
							// A press only moves focus to a new focusable control; pressing the
							// already selected one changes nothing until release.
							if (hit.isFocusable() && !hit.isSelected()) {	//mark focus only
								unfocusCurrent();	//deselectall
								GLControl selectedLeaf=top.getSelectedLeaf();
								if (selectedLeaf!=null) selectedLeaf.deselectAll();
								hit.select();	//set down selected event
								MenuManager.playOptionChangeSound();
							}
							break;
						case 2:	//move
							// A drag is forwarded only while the last position is still over the
							// pressed control and the pointer has moved, to the listener, the
							// control and the menu in that order.
							GLControl lastFound=top.findControlAt(ScreenConfig.scaleX((int)input.lastX), ScreenConfig.scaleY((int)input.lastY));
							if (hit==lastFound && input.moved) {
								if (menuListener!=null) menuListener.onInput(lastFound, input);
								hit.onInput(input);	//send direct input to any control which catches it
								top.onInput(lastFound, input);
							}
							break;							
						case 3:	//up
							// Release activates only when press and last position are over the
							// same focusable control, so sliding off before lifting does nothing.
							if (hit.isFocusable() && hit==top.findControlAt(ScreenConfig.scaleX((int)input.lastX), ScreenConfig.scaleY((int)input.lastY))) {
								postMenuEvent(top,hit);
								MenuManager.playSelectSound();
							}
							break;
						}
					}
				}						
			}
		}
	}

	/**
	 * First timer stage: input stays blocked from here until onFinish or onCancel, and for index 1
	 * the listener gets value 1 for the pending control.
	 */
	@Override
	public void onInputState(TimerEntry timer) {
		// just block interaction
		inputBlocked=true;	
		
		switch (timer.index) {
			case 1:	//premenu
				MenuAction mnuaction=(MenuAction)timer.data;
				
				if (mnuaction.control!=null && menuListener!=null) {
					menuListener.onValue(mnuaction.control, 1);
				}
			break;
		}						
	}

	public void pushMenu(Menu menu) {
		// Null is ignored. The old top is hidden but stays on the stack for popMenu, and the host
		// hears of the new menu before it is pushed.
		if (menu!=null) {
			if (!menuStack.isEmpty()) {
				(	(Menu)menuStack.peek()).onHide();	//currently top menu
			}
			menu.onShow();
			currentMenu=menu;
			notifyMenuHost(currentMenu);
			menuStack.push(menu);
		}
	}
	
	public void postMenuEvent(Menu top, GLControl control) {
		// do it in delayed way
		MenuAction action=new MenuAction();
		// The MenuAction travels as the entry's data, and the timer callbacks cast it back when
		// the index is 1.
		TimerEntry entry=AppFrame.getInstance().timers.obtain();	
		entry.index=1;	//premenu
		entry.data=action;
		action.menu=top;
		action.control=control;
		
		// The control's layer, or 0 without a control, goes to start; the getLayer comment calls
		// it the action's delay.
		AppFrame.getInstance().timers.start(this, entry, control!=null?control.getLayer():0);
	}	
	
	public void draw(GL10 glGraphics) {
		//draw current menu from top
		GLControl top=getCurrentMenu();
		if (top!=null) {
			top.draw(glGraphics);
		}				
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}	
	
	public void loadSounds() {
		SoundManager sman=SoundManager.getInstance();
		if (sman!=null) {
			moveSound=sman.playSound("mnu_move", null);
			if (moveSound!=null) moveSound.setRateEnabled(false);
			selectSound=sman.playSound("mnu_sel", null);
			if (selectSound!=null) selectSound.setRateEnabled(false);
			optionChangeSound=sman.playSound("mnu_opt_change", null);
			if (optionChangeSound!=null) optionChangeSound.setRateEnabled(false);
			errorSound=sman.playSound("mnu_error", null);
			if (errorSound!=null) errorSound.setRateEnabled(false);
		}
	}

	/**
	 * Middle timer stage: reports value 2 and leaves inputBlocked unchanged.
	 */
	@Override
	public void onInputUpdate(TimerEntry timer) {
		switch (timer.index) {
		  case 1:
			  MenuAction mnuaction=(MenuAction)timer.data;
			  if (mnuaction.control!=null && menuListener!=null) {
					menuListener.onValue(mnuaction.control, 2);
				}
			  break;
		}
	}

	public void replaceMenu(Menu menu) {
		if (menu!=null) {
			// Unlike pushMenu, the old top is popped, so a later popMenu returns to the menu
			// beneath it rather than to the replaced one.
			if (!menuStack.isEmpty()) {
				((Menu)menuStack.pop()).onHide();	//replaced top menu
			}
			menu.onShow();
			currentMenu=menu;
			notifyMenuHost(currentMenu);
			menuStack.push(menu);
		}
	}
	
	public void addMenu(Menu menu) {
		allMenus.add(menu);
	}

	/**
	 * Input is released before the notifications, so anything the listeners do sees input
	 * unblocked. The control is reset, the static listener gets value 3 and onSelect, and then the
	 * menu gets onSelect unless it is that same listener, so such a menu is called once.
	 */
	@Override
	public void onFinish(TimerEntry timer) {
		inputBlocked=false;	

		switch (timer.index) {
		case 1:	//premenu
			// after delay, release input and inform menu listener
			MenuAction mnuaction=(MenuAction)timer.data;			
			if (mnuaction.control!=null) {
				mnuaction.control.reset();
				if (menuListener!=null) {
					menuListener.onValue(mnuaction.control, 3);
					menuListener.onSelect(mnuaction.control);	//our LISTENERS at first!
				}
				if (mnuaction.menu!=null && mnuaction.menu!=menuListener) {
					mnuaction.menu.onSelect(mnuaction.control);
				}
			}						
		break;
	}		
}

	@Override
	public void onCancel(TimerEntry timer) {
		// A cancelled action only releases input; the control is not reset and no listener is
		// told.
		inputBlocked=false;
	}

	/**
	 * Only direct children are checked, in list order. The first one that is enabled, focusable,
	 * visible and has a nonzero order becomes the only selected control; if none qualifies, the
	 * selection stays as it was.
	 */
	public void selectFirstAvailable(Menu menu) {
		//select first control prepared for it, by order
		ObjectList ctrls=menu.children;
		
		if (ctrls!=null) {
			int cnt=ctrls.size();
			for (int i=0; i<cnt; i++) {
				GLControl sel=(GLControl)ctrls.get(i);
				if (sel.isEnabled() && sel.isFocusable() && sel.isVisible() && sel.getOrder()!=0) {
					menu.deselectAll();
					//set first and only selected!
					sel.select();
					return;
				}
			}
			return;
		}
	}

	public void reset() {
		// remove menus from LIFO
		clearMenus();
	}
	
  /**
   * Sounds are released first; then the shared listener is cleared for all managers, this manager
   * is unregistered from AppFrame, and all menus are hidden and destroyed.
   */
  public void dispose() {	
  	if (moveSound!=null) {
  		moveSound.release();
  		moveSound=null;
  	}
  	if (selectSound!=null) {
  		selectSound.release();
  		selectSound=null;   		
  	}
  	if (optionChangeSound!=null) {
  		optionChangeSound.release();
  		optionChangeSound=null;
  	}
  	if (errorSound!=null) {
  		errorSound.release();
  		errorSound=null;
  	}

		MenuManager.setMenuListener(null);		
		AppFrame.getInstance().unregister(this);
		clearMenus();
	}

	/**
	 * Back goes to the current menu, otherwise to the app's menu host, and exits the application
	 * only when there is no host.
	 */
	public void goBack() {
		if (getCurrentMenu()!=null) {
			getCurrentMenu().onBack();
		} else {												// otherwise framework level
			AppMenuHost host=AppFrame.getInstance().getMenuHost();
			if (host!=null) {
				host.onBack();
			} else {
				AppFrame.exitApplication();
			}
		}
	}	

	
	/**
	 * Returns true while a menu remains. The exposed menu gets onShow again, and the host is
	 * notified even when the stack becomes empty, with null.
	 */
	public boolean popMenu() {
		if (!menuStack.isEmpty()) {
			Menu menu=(Menu)menuStack.pop();
			menu.onHide();
			if (menuStack.isEmpty()) {
				currentMenu=null;
			} else {
				currentMenu=(Menu) menuStack.peek();
				currentMenu.onShow();
			}
			notifyMenuHost(currentMenu);
			return menuStack.size()>0;			
		}
		return false;
	}
	
  /**
   * Only the top menu gets onHide before the stack is emptied. Every registered menu is then
   * destroyed, and the host is told there is no menu.
   */
  public void clearMenus() {
  	if (!menuStack.isEmpty()) {
  		((Menu)menuStack.pop()).onHide();
  		menuStack.clear();  		
  	}
  	for (int i=0;i<allMenus.size();i++) {
  		((Menu)allMenus.get(i)).destroy();
  	}
	currentMenu=null;
	notifyMenuHost(currentMenu);
	allMenus.clear();
	}

	public final Menu getCurrentMenu() {
		return currentMenu;
	}
	
	/** pushMenu, getCurrentMenu, clearMenus and addMenu under the names the screens call them by. */
	public void showMenu(Menu menu) {
		pushMenu(menu);
	}

	public void setScreen(Menu menu) {
		pushMenu(menu);
	}

	public final Menu getActiveMenu() {
		return getCurrentMenu();
	}

	public void removeAllMenus() {
		clearMenus();
	}

	public void addPanel(Menu menu) {
		addMenu(menu);
	}

	/**
	 * The menus' own resources, their sounds, obtained again after a (re)load.
	 */
	public void reloadResources() {
		loadSounds();
	}

	/**
	 * Clears selection across the whole current menu tree, firing setSelected(false) and the
	 * listener toggle on every control.
	 */
	public void unfocusCurrent() {
		GLControl top=getCurrentMenu();
		if (top!=null) top.deselectAll();
	}
	
	/**
	 * The control is selected only if it is focusable, and it need not belong to the current menu.
	 */
	public void focusControl(GLControl control) {
		unfocusCurrent();
		control.select();
	}	
}
