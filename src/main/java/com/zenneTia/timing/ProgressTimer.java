/*
 * Counts elapsed time against a duration, 1000 by default, and maps it to a progress value from 0
 * to 1 that stops at 1 once the duration is passed.
 */
package com.zenneTia.timing;

public final class ProgressTimer {

    private boolean reverse;
    private boolean finished;
    private float elapsed;
    private float duration;
    private float invDuration;

    public ProgressTimer() {
        super();

        this.finished = false;
        this.elapsed = 0;
        this.duration = 1000f;
        // The inverse is stored so that getProgress can multiply instead of divide.
        this.invDuration = (1f / this.duration);
    }

    public final float getProgress() {
        float result = 1;

        if (this.elapsed > this.duration) {
            if (!this.reverse)
                result = 1;
            else
                result = 0;
        } else {
            // For example, 250 elapsed of 1000 gives 0.25.
            if (!this.reverse)
                result = this.elapsed * this.invDuration;
            else
                result = 1 - (this.elapsed * this.invDuration);
        }

        return result;
    }

    public void setDuration(float duration) {
        // The elapsed time restarts here but the finished flag does not; call reset to clear it.
        this.elapsed = 0;
        this.duration = duration;
        this.invDuration = (1f / this.duration);
    }

    public void advance(long amt) {
        if (!this.finished) {
            this.elapsed += amt;

            // The timer only finishes once elapsed is strictly greater than duration, so when
            // elapsed equals duration the progress is 1 but the timer is not yet finished.
            if (this.elapsed > this.duration)
                this.finished = true;
        }
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void reset() {
        this.finished = false;
        this.elapsed = 0;
    }
}
