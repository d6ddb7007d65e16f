/*
 * Runs the update loop on its own thread. Each pass sits between AppFrame's frameLatch beginUpdate
 * and endUpdate, ticks FrameTimer and, in load state 0, updates the game, the menu or the loading
 * screen with the timer's delta. Pause, resume and stop requests from other threads meet the loop
 * through one lock object, and the loop checks them at the end of each pass.
 */
package com.zenneTia.appframe.lifecycle;

import android.util.Log;

import com.zenneTia.appframe.AppFrame;
import com.zenneTia.appframe.AppMenuHost;
import com.zenneTia.timing.FrameTimer;

public class GameThread extends Thread implements Runnable {
    /**
     * Both flags are written under lock. run() clears them on entry, so a pause or stop requested
     * before run starts is lost.
     */
    private boolean stopRequested;
    private boolean pauseRequested;
    private Object lock = new Object();

    public GameThread() {
        setName("GameThread");
    }

    /**
     * Takes effect only after the current pass reaches endUpdate.
     */
    public void requestPause() {
        synchronized (this.lock) {
            this.pauseRequested = true;
        }
    }

    public void requestResume() {
        synchronized (this.lock) {
            this.pauseRequested = false;
            this.lock.notifyAll();
        }
    }

    /**
     * Clearing the pause as well wakes a waiting loop, which then sees stopRequested and exits.
     */
    public void requestStop() {
        synchronized (this.lock) {
            this.pauseRequested = false;
            this.stopRequested = true;
            this.lock.notifyAll();
        }
    }

    @Override // java.lang.Runnable
    public void run() {
        this.stopRequested = false;
        this.pauseRequested = false;
        try {
            while (!this.stopRequested && !isInterrupted()) {
                AppFrame af = AppFrame.getInstance();
                af.frameLatch.beginUpdate();
                FrameTimer.tick();
                AppMenuHost menuHost = af.getMenuHost();
                // Updates happen only in load state 0; with no host or in any other state, only
                // the latch and timer run.
                if (menuHost != null && menuHost.getLoadState() == 0) {
                    if (menuHost.isReady()) {
                        if (menuHost.getMode() == 0) {
                            menuHost.updateGame(FrameTimer.getDelta());
                        } else {
                            menuHost.updateMenu(FrameTimer.getDelta());
                        }
                        menuHost.afterUpdate();
                    } else {
                        // When the host is not ready, input is dispatched, the loading screen is
                        // updated, and the frame listener gets the delta cast to int.
                        if (af.inputDispatcher != null) {
                            af.inputDispatcher.dispatch(false);
                        }
                        long delta = FrameTimer.getDelta();
                        menuHost.updateLoading(delta);
                        AppFrame.getInstance().frameListener.onFrame((int) delta);
                    }
                }
                af.frameLatch.endUpdate();
                // Because the pause wait sits after endUpdate, a paused thread is always between
                // endUpdate and the next beginUpdate.
                synchronized (this.lock) {
                    while (this.pauseRequested) {
                        this.lock.wait();
                    }
                }
            }
        } catch (InterruptedException e) {
            // An interrupt, either in the pause wait or seen at the loop check, ends the loop and
            // the thread finishes.
            Log.e("BaseGameThread", "game thread exception");
        }
    }
}
