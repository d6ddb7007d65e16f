/*
 * Queued onto the GL thread by GameSurfaceView.onPause; clears pauseLatch and wakes the waiting
 * thread.
 */
package com.zenneTia.appframe.lifecycle;

final class PauseReleaser implements Runnable {
    PauseReleaser() {
    }

    @Override
    public void run() {
        synchronized (GameSurfaceView.pauseLatch) {
            GameSurfaceView.pauseLatch[0] = false;
            GameSurfaceView.pauseLatch.notifyAll();
        }
    }
}
