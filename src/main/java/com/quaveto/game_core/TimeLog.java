/*
 * Logs sprite events in order, each with GameClock.elapsedMillis as its start. Each record fills
 * in the previous entry's duration, and clear moves entries to freeEntries for reuse.
 */
package com.quaveto.game_core;

import com.zenneTia.h.collections.ObjectList;
import com.quaveto.sprite2.Sprite;

public final class TimeLog
{
  public static final ObjectList entries = new ObjectList();
  public static final ObjectList freeEntries = new ObjectList();
  
  public static long sumDurations(int count)
  {
    int size = entries.size();
    // Returns -1 when count is below 2 or above the number of entries.
    if ((count > size) || (count < 2)) {
      return -1L;
    }
    long sum = 0L;
    // Example: 5 entries and count 3 give a lower bound of 1, so entries 3, 2 and 1 are summed.
    // Count 5 clamps the bound to 0 and sums four entries.
    if ((size -= count + 1) < 0) {
      size = 0;
    }
    // the newest entry has no duration yet, so summing starts below it
    int i = entries.size() - 1;
    while (--i >= size)
    {
      TimeEntry element = (TimeEntry)entries.get(i);
      sum += element.duration; }
    return sum;
  }
  
  public static void clear()
  {
    while (!entries.isEmpty()) {
      freeEntries.add(entries.pop());
    }
    entries.clear();
  }
  
  public static void record(Sprite event)
  {
    TimeEntry current;
    if (!freeEntries.isEmpty()) {
      current = (TimeEntry)freeEntries.pop();
    } else {
      current = new TimeEntry();
    }
    current.event = event;
    current.start = GameClock.elapsedMillis;
    if (!entries.isEmpty())
    {
      TimeEntry prev = (TimeEntry)entries.get(entries.size() - 1);
      prev.duration = (current.start - prev.start);
    }
    entries.add(current);
  }
}
