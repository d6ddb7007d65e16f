/*
 * Holds a rectangle as left, top, width and height and tests points against it. Every test is
 * strict, so edges count as outside: with left 10 and width 20 only x from 11 to 29 passes.
 * containsScreenPoint first maps raw screen input through ScreenConfig.
 */
package com.zenneTia.menu.base;

import com.zenneTia.appframe.lifecycle.ScreenConfig;

public class Bounds
{
    public void set(int left, int top, int width, int height)
    {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    public boolean containsScreenPoint(int screenX, int screenY)
    {
        int screen_x = ScreenConfig.scaleX(screenX);
        int screen_y = ScreenConfig.scaleY(screenY);
        return screen_x > left && screen_y > top && screen_x < (left + width) && screen_y < (top + height);
    }

    /**
     * Shifts the origin by the offsets and extends only the right and bottom edges by the border
     * sizes.
     */
    public boolean containsWithOffset(int x, int y, int offSetX, int offSetY, int borderWidth, int borderHeight)
    {
        return x > (left + offSetX) && y > (top + offSetY) && x < ((left + offSetX) + width + borderWidth)
                && y < ((top + offSetY) + height + borderHeight);
    }

    public boolean contains(int x, int y)
    {
        return x > left && y > top && x < (left + width) && y < (top + height);
    }

    /** set under the name the menus call it by. */
    public void setBounds(int left, int top, int width, int height)
    {
        set(left, top, width, height);
    }

    public void setPosition(int left, int top)
    {
        this.left = left;
        this.top = top;
    }

    public void setTop(int top)
    {
        this.top = top;
    }

    public int top;

    public int left;

    public int width;

    public int height;
}
