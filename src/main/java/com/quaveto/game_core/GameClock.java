/*
 * Keeps static game time. advance adds each step's milliseconds, and each time the accumulator
 * passes 1000 it counts a second and raises tickPending, which consumeTick reads and clears. The
 * format methods turn a seconds count into minutes:seconds text, with hours appended after the
 * seconds when present. The render methods split the count into digits for
 * TextRenderer.layoutTime. formatElapsed and formatRemaining share cachedSeconds and
 * remainingBuffer, and renderElapsed and renderRemaining share lastFormatted and elapsedFrame, so
 * each pair rebuilds only when the value differs from the last one either of them produced.
 */
package com.quaveto.game_core;

import com.zenneTia.gl.font.ImageData;
import com.zenneTia.gl.font.TextRenderer;

public final class GameClock
{
  public static float deltaTime;
  public static int elapsedSeconds;
  public static int timeLimit;
  public static int elapsedCycles;
  public static long elapsedMillis;
  public static boolean tickPending;
  /**
   * Milliseconds not yet counted as a whole second.
   */
  private static float accumulator;
  private static String timeText;
  /**
   * Value last written to remainingBuffer; reset sets it to -1 so the next format call always
   * rebuilds.
   */
  private static int cachedSeconds;
  private static StringBuffer elapsedBuffer = new StringBuffer().append("00:00");
  
  private static StringBuffer remainingBuffer = new StringBuffer().append("00:00");
  private static ImageData elapsedFrame;
  private static ImageData remainingFrame;
  /**
   * Value last laid out into elapsedFrame; a null frame forces the first layout regardless of this
   * value.
   */
  private static int lastFormatted;
  /**
   * Scratch digit arrays, ones digit at index 0 and tens at index 1, reused by all three render
   * methods.
   */
  private static int secondDigits[] = new int[2];
  private static int minuteDigits[] = new int[2];
  
  /**
   * Several seconds passing between calls still yield a single true.
   */
  public static final boolean consumeTick()
  {
    boolean b = false;
    if (tickPending)
    {
      tickPending = false;
      b = true;
    }
    return b;
  }
  
  public static final void setTimeLimit(int secs)
  {
    timeLimit = secs;
    // Setting a limit restarts the count, so elapsed time starts over at zero.
    reset();
  }
  
  public static void reset()
  {
    elapsedCycles = (elapsedSeconds = 0);
    accumulator = 0.0F;
    elapsedMillis = 0L;
    cachedSeconds = -1;
    
    tickPending = false;
  }
  
  public static void advance(float dt)
  {
    deltaTime = dt;
    accumulator += dt;
    // The cast drops the fraction on each step: with dt = 16.7, elapsedMillis grows by 16 while
    // the accumulator keeps the full 16.7.
    elapsedMillis = ((long)(elapsedMillis + dt));
    // At most one second is counted per call, and the comparison is strict. Accumulator 990 plus
    // dt 16 gives 1006, one tick, and 6 carried over.
    if (accumulator > 1000.0F)
    {
      tickPending = true;
      accumulator -= 1000.0F;
      elapsedSeconds += 1;
      elapsedCycles += 1;
    }
  }
  
  public static String formatRange(int start, int end)
  {
    int total = end - start;
    // A negative span is clamped to zero, giving "00:00".
    if (total < 0) {
      total = 0;
    }
    // Example: 3725 seconds gives hours 1, minutes 62 - 60 = 2 and seconds 5, producing "02:05:1".
    int hours = total / 3600;
    int minutes = total / 60 - hours * 60;
    int seconds = total - (hours * 3600 + minutes * 60);
    
    // Shares elapsedBuffer with formatTime; the returned String is a separate copy, so later calls
    // do not change it.
    elapsedBuffer.setLength(0);
    if (minutes < 10) {
      elapsedBuffer.append("0" + (minutes < 0 ? 0 : minutes));
    } else {
      elapsedBuffer.append("" + minutes);
    }
    elapsedBuffer.append(':');
    if (seconds < 10) {
      elapsedBuffer.append("0" + (seconds < 0 ? 0 : seconds));
    } else {
      elapsedBuffer.append("" + seconds);
    }
    if (hours > 0)
    {
      elapsedBuffer.append(':');
      if (hours < 10) {
        elapsedBuffer.append(hours);
      } else {
        elapsedBuffer.append("" + hours);
      }
    }
    return elapsedBuffer.toString();
  }
  
  /**
   * Unlike formatRange there is no clamp. -5 gives minutes 0 and seconds -5, which the branches
   * below print as "00:00".
   */
  public static String formatTime(int secs)
  {
    int hours = secs / 3600;
    int minutes = secs / 60 - hours * 60;
    int seconds = secs - (hours * 3600 + minutes * 60);
    
    elapsedBuffer.setLength(0);
    if (minutes < 10) {
      elapsedBuffer.append("0" + (minutes < 0 ? 0 : minutes));
    } else {
      elapsedBuffer.append("" + minutes);
    }
    elapsedBuffer.append(':');
    if (seconds < 10) {
      elapsedBuffer.append("0" + (seconds < 0 ? 0 : seconds));
    } else {
      elapsedBuffer.append("" + seconds);
    }
    if (hours > 0)
    {
      elapsedBuffer.append(':');
      if (hours < 10) {
        elapsedBuffer.append(hours);
      } else {
        elapsedBuffer.append("" + hours);
      }
    }
    return elapsedBuffer.toString();
  }
  
