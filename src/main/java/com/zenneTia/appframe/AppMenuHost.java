/*
 * Base screen class carrying the loading protocol that GameSurfaceView and GameThread drive.
 * beginLoading and load run first; then each drawLoading call advances step from 0 up to
 * getStepCount(), after which ready is set and onEnter runs. initMenu counts its calls, and every
 * call after the first switches drawLoading into reload mode, which runs reloadStep and
 * renderReloading and skips releasing the loading screen. An update dispatches queued input, ticks
 * AppFrame's timers, then calls update and updateLate. Subclasses override the empty hooks; the
 * default step count is 100.
 */
package com.zenneTia.appframe;

import android.util.Log;

import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.texture.AtlasManager;
import com.zenneTia.input.InputListener;
import com.zenneTia.input.InputState;
import com.zenneTia.menu.MenuManager;
import com.zenneTia.menu.base.Menu;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

/**
 * A screen of the game, driven by GameSurfaceView (draw, on the GL thread) and GameThread
 * (update). Its load state goes 1 (beginLoading), 2 (load, which builds the loading screen), 3,
 * then 0; in state 0 it runs one loading step per frame, drawing its loading screen, until
 * getStepCount() steps are done and it is ready. After a context loss it runs its reload steps
 * the same way.
 */
public abstract class AppMenuHost implements InputListener {

	public MenuManager menuManager = new MenuManager();
	/** the same menus, under the name some screens use */
	public MenuManager menu = menuManager;

	/** 0 is game, any other mode is menu */
	protected int mode = 1;
	/**
	 * loadState and the flags are volatile because more than one thread writes and reads them.
	 */
	private volatile int loadState;
	private volatile boolean initialized, ready, reloading;
	/**
	 * step counts finished loading steps; initCount counts initMenu calls.
	 */
	private int initCount, step;

	public int getLoadState() {
		return loadState;
	}

	public void setLoadState(int state) {
		loadState = state;
	}

	/** Load state 1, on the GL thread: the previous screen goes, and the GL state is set. */
	public void beginLoading(GL10 gl) {
		// The old screen is destroyed here, on the GL thread, before this screen sets any GL
		// state.
		AppFrame.getInstance().destroyPrevious(gl);
		ready = false;
		reloading = false;
		// These resets make a screen that is set again load from step 0 in first-load mode.
		step = 0;
		initGLState(gl);
		renderBlank(gl);
	}

