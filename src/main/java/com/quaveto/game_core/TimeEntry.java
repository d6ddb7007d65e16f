/*
 * One recorded sprite event with its start and duration in GameClock milliseconds.
 */
package com.quaveto.game_core;

import com.quaveto.sprite2.Sprite;

public final class TimeEntry
{
  Sprite event;
  long start;
  long duration;
}
