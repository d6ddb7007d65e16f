/*
 * Mutable holder for a float ratio and an int count, with no behavior.
 */
package com.quaveto.game_core;

public class ValueHolder
{
  public float ratio;
  public int count;
}
