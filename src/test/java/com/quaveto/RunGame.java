/*
 * Drives the game activity in real time under Robolectric's paused looper, with helpers the play
 * tests share and a run test that reads commands from standard input. start builds the activity,
 * fetches the game view from AppFrame and calls its renderer callbacks by hand. Every later helper
 * advances the game through frames, which draws, idles the main looper and reports screen changes.
 * tap and key send down, then 50 ms of frames, then up, so the game sees a press that lasts.
 * await, menu and screen read the AppFrame singleton, so the tests stop one run before starting
 * the next.
 */
package com.quaveto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.quaveto.game_core.GameLogic;
import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.AppMenuHost;
import com.zenneTia.appframe.lifecycle.GameSurfaceView;
import com.zenneTia.gl.GLManager;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.base.GLControl;
import com.zenneTia.menu.base.Menu;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import standin.gl.StandInGL;

/**
 * Starts the game under Robolectric and plays the host's part: it hands the game view's renderer
 * the GL stand-in (wrapped as GLSurfaceView wraps it), creates and sizes the surface, gives the
 * window focus and draws a frame about every 16 ms. Commands come from standard input, one a line:
 * {@code tap X Y}, {@code key NAME} (back, menu, up, down, left, right, center), {@code wait MS},
 * {@code controls}. It prints the screen and menu each time either changes, and ends at the end of
 * input or when the activity finishes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RunGame {
	static final String END = "";
	/**
	 * Names accepted by key. Map.of gives null for any other name, and unboxing that null in key
	 * throws.
	 */
	static final Map<String, Integer> KEYS = Map.of("back", KeyEvent.KEYCODE_BACK, "menu", KeyEvent.KEYCODE_MENU,
			"up", KeyEvent.KEYCODE_DPAD_UP, "down", KeyEvent.KEYCODE_DPAD_DOWN, "left", KeyEvent.KEYCODE_DPAD_LEFT,
			"right", KeyEvent.KEYCODE_DPAD_RIGHT, "center", KeyEvent.KEYCODE_DPAD_CENTER);

	public static void main(String[] args) {
		// Lets the stdin-driven run test be started as a plain Java program. The exit code is 0
		// only when every test in this class passed.
		Result result = JUnitCore.runClasses(RunGame.class);
		for (Failure failure : result.getFailures()) System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private ActivityController<Snake3DRevenge> controller;
	private Snake3DRevenge activity;
	private GameSurfaceView view;
	private GL10 gl;
	/**
	 * The last "host menu" pair printed, so report prints only when it changes.
	 */
	private String shown = "";

	/** Launches the activity and gives its view a surface of the given size. */
	public static RunGame start(int width, int height) {
		RunGame run = new RunGame();
		// setup() takes the activity through create, start, resume and visible before the view is
		// fetched from AppFrame.
		run.controller = Robolectric.buildActivity(Snake3DRevenge.class).setup();
		run.activity = run.controller.get();
		run.view = AppFrame.getInstance().getGameView();
		// The same wrapped object is kept in gl and passed to every onDrawFrame until newContext
		// replaces it.
		run.gl = (GL10) GLManager.getInstance().wrap(StandInGL.create());
		// Called in the order a surface reports them: created, then sized, then focus gained.
		run.view.onSurfaceCreated(run.gl, null);
		run.view.onSurfaceChanged(run.gl, width, height);
		run.view.onWindowFocusChanged(true);
		return run;
	}

	/** Draws frames for about ms milliseconds, letting the main looper run between them. */
	public void frames(long ms) {
		// Real time bounds the loop, so the number of frames depends on drawing speed: frames(50)
		// draws at most 4 frames, since each pass sleeps 16 ms. The loop also stops as soon as the
		// activity is finishing.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && !activity.isFinishing(); ) {
			view.onDrawFrame(gl);
			// With the looper paused, posted main-thread work runs only when it is idled here.
			shadowOf(Looper.getMainLooper()).idle();
			report();
			SystemClock.sleep(16);
		}
	}

	/** Starts the game and reaches the main menu the player's way: both logos skipped by a tap, the sound question answered by a tap at answerX (80 yes, 720 no). */
	public static RunGame toMainMenu(int answerX) {
		RunGame run = start(800, 480);
		org.junit.Assert.assertTrue(run.await(com.quaveto.levelselect.TransitionScreen.class, 20000));
		run.tap(400, 240);
		org.junit.Assert.assertTrue(run.await(com.quaveto.levelselect.FadeScreen.class, 3000));
		run.tap(400, 240);
		org.junit.Assert.assertTrue(run.await(com.quaveto.levelselect.SoundSettingsScreen.class, 3000));
		run.tap(answerX, 400);
		org.junit.Assert.assertTrue(run.await(com.quaveto.levelselect.MainMenu.class, 30000));
		return run;
	}

	/** Ends the activity, and with it the game's update thread. */
	public void stop() {
		// pause, stop and destroy run in the order the lifecycle requires.
		controller.pause().stop().destroy();
	}

	/** Keeps the game's update thread waiting until the next frame, so a test can drive the game itself. */
	public void hold() {
		AppFrame.getInstance().frameLatch.beginDraw();
	}

	/** Once the level is ready, holds the update thread and runs the countdown out by driving the game's update itself. */
	public GameLogic holdPastCountdown() {
		while (!screen().isReady()) frames(16);
		// Draws a few more frames of the ready level before the update thread is held.
		frames(50);
		hold();
		GameLogic logic = GameLogic.getInstance();
		// At most 500 updates of 16 ms, about 8 s of game time. The assertion below fails if the
		// countdown is still running after that.
		for (int i = 0; i < 500 && logic.transitioning; i++) logic.update(16);
		org.junit.Assert.assertFalse("the countdown ends", logic.transitioning);
		return logic;
	}

	/** The activity goes to the background and comes back. */
	public void pauseAndResume() {
		controller.pause();
		controller.resume();
	}

	/** The GL context is lost: a new one is made current and drawn with from now on. */
	public void newContext() {
		// Only the handle changes. Frames drawn afterwards use the new object, so anything the
		// game made in the old one is not there.
		gl = (GL10) GLManager.getInstance().wrap(StandInGL.create());
	}

	/** Draws frames until the screen shows a menu of the given class, for at most ms. */
	public boolean await(Class<?> menuClass, long ms) {
		// The menu is checked before each batch of frames, so a menu already showing returns true
		// at once without drawing. ms counts wall time, including the draws.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; frames(16)) {
			if (menuClass.isInstance(menu())) return true;
		}
		return false;
	}

	public void tap(int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Coordinates are in surface pixels. Both events carry down time t, and the up's event
		// time is t + 50 to match the 50 ms of frames between them.
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(50);
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	public void key(String name) {
		int code = KEYS.get(name);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		frames(50);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	public AppMenuHost screen() {
		return AppFrame.getInstance().getMenuHost();
	}

	public Menu menu() {
		MenuManager m = AppFrame.getInstance().getMenuManager();
		// Null before the menu manager exists; report and await both cope with that.
		return m == null ? null : m.getCurrentMenu();
	}

	public Snake3DRevenge activity() {
		return activity;
	}

	private void report() {
		AppMenuHost s = screen();
		Menu m = menu();
		// For example "MainGameScene MainMenu", with "-" for a missing host or menu.
		String now = (s == null ? "-" : s.getClass().getSimpleName()) + " " + (m == null ? "-" : m.getClass().getSimpleName());
		if (!now.equals(shown)) {
			shown = now;
			System.out.println("screen " + now);
		}
	}

	/** The visible controls of the current menu, with their bounds and text, a line each. */
	public String controls() {
		StringBuilder out = new StringBuilder();
		Menu m = menu();
		if (m != null) list(m, out, "");
		return out.toString();
	}

	private static void list(GLControl c, StringBuilder out, String indent) {
		// A hidden control hides its whole subtree, so its children are not listed either.
		if (!c.isVisible()) return;
		out.append(indent).append(c.getClass().getSimpleName()).append(' ').append(c.left).append(',').append(c.top)
				.append(' ').append(c.width).append('x').append(c.height).append(c.text == null ? "" : " \"" + c.text + "\"").append('\n');
		// Each level of nesting adds two spaces of indent.
		for (int i = 0; i < c.children.size(); i++) list((GLControl) c.children.get(i), out, indent + "  ");
	}

	@Test
	public void run() throws Exception {
		RunGame run = start(800, 480);
		LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
		// Reading stdin blocks, so a separate daemon thread reads while the main thread keeps
		// drawing frames. The daemon flag lets the JVM exit even if that read is still waiting.
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				for (String line; (line = in.readLine()) != null; ) lines.add(line.trim());
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Queued after the last line, or after a read error, so the loop below ends either
			// way.
			lines.add(END);
		});
		reader.setDaemon(true);
		reader.start();
		while (!run.activity.isFinishing()) {
			String line = lines.poll();
			// With no command waiting, one frame is drawn and the queue polled again, so the game
			// keeps running between commands.
			if (line == null) {
				run.frames(16);
				continue;
			}
			if (line == END) break;
			// Words split on runs of whitespace. A missing argument throws
			// ArrayIndexOutOfBoundsException and a non-number throws NumberFormatException, which
			// ends the test.
			String[] w = line.split("\\s+");
			switch (w[0]) {
				case "tap": run.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
				case "key": run.key(w[1]); break;
				case "wait": run.frames(Long.parseLong(w[1])); break;
				case "controls": System.out.print(run.controls()); break;
				// Blank lines and lines starting with # are skipped without a message, so a
				// command script can hold remarks.
				default: if (!line.isEmpty() && !line.startsWith("#")) System.out.println("unknown command: " + line);
			}
		}
		System.out.println(run.activity.isFinishing() ? "activity finished" : "end of input");
	}
}
