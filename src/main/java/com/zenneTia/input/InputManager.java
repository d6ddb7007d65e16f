/*
 * Moves Android key, trackball, touch and sensor callbacks to listeners through a fixed pool of 40
 * reusable InputState objects. Each callback takes a state from eventPool, fills it and puts it in
 * eventQueue. dispatch later drains the queue, calls every listener according to the state's
 * eventType, and hands the state back through enqueue. initQueues must run before anything is
 * queued, since canQueue refuses events while eventQueue is null, and reset drops both queues.
 * Touch and sensor readings are also kept in shared static TouchData and SensorData objects, which
 * listeners receive directly.
 */
package com.zenneTia.input;

import android.hardware.SensorEvent;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.h.collections.SyncObjectList;
import com.zenneTia.menu.MenuManager;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * 
 * InputManager (abstract) - the main handler for all input events
 * 
 *
 */
public abstract class InputManager {

	/**
	 * Number of touch pointers tracked, set by the concrete manager.
	 */
	public static int maxPointers = 1;
	
	/**
	 * Current touch data state
	 */
	protected static TouchData touchState = new TouchData();
	/**
	 * Current Sensor data state
	 */
	protected static SensorData sensorState = new SensorData();
	
	/**
	 * Global switches read by the managers and by SensorHandler; while one is false, the matching
	 * callback returns false without queuing.
	 */
	protected static boolean keyEnabled, touchEnabled, trackballEnabled, sensorEnabled;
	
	protected SyncObjectList listeners;	
	protected boolean multiTouch;
	/**
	 * Number of states in eventQueue, changed only under lock, so canQueue and dispatch agree with
	 * the queue's contents.
	 */
	protected int queuedCount;
	protected Object lock = new Object();
	protected ArrayBlockingQueue eventQueue, eventPool;
	protected int pooledCount;
	
	public static void setKeyEnabled(boolean b) {
		keyEnabled = b;
	}
	
	public static void setTouchEnabled(boolean b) {
		touchEnabled = b;		
	}
	
	public static void setTrackballEnabled(boolean b) {
		trackballEnabled = b;		
	}	
	public static void setSensorEnabled(boolean b) {
		sensorEnabled = b;		
	}
	
	/**
	 * Build.VERSION.SDK is a numeric string; API level 5 (Eclair) or higher gets per-pointer
	 * multi-touch handling.
	 */
	public static InputManager create() {
		int version = Integer.parseInt(Build.VERSION.SDK);
		if(version >= Build.VERSION_CODES.ECLAIR) {
			return new MultiTouchInputManager();			
		}
		return new SingleTouchInputManager();
	}
	
	InputManager() {
		listeners = new SyncObjectList(2);
	}
	
