/*
 * A mutable 3D float vector. Most operations change the vector in place or write into a
 * caller-supplied out vector, so callers can reuse instances instead of allocating new ones.
 */
package com.zenneTia.math;

public final class Vector3
{
    /** Scratch variables for use by classes when needed **/
    private static final Vector3 scratchA = new Vector3(), scratchB = new Vector3(), scratchC = new Vector3();
            
    public float x, y, z;

    public Vector3()
    {
        x = 0.0f;
        y = 0.0f;
        z = 0.0f;
    }

    public Vector3(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3(Vector3 v)
    {
        x = v.x;
        y = v.y;
        z = v.z;
    }

    /**
     * out may be u or v, since each component reads its inputs before writing.
     */
    public static void subtract(Vector3 u, Vector3 v, Vector3 out)
    {
        out.x = u.x - v.x;
        out.y = u.y - v.y;
        out.z = u.z - v.z;
    }

    public static void cross(Vector3 u, Vector3 v, Vector3 out)
    {
        out.x = u.y * v.z - u.z * v.y;
        out.y = -(u.x * v.z - u.z * v.x);
        out.z = u.x * v.y - u.y * v.x;
    }

    public void setZero()
    {
        x = 0.0f;
        y = 0.0f;
        z = 0.0f;
    }

    public void set(float x, float y, float z)
    {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void set(Vector3 v)
    {
        this.x = v.x;
        this.y = v.y;
        this.z = v.z;
    }

    public void subtractInto(Vector3 v, Vector3 out)
    {
        out.x = this.x - v.x;
        out.y = this.y - v.y;
        out.z = this.z - v.z;
    }

    public float length()
    {
        return (float)Math.sqrt((this.x * this.x) + (this.y * this.y) + (this.z * this.z));
    }

    public float dot(Vector3 v)
    {
        return this.x * v.x + this.y * v.y + this.z * v.z;
    }

    /**
     * Adds in place and returns this so that calls can be chained.
     */
    public Vector3 add(Vector3 v)
    {
        x += v.x;
        y += v.y;
        z += v.z;
        return this;
    }

    /**
     * A vector with length under 1e-5 is left unchanged, so a zero vector stays zero instead of
     * becoming NaN.
     */
    public void normalize()
    {
        final double normalizeEpsilon = 0.00001;
        final float norm = (float)Math.sqrt((x * x) + (y * y) + (z * z));
        if (norm < normalizeEpsilon)
            return;

        final float invNorm = 1.0f / norm;
        x *= invNorm;
        y *= invNorm;
        z *= invNorm;
    }

    /**
    * Calculates the distance between this vector and the given one
    * @param v The other vector
    * @return The distance, or NaN if v is null
    */
    public final float distance(Vector3 v)
    {
        if (v == null)
            return Float.NaN;
        float dx = x - v.x;
        float dy = y - v.y;
        float dz = z - v.z;
        return (float)Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /**
     * Compares exactly with ==, so 0.0f equals -0.0f and a NaN component never compares equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof Vector3)
        {
            Vector3 v = (Vector3)obj;
            return (x == v.x && y == v.y && z == v.z);
        }
        return false;
    }
}
