package com.zenneTia.timing;

public final class FrameTimer {

    protected static long now;
    protected static int deltaMillis;
    protected static float deltaSeconds;

    protected static int fps;
    protected static int frameCounter;

    protected static long previousTime;
    protected static long secondAccumulator;
    protected static long pauseStart;
    protected static long timeOffset;
    protected static boolean paused = true;

    /**
     * Amount of scaling for time received since last request
     *
     * @param factor - The amount to scale the request time by
     * @return scaled amount of time
     */
    public static final float scale(float factor) {
        return deltaSeconds * factor;
    }

    /**
     * Ticks the timer during a GAME loop
     */
    public static final void tick() {

        previousTime = now;

        if (!paused) {
            // Subtracting the offset taken at resume hides the time spent paused.
            now = System.currentTimeMillis() - timeOffset;

            // The first tick only records a time; a delta needs a previous one.
            if (previousTime != 0) {

                deltaMillis = (int) (now - previousTime);
                frameCounter += 1;

                // cap long frames
                if (deltaMillis > 1000)
                    deltaMillis = 1000;

                // If delta is invalid, set minimum
                if (deltaMillis < 0)
                    deltaMillis = 1;

                // update delta time in seconds (0.001 maps to 1000^-1)
                deltaSeconds = deltaMillis * 0.001f;

                //accumulate time
                secondAccumulator += deltaMillis;

                //in case the accumulator reached 1000
                if (secondAccumulator >= 1000) {
                    // Subtracting 1000 instead of zeroing keeps the overflow, e.g. 1016 leaves 16
                    // toward the next second.
                    secondAccumulator -= 1000;
                    fps = frameCounter;
                    frameCounter = 0;
                }
            }
        }
    }

    /**
     * Checks if the timer has been paused
     *
     * @return true or false
     */
    public static final boolean isPaused() {
        return paused;
    }

    /**
     * Returns the elapsed time in milliseconds between the last two ticks
     *
     * @return delta time
     */
    public static final int getDelta() {
        return deltaMillis;
    }

    /**
     * Pauses the timer
     */
    public static final void pause() {
        pauseStart = now;
        paused = true;
    }

    /**
     * Resumes the timer operation
     */
    public static final void resume() {
        // Offset is the wall time at resume minus the last tick time, which is in the timer's own
        // clock.
        timeOffset = System.currentTimeMillis() - pauseStart;
        paused = false;
    }
}
