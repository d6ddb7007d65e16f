/*
 * A lazily created singleton ties the activity to the engine. onCreate stores the activity and
 * view and starts a GameThread; later lifecycle calls fan out to the lifecycle listeners, the
 * current screen, the view, the thread, FrameTimer and SoundManager. A screen change goes through
 * setScreen, which keeps the old screen in previous until the new screen's beginLoading calls
 * destroyPrevious on the GL thread. host is volatile because several threads read it, and methods
 * copy it to a local so a swap during a call cannot null it. Many of the static methods are plain
 * aliases of exit or post.
 */
package com.zenneTia.appframe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.WindowManager;

import com.zenneTia.animation.SpriteCache;
import com.zenneTia.appframe.lifecycle.ActivityLifecycleListener;
import com.zenneTia.appframe.lifecycle.GameSurfaceView;
import com.zenneTia.appframe.lifecycle.GameThread;
import com.zenneTia.appframe.lifecycle.ListenerGroup;
import com.zenneTia.gl.font.FontCache;
import com.zenneTia.gl.texture.AtlasManager;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.h.timer.TimerManager;
import com.zenneTia.input.InputListener;
import com.zenneTia.input.InputManager;
import com.zenneTia.media.SoundManager;
import com.zenneTia.media.VibrationManager;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.model.ModelCache;
import com.zenneTia.sync.Latch;
import com.zenneTia.timing.FrameTimer;
import com.zenneTia.vbo.VertArrayRegistry;

import javax.microedition.khronos.opengles.GL10;

/**
 * The application frame: one per process. It holds the activity, the game view and its update
 * thread, the current screen (AppMenuHost), the frame latch that makes update and draw take turns,
 * the timers, input, vibration and the activity's lifecycle listeners.
 */
public final class AppFrame {

	/**
	 * Receives the frame delta while the screen is still loading.
	 */
	public interface FrameListener {
		void onFrame(int delta);
	}

	private static AppFrame instance;
	/**
	 * Static, so it is shared by every caller; setMenuOpen sets it, and dismissMenu and
	 * setMenuOpen clear it.
	 */
	private static boolean menuOpen;
	private static final ListenerGroup lifecycle = new ListenerGroup();
	private static final VibrationManager vibration = new VibrationManager();

	/** update takes the closed latch and opens it, draw takes it open and closes it */
	public final Latch frameLatch = new Latch();
	public final TimerManager timers = new TimerManager();
	/**
	 * timer and inputDispatcher name the same objects as timers and inputManager; they are not
	 * copies.
	 */
	public final TimerManager timer = timers;
	public final InputManager inputManager = InputManager.create();
	public final InputManager inputDispatcher = inputManager;
	public final VertArrayRegistry vertArrays = new VertArrayRegistry();
	/** while the screen loads, only the timers run */
	public final FrameListener frameListener = delta -> timers.update(delta);

	private Activity activity;
	private GameSurfaceView gameView;
	private GameThread thread;
	private volatile AppMenuHost host;
	private AppMenuHost previous;

	private AppFrame() {
		// The input queues exist from the first getInstance, before any activity is attached.
		inputManager.initQueues();
	}

	/**
	 * Synchronized so that two threads racing on first access still get a single frame.
	 */
	public static synchronized AppFrame getInstance() {
		if (instance == null) {
			instance = new AppFrame();
		}
		return instance;
	}

	/**
	 * Called by the activity once it has its content: keeps both and starts the update thread.
	 */
	public void onCreate(Activity activity, GameSurfaceView view) {
		this.activity = activity;
		this.gameView = view;
		// vibration and lifecycle are static and outlive an activity; vibration is initialised
		// against each new activity passed in.
		vibration.init(activity);
		lifecycle.onCreate(activity);
		// Each onCreate starts a fresh thread; onDestroy only requests a stop and drops the
		// reference.
		thread = new GameThread();
		thread.start();
	}

	public void onStart() {
		lifecycle.onStart(activity);
	}

	public void onStop() {
		lifecycle.onStop(activity);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		lifecycle.onActivityResult(activity, requestCode, resultCode, data);
	}

	/** The view pauses before the thread, so a draw never waits on a paused update. */
	public void onPause() {
		lifecycle.onPause(activity);
		// host is copied once because setScreen may replace it from another thread during this
		// method.
		AppMenuHost h = host;
		if (h != null) {
			// The screen hears onPause before onPauseRequested.
			h.onPause();
			h.onPauseRequested();
		}
		if (gameView != null) gameView.onPause();
		// The null checks let onPause run before onCreate has attached a view or a thread.
		if (thread != null) thread.requestPause();
		FrameTimer.pause();
		if (SoundManager.getInstance() != null) SoundManager.getInstance().onPause();
	}

	public void onResume() {
		lifecycle.onResume(activity);
		FrameTimer.resume();
		if (SoundManager.getInstance() != null) SoundManager.getInstance().onResume();
		// Resume runs in the reverse order of pause: the thread runs again before the view, and
		// the screen is told last.
		if (thread != null) thread.requestResume();
		if (gameView != null) gameView.onResume();
		AppMenuHost h = host;
		if (h != null) h.onResume();
	}

	public void onDestroy() {
		lifecycle.onDestroy(activity);
		if (thread != null) thread.requestStop();
		frameLatch.close();
		thread = null;
	}

	public Activity getActivity() {
		return activity;
	}

	public Context getContext() {
		return activity;
	}

	public GameSurfaceView getGameView() {
		return gameView;
	}

	public AppMenuHost getMenuHost() {
		return host;
	}

	public MenuManager getMenuManager() {
		AppMenuHost h = host;
		return h != null ? h.menuManager : null;
	}

	public MenuManager getCurrentMenu() {
		return getMenuManager();
	}

