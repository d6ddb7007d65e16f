/*
 * Draws the game on a GLSurfaceView that is its own renderer. On the GL thread, each frame runs
 * only while the view is unpaused and focused, and its work sits between AppFrame's frameLatch
 * beginDraw and endDraw. A frame moves the menu host through load states 1 and 2, or runs lazy
 * init and then draws the game, menu or loading screen. onSurfaceChanged only records the size,
 * and the next drawn frame applies it. onPause blocks its caller until the GL thread has run
 * PauseReleaser through the shared pauseLatch, so any frame already under way has finished.
 */
package com.zenneTia.appframe.lifecycle;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.SurfaceHolder;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.AppMenuHost;
import com.zenneTia.gl.ClientArrayState;
import com.zenneTia.gl.GLManager;
import com.zenneTia.gl.RenderState;
import com.zenneTia.gl.texture.TextureCache;
import com.zenneTia.sync.Latch;

import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * One releaser shared by every instance; it runs on the GL thread, so it can never run in the
     * middle of onDrawFrame.
     */
    private static final PauseReleaser pauseReleaser = new PauseReleaser();
    /**
     * A single-element array that serves as both the monitor and the flag: it is true while
     * onPause waits and is cleared by PauseReleaser.
     */
    public static boolean[] pauseLatch = new boolean[1];
    private volatile boolean paused;
    private volatile boolean hasWindowFocus;
    /**
     * Read and written only on the GL thread. A frame draws only once this reaches 2, so each
     * reset to 0 skips one frame: after a reset the next frame counts 1 and is skipped, and the
     * one after counts 2 and draws.
     */
    private int frameCounter;
    private volatile boolean surfaceChanged;
    private volatile int width, height;

    public GameSurfaceView(Context context) {
        super(context);
        GLManager.resetContext();
        // setEGLConfigChooser has to precede setRenderer, which starts the GL thread. Because of
        // the GLManager wrapper, the gl handed to the renderer callbacks is the object that
        // wrapper returns.
        setEGLConfigChooser(true);
        setKeepScreenOn(true);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setKeepScreenOn(true);
        setGLWrapper(GLManager.getInstance());
        setRenderer(this);
    }

    /**
     * The runnable executes on the GL thread, in sequence with the renderer callbacks, never
     * during a frame.
     */
    public void postRunnable(Runnable runnable) {
        queueEvent(runnable);
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public void onDrawFrame(GL10 gl) {
        AppFrame af = AppFrame.getInstance();
        AppMenuHost menuHost = af.getMenuHost();
        this.frameCounter++;
        // If any of the five conditions fails, the frame does nothing, not even the latch calls,
        // but frameCounter has already been incremented.
        if (!this.paused && this.hasWindowFocus && this.frameCounter >= 2 && af.getGameView() != null && menuHost != null) {
            Latch latch = af.frameLatch;
            latch.beginDraw();
            // A lost context ends the frame early, and resetting the counter also skips the
            // following frame.
            if (GLManager.isContextLost()) {
                this.frameCounter = 0;
                return;
            }
            // The size is applied here rather than in onSurfaceChanged so that it happens under
            // the latch and only once the game view and host exist.
            if (this.surfaceChanged) {
                GLManager.onSurfaceChanged(gl, this.width, this.height);
                menuHost.onSurfaceChanged(gl);
                this.surfaceChanged = false;
            }
            // State 1 calls beginLoading and moves to 2; state 2 calls load and moves to 3. Each
            // step takes a whole drawn frame.
            if (menuHost.getLoadState() == 1) {
                menuHost.beginLoading(gl);
                menuHost.setLoadState(2);
                TextureCache.lastIndex = -1;
                // Every branch clears the texture index and disables render and client-array state
                // before endDraw, so each frame starts from the same GL state.
                RenderState.disableAll(gl);
                ClientArrayState.disableAll(gl);
                latch.endDraw();
            } else if (menuHost.getLoadState() == 2) {
                try {
                    menuHost.load(gl);
                    menuHost.setLoadState(3);
                    af.onLoadingFinished();
                    this.frameCounter = 0;
                } catch (IOException | IllegalAccessException e) {
                    // On failure the state stays at 2, so load is retried on the next drawn frame.
                    Log.e("GameSurfaceView", "load failed", e);
                }
                TextureCache.lastIndex = -1;
                RenderState.disableAll(gl);
                ClientArrayState.disableAll(gl);
                latch.endDraw();
            } else {
                // setInitialized is skipped when init throws, so unless onInitFailed changes
                // things, init runs again on a later frame. Mode 0 with initCount 0 is the first
                // game init and is preceded by onBeforeInit; later game inits go through
                // reinitGame.
                if (!menuHost.isInitialized()) {
                    try {
                        if (menuHost.getMode() == 0) {
                            if (menuHost.getInitCount() == 0) {
                                AppFrame.onBeforeInit();
                                menuHost.initGame(gl);
                            } else {
                                menuHost.reinitGame(gl);
                            }
                        } else {
                            menuHost.initMenu(gl);
                        }
                        menuHost.setInitialized();
                    } catch (IOException | IllegalAccessException e2) {
                        menuHost.onInitFailed();
                        this.frameCounter = 0;
                    }
                }
                // Until isReady, the loading screen is drawn instead of the game or menu.
                if (menuHost.isReady()) {
                    if (menuHost.getMode() == 0) {
                        menuHost.drawGame(gl);
                    } else {
                        menuHost.drawMenu(gl);
                    }
                } else {
                    menuHost.drawLoading(gl);
                }
                TextureCache.lastIndex = -1;
                RenderState.disableAll(gl);
                ClientArrayState.disableAll(gl);
                latch.endDraw();
            }
        }
    }

    @Override // android.opengl.GLSurfaceView
    public void onPause() {
        // wait() releases pauseLatch so PauseReleaser can enter and clear the flag. Setting paused
        // first makes every later frame skip drawing. An interrupt ends the wait early, and
        // super.onPause still runs.
        synchronized (pauseLatch) {
            this.paused = true;
            pauseLatch[0] = true;
            queueEvent(pauseReleaser);
            try {
                while (pauseLatch[0]) {
                    pauseLatch.wait();
                }
            } catch (InterruptedException e) {
            }
            super.onPause();
        }
    }

    @Override // android.opengl.GLSurfaceView
    public void onResume() {
        // The base class resumes first and paused is cleared afterwards, so frames in between
        // still skip drawing.
        super.onResume();
        synchronized (this) {
            this.paused = false;
        }
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Several changes before the next drawn frame leave only the last size applied.
        this.width = width;
        this.height = height;
        this.surfaceChanged = true;
    }

    @Override // android.opengl.GLSurfaceView.Renderer
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // A new surface resets the counter so its first frame is skipped.
        this.frameCounter = 0;
    }

    @Override // android.view.View
    public void onWindowFocusChanged(boolean hasFocus) {
        synchronized (this) {
            this.hasWindowFocus = hasFocus;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override // android.opengl.GLSurfaceView, android.view.SurfaceHolder.Callback
    public void surfaceDestroyed(SurfaceHolder holder) {
        // AppFrame is notified before the base class handles the surface going away.
        AppFrame.getInstance().onSurfaceDestroyed();
        super.surfaceDestroyed(holder);
    }
}
