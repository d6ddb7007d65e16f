/*
 * Screen rectangle and iconSprites index of one radar marker, with its owning Radar.
 */
package com.quaveto.game_core;

class RadarBlip
{
  public float x;
  public float y;
  public float width;
  public float height;
  public int type;
  final Radar owner;
  
  RadarBlip(Radar radar)
  {
    this.owner = radar;
  }
}