	/**
	 * Makes the given screen current and starts its loading; the old screen is destroyed on the
	 * GL thread when the new one begins loading.
	 */
	public synchronized void setScreen(AppMenuHost next) {
		// Only the first replaced screen is remembered until destroyPrevious clears it. For
		// example, with A current, setScreen(B) stores A, and a second setScreen(C) before loading
		// leaves previous at A.
		if (previous == null) previous = host;
		// The load state is set before host is published, so a thread that reads the new host
		// already sees state 1.
		next.setLoadState(1);
		// The screen becomes an input listener immediately, before its loading starts.
		register(next);
		host = next;
	}

	public void showScreen(AppMenuHost next) {
		setScreen(next);
	}

	public void setScene(AppMenuHost next) {
		setScreen(next);
	}

	synchronized void destroyPrevious(GL10 gl) {
		// The previous != host check stops a re-set screen from being destroyed while current:
		// with A current, setScreen(A) stores A in previous, and this check then skips it.
		if (previous != null && previous != host) {
			unregister(previous);
			previous.destroy(gl);
		}
		// Cleared in every case, so the next setScreen records whichever screen is current at that
		// time.
		previous = null;
	}

	public void register(InputListener listener) {
		inputManager.addListener(listener);
	}

	public void unregister(InputListener listener) {
		inputManager.removeListener(listener);
	}

	/**
	 * Everything on the GPU is gone: caches are marked for reload and the screen reloads itself
	 * before it draws again.
	 */
	public void onContextLost() {
		// Every GPU-backed cache, and the sounds, are flagged through static calls so their next
		// use reloads them.
		TextureCache.updateAll();
		AtlasManager.markAllDirty();
		VertArrayRegistry.markAllDirty();
		FontCache.reloadAll();
		SpriteCache.invalidateAll();
		ModelCache.markAllStale();
		if (SoundManager.getInstance() != null) SoundManager.getInstance().invalidateSounds();
		AppMenuHost h = host;
		// Only a screen in load state 0 is told; a screen still in states 1 to 3 is left to its
		// ongoing load.
		if (h != null && h.getLoadState() == 0) h.contextLost();
	}

	public void onSurfaceDestroyed() {
		Log.i("AppFrame", "surface destroyed");
	}

	/** Loading is over: the screen goes back to load state 0, where it is updated. */
	public void onLoadingFinished() {
		AppMenuHost h = host;
		// State 0 is the state in which the screen is updated and runs its loading steps frame by
		// frame.
		if (h != null) h.setLoadState(0);
	}

	public boolean hasSensors() {
		// Returns false while no activity is attached.
		return activity != null && activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);
	}

	/** Closes the overlay popup shown over the game, if the activity has one open. */
	public void dismissMenu() {
		// Only clears the static flag that isMenuOpen reports; no view is touched here.
		menuOpen = false;
	}

	/** Window brightness from the options' 0 to 9. */
	public void setBrightness(final int level) {
		final Activity a = activity;
		if (a == null) return;
		// Window attributes are changed on the UI thread; the activity is captured in a local so a
		// later swap cannot affect this call.
		a.runOnUiThread(() -> {
			WindowManager.LayoutParams lp = a.getWindow().getAttributes();
			// Maps the options' 0 to 9 onto a 0.1 to 1.0 brightness: level 4 gives 5 / 10 = 0.5,
			// and level 9 gives 1.0.
			lp.screenBrightness = (level + 1) / 10f;
			a.getWindow().setAttributes(lp);
		});
	}

	public static String getString(int resId) {
		// Precondition: the frame exists and has an activity; there is no null check here.
		return instance.activity.getString(resId);
	}

	public static void requestRender() {
		GameSurfaceView v = getInstance().gameView;
		if (v != null) v.requestRender();
	}

	/** Runs the given work on the GL thread, before its next frame. */
	public static void post(Runnable r) {
		// Precondition: onCreate has set gameView; unlike requestRender, there is no null check.
		getInstance().gameView.postRunnable(r);
	}

	public static void runTask(Runnable r) {
		post(r);
	}

	public static void runOnMainThread(Runnable r) {
		post(r);
	}

	/** Finishes the activity; onDestroy then stops the update thread. */
	public static void exit() {
		// Does nothing before onCreate has attached an activity.
		Activity a = getInstance().activity;
		if (a != null) a.finish();
	}

	public static void exitApp() {
		exit();
	}

	public static void exitGame() {
		exit();
	}

	public static void finishApp() {
		exit();
	}

	public static void quit() {
		exit();
	}

	public static void exitApplication() {
		exit();
	}

	/** Back at the screen's level: the current screen handles it, or the app closes. */
	public static void goBack() {
		// With no current screen, back closes the app directly.
		AppMenuHost h = getInstance().host;
		if (h != null) {
			h.onBack();
		} else {
			exit();
		}
	}

	public static void delay(long ms) {
		// An interrupt ends the sleep early and is swallowed.
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	public static void onResourcesReleased() {
	}

	public static void onTexturesReleased() {
	}

	public static void onFontsReleased() {
	}

	public static void freeMemory() {
		// System.gc is only a request to the runtime.
		System.gc();
	}

	public static void resetState() {
	}

	public static void onLoadComplete() {
	}

	public static void onBeforeInit() {
	}

	public static void updateLoadProgress() {
	}

	public static VibrationManager getVibrationManager() {
		return vibration;
	}

	public static boolean isMenuOpen() {
		return menuOpen;
	}

	public static void setMenuOpen(boolean open) {
		menuOpen = open;
	}

	public static void addLifecycleListener(ActivityLifecycleListener l) {
		lifecycle.addListener(l);
	}

	public static void removeLifecycleListener(ActivityLifecycleListener l) {
		lifecycle.removeListener(l);
	}
}
