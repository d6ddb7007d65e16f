/*
 * Mutable rectangle given as left/top origin plus width and height, used as a clip-stack entry.
 */
package com.zenneTia.gl;

/**
 * Represents a clip rectangle.
 */
public class ClipRect {
  public int left;
  public int top;
  public int width;
  public int height;
  
  public void set(int left, int top, int width, int height){
    this.left = left;
    this.top = top;
    this.width = width;
    this.height = height;
  }
}
