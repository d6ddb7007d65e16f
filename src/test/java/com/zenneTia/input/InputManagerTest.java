/*
 * Registers a recording listener on the shared AppFrame and feeds Android key and touch events
 * into its InputManager. The tests check that events are only queued on arrival and reach
 * listeners when inputDispatcher.dispatch runs, in arrival order, and that keys are dropped while
 * disabled. The listener is unregistered after each test because AppFrame is a singleton that
 * outlives each test.
 */
package com.zenneTia.input;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.zenneTia.appframe.AppFrame;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InputManagerTest {

	static class Recorder implements InputListener {
		final List<String> seen = new ArrayList<>();
		/**
		 * Records the raw touchAction and keyDirection numbers, so the expected strings compare
		 * those values.
		 */
		public void onInputState(InputState s) { seen.add("key " + s.touchAction + " " + s.keyDirection); }
		/**
		 * Touch coordinates are truncated to int for the log.
		 */
		public void onInputUpdate(InputState s) { seen.add("touch " + s.touchAction + " " + (int) s.lastX + "," + (int) s.lastY); }
		public void onSensor(SensorData d) { seen.add("sensor"); }
		public void onTouch(TouchData d) { seen.add("trackball"); }
	}

	private final Recorder listener = new Recorder();

	@After
	public void unregister() {
		AppFrame.getInstance().unregister(listener);
	}

	@Test
	public void keysAndTouchesReachRegisteredListenersOnDispatch() {
		AppFrame frame = AppFrame.getInstance();
		frame.register(listener);
		// The enable flags are static, so each test sets them rather than relying on an earlier
		// test.
		InputManager.setKeyEnabled(true);
		InputManager.setTouchEnabled(true);
		InputManager input = frame.inputManager;

		input.onKeyEvent(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		input.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 30, 0));
		input.onTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_UP, 42, 31, 0));
		// Nothing reaches the listener yet, because events wait in the queue until dispatch.
		assertEquals(0, listener.seen.size());

		frame.inputDispatcher.dispatch(false);
		// The key press arrives with action 1 and direction 5. The touches arrive as actions 1 and
		// 3, which are the manager's own codes, since MotionEvent uses 0 and 1 for down and up.
		assertEquals(List.of("key 1 5", "touch 1 40,30", "touch 3 42,31"), listener.seen);
	}

	@Test
	public void disabledKeysAreNotQueued() {
		AppFrame frame = AppFrame.getInstance();
		frame.register(listener);
		InputManager.setKeyEnabled(false);
		// With keys disabled, this event must never be queued, so the dispatch below delivers
		// nothing.
		frame.inputManager.onKeyEvent(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		frame.inputDispatcher.dispatch(false);
		assertEquals(0, listener.seen.size());
	}
}
