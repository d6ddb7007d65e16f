/*
 * Measures progress through one interval, counting time scaled by GameLogic.currentSpeed. advance
 * accumulates time until it passes the duration, getProgress reports the fraction capped at 1, and
 * restart begins the next interval while keeping any overshoot.
 */
package com.quaveto.player;

import com.quaveto.game_core.GameLogic;

public final class Timer {

   // --- Finish/duration state tracking ------------------------------------//
   public float elapsed;
   public float duration;
   public float invDuration;
   public boolean finished = false;

   public Timer() {
      elapsed = 0.0f;
      duration = 1000.0f;
      invDuration = 1.0f / duration;
   }

   public void reset() {
      finished = false;
      elapsed = 0.0f;
      duration = 1000.0f;
      invDuration = 1.0f / duration;
   }

   public void setDuration(float newDuration) {
      finished = false;
      elapsed = 0.0f;
      duration = newDuration;
      invDuration = 1.0f / duration;
   }

   public void advance(long delta) {
      if (!finished) {
         // finished is set only once elapsed strictly exceeds duration, and after that further
         // deltas are ignored.
         elapsed += delta * GameLogic.currentSpeed;
         if (elapsed > duration) {
            finished = true;
         }
      }
   }

   public final float getProgress() {
      return elapsed > duration ? duration * invDuration
              : elapsed * invDuration;
   }

   /**
    * Carries the overshoot into the next interval; e.g. duration 1000 and elapsed 1030 restart at
    * 30. Does nothing while the timer is not finished.
    */
   public final void restart() {
      if (finished) {
         finished = false;
         elapsed -= duration;
         if (elapsed < 0.0f) {
            elapsed = 0.0f;
         }
      }
   }
}