	/**
	 * Hands queued events to the listeners and returns them to the eventPool.
	 * @param reclaim - discard all outstanding, queued events, and reclaim them for use
	 */
	public void dispatch(boolean reclaim) {
		synchronized(lock) {
			if(eventQueue == null) {
				return;
			}
			//reclaim all states left in queue
			if(reclaim) {
			    // Reclaim mode returns every queued state without calling any listener.
			    while(queuedCount != 0) {
			    	try {
						InputState state = (InputState)eventQueue.take();
						queuedCount--;
						state.enqueue();
						pooledCount++;
					} catch (InterruptedException e) {
						// An interrupted take leaves queuedCount unchanged, so the loop tries
						// again.
						Log.e("InputManager", e.getMessage(), e);
					} 
			    }
			}else {
				// The listener count is read once, before draining.
				int size = listeners.size();
				
				while(queuedCount != 0) {
					try {
						InputState state = (InputState)eventQueue.take();
						queuedCount--;
						for(int i = 0; i < size; ++i) {
							InputListener l = (InputListener) listeners.get(i);
							// Types 3 and 4 hand listeners the shared static touchState or
							// sensorState rather than the queued state itself.
							switch(state.eventType) {
								case 1:
									l.onInputState(state);	
									break;
								case 2:
									l.onInputUpdate(state);
									break;
								case 3:
									l.onTouch(touchState);
									break;
								case 4:
									l.onSensor(sensorState);
									break;
								default:
									break;
							}							
						}  
						state.enqueue();
						pooledCount++;
					} catch (InterruptedException e) {
						Log.e("InputManager", e.getMessage(), e);
					}
				}
			}		
		}
	}
	
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		// Queue key input; otherwise the back key drives the current menu
		if(keyEnabled && (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_CALL && canQueue()) ) {
		    try {
				InputState state = (InputState) eventPool.take();
				pooledCount--;
				state.handleKey(event);
				queueEvent(state);
			} catch (InterruptedException ex) {
				// event dropped
			}           
		    return true;
		}else if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back acts only on ACTION_UP, but both down and up return true when a menu exists, so
			// the system never receives the key; an open overlay menu is dismissed first,
			// otherwise the menu goes back one step.
			MenuManager menu = AppFrame.getInstance().getCurrentMenu();
	        if (menu != null){
	        	if(event.getAction() == KeyEvent.ACTION_UP) {
	                if (AppFrame.isMenuOpen()) {
	                	AppFrame.getInstance().dismissMenu();
	                	AppFrame.setMenuOpen(false);
	                }else {
	                	menu.goBack();	
	                }        		
	        	}     
	            return true;
	        }
		}
		return false;
	}

	/** Handle touch screen motion events. */
	public abstract boolean onTouchEvent(MotionEvent event);

	public boolean onTrackballEvent(MotionEvent event) {
		// Handle trackball input        
        if(trackballEnabled && canQueue()) {
		    try {
				InputState state = (InputState) eventPool.take();
				pooledCount--;
				state.handleTouch(event, touchState);
				queueEvent(state);
			} catch (InterruptedException ex) {
				// event dropped
			}           
		    return true;
        }
        return false;
	}
	
	public boolean onSensorEvent(SensorEvent event) {
		if(sensorEnabled && canQueue()) {
		    try {
				InputState state = (InputState) eventPool.take();
				pooledCount--;
				state.handleSensor(event, sensorState);
				queueEvent(state);
			} catch (InterruptedException ex) {
				// event dropped
			}           
		    return true;
        }
        return false;		
	}
	
	public final synchronized void addListener(InputListener listener) {
		if(listener == null || listeners.contains(listener)) {
			return;
		}		
		listeners.add(listener);
	}
	
	public final synchronized void removeListener(InputListener listener) {
		if(listener == null || !listeners.contains(listener)) {
			return;
		}		
		listeners.remove(listener);
	}
	
	public final synchronized void clearListeners() {
		listeners.clear();
	}
	
	public boolean canQueue() {
		synchronized(lock) {
			// With 39 states already queued, a new event is refused; input is also refused when no
			// listener is registered.
			return eventQueue != null && queuedCount < 39 && !listeners.isEmpty();	
		}		
	}
	
	public void queueEvent(InputState obj) {
		if(listeners == null || eventQueue == null) {
			Log.e("InputManager", "there is no listener for input, but input is processing");
			return;
		}
		synchronized(lock) {
			try {
				eventQueue.put(obj);
				queuedCount++;
			} catch (InterruptedException e) {
				Log.e("InputManager", e.getMessage(), e);
			}			
		}
	}

	public void reset() {
		synchronized(lock) {
			if(eventQueue != null) {
				eventQueue.clear();
			}
			eventQueue = null;
			queuedCount = 0;
			if(eventPool != null) {
				eventPool.clear();
			}
			eventPool = null;
			pooledCount = 0;
		}
	}

	public void initQueues() {
		synchronized(lock) {
			// Both queues have capacity 40, and the pool is filled with 40 states, each
			// constructed with the pool itself.
			eventQueue = new ArrayBlockingQueue(40);
			queuedCount = 0;
		}		
		eventPool = new ArrayBlockingQueue(40);
		pooledCount = 0;		
		for(int i=0; i < 40; i++) {
			eventPool.add(new InputState(eventPool));
			pooledCount++;
		}
	}
}