  public static String formatElapsed()
  {
    int time = elapsedSeconds;
    if (cachedSeconds != time)
    {
      int hours = time / 3600;
      int minutes = time / 60 - hours * 60;
      int seconds = time - (hours * 3600 + minutes * 60);
      
      remainingBuffer.delete(0, remainingBuffer.length());
      if (minutes < 10) {
        remainingBuffer.append("0" + (minutes < 0 ? 0 : minutes));
      } else {
        remainingBuffer.append("" + minutes);
      }
      remainingBuffer.append(':');
      if (seconds < 10) {
        remainingBuffer.append("0" + (seconds < 0 ? 0 : seconds));
      } else {
        remainingBuffer.append("" + seconds);
      }
      if (hours > 0)
      {
        remainingBuffer.append(':');
        if (hours < 10) {
          remainingBuffer.append(hours);
        } else {
          remainingBuffer.append("" + hours);
        }
      }
      cachedSeconds = time;
    }
    timeText = remainingBuffer.toString();
    return timeText;
  }
  
  public static String formatRemaining()
  {
    // Goes negative once elapsedSeconds passes timeLimit, and negative minutes and seconds are
    // each printed as 00.
    int time = timeLimit - elapsedSeconds;
    if (cachedSeconds != time)
    {
      int hours = time / 3600;
      int minutes = time / 60 - hours * 60;
      int seconds = time - (hours * 3600 + minutes * 60);
      
      remainingBuffer.delete(0, remainingBuffer.length());
      if (minutes < 10) {
        remainingBuffer.append("0" + (minutes < 0 ? 0 : minutes));
      } else {
        remainingBuffer.append("" + minutes);
      }
      remainingBuffer.append(':');
      if (seconds < 10) {
        remainingBuffer.append("0" + (seconds < 0 ? 0 : seconds));
      } else {
        remainingBuffer.append("" + seconds);
      }
      if (hours > 0)
      {
        remainingBuffer.append(':');
        if (hours < 10) {
          remainingBuffer.append(hours);
        } else {
          remainingBuffer.append("" + hours);
        }
      }
      cachedSeconds = time;
    }
    timeText = remainingBuffer.toString();
    return timeText;
  }
  
  public static int getElapsedCycles()
  {
    return elapsedCycles;
  }
  
  public static int getElapsedSeconds()
  {
    return elapsedSeconds;
  }
  
  public static int getRemaining()
  {
    // Negative once the limit has been passed.
    return timeLimit - elapsedSeconds;
  }
  
  public static int getTimeLimit()
  {
    return timeLimit;
  }
  
  public static ImageData renderRemaining(TextRenderer renderer)
  {
    int time = timeLimit - elapsedSeconds;
    if (lastFormatted != time || elapsedFrame == null)
    {
      lastFormatted = time;
      int hours = time / 3600;
      int minutes = time / 60 - hours * 60;
      int seconds = time - (hours * 3600 + minutes * 60);
      if (minutes < 10)
      {
        minuteDigits[0] = (minutes < 0 ? 0 : minutes);
        minuteDigits[1] = 0;
      }
      else
      {
        minuteDigits[0] = (minutes % 10);
        minuteDigits[1] = (minutes / 10);
      }
      // Example: 47 seconds fills secondDigits with {7, 4}, and 5 seconds gives {5, 0}.
      if (seconds < 10)
      {
        secondDigits[0] = (seconds < 0 ? 0 : seconds);
        secondDigits[1] = 0;
      }
      else
      {
        secondDigits[0] = (seconds % 10);
        secondDigits[1] = (seconds / 10);
      }
      // The previous frame is passed to layoutTime, and whatever it returns becomes the cached
      // frame.
      elapsedFrame = renderer.layoutTime(hours, minuteDigits, secondDigits, elapsedFrame);
    }
    return elapsedFrame;
  }
  
  public static ImageData renderElapsed(TextRenderer renderer)
  {
    if (lastFormatted != elapsedSeconds || elapsedFrame == null)
    {
      lastFormatted = elapsedSeconds;
      int hours = elapsedSeconds / 3600;
      int minutes = elapsedSeconds / 60 - hours * 60;
      int seconds = elapsedSeconds - (hours * 3600 + minutes * 60);
      if (minutes < 10)
      {
        minuteDigits[0] = (minutes < 0 ? 0 : minutes);
        minuteDigits[1] = 0;
      }
      else
      {
        minuteDigits[0] = (minutes % 10);
        minuteDigits[1] = (minutes / 10);
      }
      if (seconds < 10)
      {
        secondDigits[0] = (seconds < 0 ? 0 : seconds);
        secondDigits[1] = 0;
      }
      else
      {
        secondDigits[0] = (seconds % 10);
        secondDigits[1] = (seconds / 10);
      }
      elapsedFrame = renderer.layoutTime(hours, minuteDigits, secondDigits, elapsedFrame);
    }
    return elapsedFrame;
  }
  
  /**
   * Always lays out without caching and writes remainingFrame, leaving the elapsedFrame cache of
   * the other two render methods intact. It does overwrite the shared digit arrays.
   */
  public static ImageData renderTime(TextRenderer renderer, int secs)
  {
    int hours = secs / 3600;
    int minutes = secs / 60 - hours * 60;
    int seconds = secs - (hours * 3600 + minutes * 60);
    if (minutes < 10)
    {
      minuteDigits[0] = (minutes < 0 ? 0 : minutes);
      minuteDigits[1] = 0;
    }
    else
    {
      minuteDigits[0] = (minutes % 10);
      minuteDigits[1] = (minutes / 10);
    }
    if (seconds < 10)
    {
      secondDigits[0] = (seconds < 0 ? 0 : seconds);
      secondDigits[1] = 0;
    }
    else
    {
      secondDigits[0] = (seconds % 10);
      secondDigits[1] = (seconds / 10);
    }
    remainingFrame = renderer.layoutTime(hours, minuteDigits, secondDigits, remainingFrame);
    return remainingFrame;
  }
}