	/** Load state 2: the loading screen is built. */
	public void load(GL10 gl) throws IOException, IllegalAccessException {
		createLoadingScreen(gl);
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setInitialized() {
		initialized = true;
	}

	public int getMode() {
		return mode;
	}

	public int getInitCount() {
		return initCount;
	}

	public void initGame(GL10 gl) throws IOException, IllegalAccessException {
		initMenu(gl);
	}

	public void reinitGame(GL10 gl) throws IOException, IllegalAccessException {
		initMenu(gl);
	}

	/** The first init starts nothing more; a later one follows a context loss and reloads. */
	public void initMenu(GL10 gl) throws IOException, IllegalAccessException {
		// The first call sees 0, so the count becomes 1 and nothing else happens. The second call
		// sees 1 and enters reload mode with step 0.
		if (initCount++ > 0) {
			reloading = true;
			ready = false;
			step = 0;
			initGLState(gl);
		}
	}

	public void onInitFailed() {
		Log.e("AppMenuHost", "init failed");
	}

	void contextLost() {
		// Only clears initialized; reload mode starts when initMenu is next called.
		initialized = false;
	}

	public boolean isReady() {
		return ready;
	}

	public void drawGame(GL10 gl) {
		render(gl);
	}

	public void drawMenu(GL10 gl) {
		render(gl);
	}

	/** One loading (or reloading) step and its screen; after the last step the screen is ready. */
	public void drawLoading(GL10 gl) {
		// A failing step is logged and still counted, so loading always ends after getStepCount
		// calls instead of stalling.
		try {
			if (reloading) {
				reloadStep(gl);
				renderReloading(gl);
			} else {
				loadStep(gl);
				renderLoading(gl);
			}
		} catch (IOException | IllegalAccessException e) {
			Log.e("AppMenuHost", "loading step " + step + " failed", e);
		}
		// With the default 100, the call that takes step to 100 ends loading. After finishLoad,
		// step is 100 and the increment makes it 101, which also ends loading.
		if (++step >= getStepCount()) {
			if (!reloading) {
				// Only a first load releases the loading screen; after a reload it is left as it
				// is.
				releaseLoadingScreen(gl);
			}
			reloading = false;
			// ready is set before onEnter, so onEnter already sees isReady true.
			ready = true;
			onEnter();
		}
	}

	public void onSurfaceChanged(GL10 gl) {
		initGLState(gl);
	}

	/** Input queued since the last update goes to the listeners, then timers and the screen run. */
	public void updateGame(int delta) {
		updateMenu(delta);
	}

	public void updateMenu(int delta) {
		AppFrame af = AppFrame.getInstance();
		// Queued input is dispatched first, so update sees this frame's input.
		af.inputDispatcher.dispatch(false);
		af.timers.update(delta);
		update(delta);
		updateLate(delta);
	}

	public void afterUpdate() {
	}

	public void updateLoading(long delta) {
		// The delta goes to the progress hook of whichever mode drawLoading is in.
		if (reloading) {
			onReloadProgress(delta);
		} else {
			onLoadProgress(delta);
		}
	}

	public abstract void update(long delta);

	public abstract void onMenuChanged(Menu menu);

	/** Back with no menu shown: the app closes. */
	public void onBack() {
		// By default back leaves the app; subclasses override this.
		AppFrame.exit();
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public int getStepCount() {
		return 100;
	}

	public int getLoadStage() {
		return step;
	}

	public void setLoadStage(int stage) {
		step = stage;
	}

	public int getState() {
		return step;
	}

	/** Ends loading after the current step, whatever the step count. */
	public void finishLoad() {
		step = getStepCount();
	}

	public void finishLoading() {
		finishLoad();
	}

	/** A game screen is playing once it has loaded. */
	public boolean isPlaying() {
		return ready;
	}

	/** The 2D projection in view units, with the sprite arrays on. */
	public void begin2D(GL10 gl) {
		GLManager.setViewport(gl);
		GLManager.setDefaultPerspective(gl);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public void end2D(GL10 gl) {
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	public void setupRenderState(GL10 gl) {
		begin2D(gl);
	}

	public void drawBackground(GL10 gl) {
		begin2D(gl);
	}

	public void drawMenus(GL10 gl) {
		end2D(gl);
	}

	public void drawOverlay(GL10 gl) {
		end2D(gl);
	}

	/** Loaded textures that still wait in their atlases' CPU copies go to GL now. */
	public void unloadTextures() {
		AtlasManager.uploadAll();
	}

	/** The screen is gone: its menus are dropped and stop receiving input. */
	public void destroy(GL10 gl) {
		// Only the menus are disposed here; AppFrame.destroyPrevious removes the screen from input
		// before calling this.
		menuManager.dispose();
	}

	public void onEnter() {
	}

	public void onPause() {
	}

	/** The activity is pausing: a game screen may show its pause menu. */
	public void onPauseRequested() {
	}

	public void onResume() {
	}

	public void initGLState(GL10 gl) {
	}

	public void createLoadingScreen(GL10 gl) throws IOException, IllegalAccessException {
	}

	public void loadStep(GL10 gl) throws IOException, IllegalAccessException {
	}

	public void renderLoading(GL10 gl) {
	}

	public void releaseLoadingScreen(GL10 gl) {
	}

	public void reloadStep(GL10 gl) throws IOException, IllegalAccessException {
	}

	public void renderReloading(GL10 gl) {
	}

	public void render(GL10 gl) {
	}

	public void renderBlank(GL10 gl) {
	}

	public void updateLate(long delta) {
	}

	public void onLoadProgress(long progress) {
	}

	public void onReloadProgress(long progress) {
	}

	@Override
	public void onInputState(InputState state) {
	}

	@Override
	public void onInputUpdate(InputState state) {
	}
}
