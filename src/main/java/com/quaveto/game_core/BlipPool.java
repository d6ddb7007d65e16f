/*
 * Keeps RadarBlip references in an array that grows one slot at a time. add first fills any null
 * slot, and only when none is free does it raise count and call resize with the new count. clear
 * nulls every slot but keeps the array. resize copies the overlapping prefix into a new array and
 * clamps count to the new size.
 */
package com.quaveto.game_core;

public class BlipPool
{
  private RadarBlip[] items;
  private int count = 0;
  private int capacity;
  
  public BlipPool()
  {
    this.capacity = 0;
  }
  
  public BlipPool(int nsize)
  {
    resize(nsize);
  }
  
  public void clear()
  {
    if (this.items == null)
    {
      this.capacity = (this.count = 0);
    }
    else
    {
      int i = this.items.length;
      while (--i >= 0) {
        this.items[i] = null;
      }
      this.count = 0;
    }
  }
  
  /**
   * Resizing to 0 drops the array entirely, and resizing to the current capacity does nothing.
   * Otherwise only the first min(old, new) entries carry over.
   */
  public void resize(int nsize)
  {
    if (nsize == 0)
    {
      clear();
      this.capacity = 0;
      this.items = null;
      return;
    }
    if (nsize == this.capacity) {
      return;
    }
    RadarBlip[] ntable = new RadarBlip[nsize];
    if (this.items != null)
    {
      int i;
      if (nsize > this.capacity)
      {
        if (ntable.length > 40)
        {
          System.arraycopy(this.items, 0, ntable, 0, this.items.length);
        }
        else
        {
          i = this.items.length;
          while (--i >= 0)
          {
            ntable[i] = this.items[i];
            this.items[i] = null;
          }
        }
      }
      else if (ntable.length > 40)
      {
        System.arraycopy(this.items, 0, ntable, 0, ntable.length);
      }
      else
      {
        i = ntable.length;
        while (--i >= 0)
        {
          ntable[i] = this.items[i];
          this.items[i] = null;
        }
      }
    }
    if (this.count > nsize) {
      this.count = nsize;
    }
    this.capacity = nsize;
    this.items = ntable;
  }
  
  /**
   * Example: capacity 4 with all four slots filled makes the scan find no null, so count becomes
   * 5, resize(5) copies the four blips, and the new blip goes to index 4.
   */
  public void add(RadarBlip t)
  {
    if (this.items != null)
    {
      int i = 0;
      int k = this.items.length;
      while (i < k)
      {
        if (this.items[i] == null)
        {
          this.items[i] = t;
          this.count += 1;
          return;
        }
        i++;
      }
    }
    this.count += 1;
    if (this.count > this.capacity) {
      resize(this.count);
    }
    this.items[(this.count - 1)] = t;
  }
  
  public RadarBlip[] getItems()
  {
    return this.items;
  }
  
  public int getCount()
  {
    return this.count;
  }
}
