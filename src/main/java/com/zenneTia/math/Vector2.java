/*
 * A mutable 2D float vector. add and subtract write into an out parameter, which may be either
 * input; divide and set change the vector in place.
 */
package com.zenneTia.math;

public class Vector2
{		
	private static final Vector2 scratchA = new Vector2(), scratchB = new Vector2(), scratchC = new Vector2();
	            
    public float y, x;

    public Vector2()
    {
        x = 0.0f;
        y = 0.0f;
    }

    public Vector2(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    public final static void subtract(Vector2 p, Vector2 q, Vector2 out)
    {
        out.x = p.x - q.x;
        out.y = p.y - q.y;
    }

    public final static void add(Vector2 p, Vector2 q, Vector2 out)
    {
        out.x = p.x  + q.x;
        out.y = p.y + q.y;
    }

    /**
     * Dividing by zero follows float rules and gives infinities or NaN, not an exception.
     */
    public final void divide(float s)
    {
        this.x /= s;
        this.y /= s;
    }

    public final void set(float x, float y)
    {
        this.x = x;
        this.y = y;
    }
}
