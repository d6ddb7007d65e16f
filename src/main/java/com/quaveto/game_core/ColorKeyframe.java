/*
 * Mutable RGBA color plus a duration; construction and resetColor set opaque white and leave
 * duration unchanged.
 */
package com.quaveto.game_core;

public class ColorKeyframe
{
  public float red;
  public float green;
  public float blue;
  public float alpha;
  public float duration;
  
  public ColorKeyframe()
  {
    resetColor();
  }
  
  public void resetColor()
  {
    this.red = 1.0F;
    this.green = 1.0F;
    this.blue = 1.0F;
    this.alpha = 1.0F;
  }
}
