/*
 * Static helpers for random numbers, 16.16 fixed-point to float conversion, absolute values and
 * unpacking of a packed yzx int.
 */
package com.zenneTia.math;

public class MathUtils
{
    public static final int randomInt(int min, int max)
    {
        return (int)(Math.random()*(max-min)) + min;
    }

    //Random int from 0 (inclusive) to max (exclusive)
    public static final int randomBelow(int max)
    {
        return (int)(Math.random()*max);
    }

    public static final float randomFloat(float max)
    {
        return (float)Math.random()*max;
    }

    public static final float fixedToFloat(int fixed)
    {
        return (float) (fixed / 65536.0);
    }

    //returns the absolute value
    public static final int absInt(int n)
    {
        // Branch-free: n >> 31 is -1 for negatives, so the bits flip and 1 is added back;
        // Integer.MIN_VALUE comes back unchanged.
        return (n ^ (n >> 31)) - (n >> 31);
    }

    public static final float abs(float x)
    {
        return (x < 0) ? -x : x;
    }

    /**
     * x comes from bits 11-15 times 8, y from bits 5-10 times 4 and z from bits 0-4 times 8, so
     * 2081 unpacks to 8, 4, 8.
     */
    public static final int unpackBlockX(int yzx) { return (((yzx >> 11) & 31) << 3);}
    public static final int unpackBlockY(int yzx) { return (((yzx >> 5) & 63) << 2);}
    public static final int unpackBlockZ(int yzx) { return (((yzx ) & 31) << 3);}
}
