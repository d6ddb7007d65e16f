/*
 * Holds a rotation as a quaternion with vector part x, y, z and real part w, starting as the
 * identity (0, 0, 0, 1). It can be built from Euler angles, an axis and angle, or the rotation
 * part of a 4 x 4 array, and can be written out as a Matrix4 in either of two transposed layouts.
 * Products are taken in place through static scratch quaternions: rotateInto chains conjugateInto,
 * rotate and multiply on one shared scratch object. That scratch state is shared by every
 * instance, so these calls must not overlap across threads.
 */
package com.zenneTia.math;

/**
* A class for quaternions.
*
*/
public final class Quaternion
{
    private static final Vector3 scratchV1 = new Vector3(), scratchV2 = new Vector3(),
            scratchV3 = new Vector3(), scratchV4 = new Vector3(), scratchV5 = new Vector3();

    /**
     * multiply builds its result in scratchQ1, and rotateInto works in scratchQ2 and then calls
     * multiply, so the two must stay separate objects.
     */
    private static final Quaternion scratchQ1 = new Quaternion(), scratchQ2 = new Quaternion();


    public float x = 0f;
    public float y = 0f;
    public float z = 0f;
    /** The real component of the quaternion. */
    public float w = 1f;


    /** Normalize this quaternion so that x*x + y*y + z * z + w * w == 1. */
    public void normalize() {
        // A zero-length quaternion is left as it is rather than being divided by zero.
        float length = (float) Math.sqrt(this.x * this.x + this.y * this.y + this.z * this.z + this.w * this.w);
        // only normalize if not "equal" to 0
        if (length > 0.0f) {
            float oolen = 1.0f / length;
            this.x *= oolen;
            this.y *= oolen;
            this.z *= oolen;
            this.w *= oolen;
        }
    }


    /**
     * Uses half angles throughout; for example, roll = pitch = 0 and yaw = pi give cy = 0 and sy =
     * 1, hence w = 0, x = 0, y = 0, z = 1.
     */
    public void setEuler(float roll, float pitch, float yaw)
    {
        float cy = (float)Math.cos(yaw * 0.5);
        float sy = (float)Math.sin(yaw * 0.5);

        float cp = (float)Math.cos(pitch * 0.5);
        float sp = (float)Math.sin(pitch * 0.5);

        float cr = (float)Math.cos(roll * 0.5);
        float sr = (float)Math.sin(roll * 0.5);

        float cpcy = cp * cy, spsy = sp * sy;
        w = cr * cpcy + sr * spsy;
        x = sr * cpcy - cr * spsy;
        y = cr * sp * cy + sr * cp * sy;
        z = cr * cp * sy - sr * sp * cy;
    }


    /**
     * The axis is not normalized here, so only a unit axis gives a unit quaternion; for example,
     * angle pi about (0, 0, 1) gives w of about 0 and z = 1.
     */
    public void setAxisAngle(float x, float y, float z, float angle)
    {
        float fHalfAngle = 0.5f * angle;
        float fSin = (float)Math.sin(fHalfAngle);
        this.w = (float)Math.cos(fHalfAngle);
        this.x = fSin * x;
        this.y = fSin * y;
        this.z = fSin * z;
    }


    /**
     * Expects a unit quaternion and overwrites all 16 values. A quarter turn about z (w = z =
     * sqrt(0.5)) gives values[1] = 1 and values[4] = -1.
     */
    public void toMatrix(Matrix4 mat)
    {
        final float xx = x * x;
        final float yy = y * y;
        final float zz = z * z;
        final float xy = x * y;
        final float xz = x * z;
        final float yz = y * z;
        final float wx = w * x;
        final float wy = w * y;
        final float wz = w * z;

        // This calculation would be a lot more complicated for non-unit length quaternions
        mat.values[0] = 1.0f - 2.0f * (yy + zz);
        mat.values[1] = 2.0f * (xy + wz);
        mat.values[2] = 2.0f * (xz - wy);
        mat.values[3] = 0.0f;

        mat.values[4] = 2.0f * (xy - wz);
        mat.values[5] = 1.0f - 2.0f * (xx + zz);
        mat.values[6] = 2.0f * (yz + wx);
        mat.values[7] = 0.0f;

        mat.values[8] = 2.0f * (xz + wy);
        mat.values[9] = 2.0f * (yz - wx);
        mat.values[10] = 1.0f - 2.0f * (xx + yy);
        mat.values[11] = 0.0f;

        mat.values[12] = 0.0f;
        mat.values[13] = 0.0f;
        mat.values[14] = 0.0f;
        mat.values[15] = 1.0f;
    }

    /**
     * Writes the same rotation mirrored across the diagonal, so the same quarter turn about z
     * gives values[4] = 1 and values[1] = -1.
     */
    public void toMatrixTransposed(Matrix4 mat)
    {
        final float xx = x * x;
        final float yy = y * y;
        final float zz = z * z;
        final float xy = x * y;
        final float xz = x * z;
        final float yz = y * z;
        final float wx = w * x;
        final float wy = w * y;
        final float wz = w * z;

        // This calculation would be a lot more complicated for non-unit length quaternions
        mat.values[0] = 1.0f - 2.0f * (yy + zz);
        mat.values[4] = 2.0f * (xy + wz);
        mat.values[8] = 2.0f * (xz - wy);
        mat.values[12] = 0.0f;

        mat.values[1] = 2.0f * (xy - wz);
        mat.values[5] = 1.0f - 2.0f * (xx + zz);
        mat.values[9] = 2.0f * (yz + wx);
        mat.values[13] = 0.0f;

        mat.values[2] = 2.0f * (xz + wy);
        mat.values[6] = 2.0f * (yz - wx);
        mat.values[10] = 1.0f - 2.0f * (xx + yy);
        mat.values[14] = 0.0f;

        mat.values[12] = 0.0f;
        mat.values[13] = 0.0f;
        mat.values[14] = 0.0f;
        mat.values[15] = 1.0f;
    }


    /**
     * Negates only the vector part; for a unit quaternion the result is its inverse.
     */
    public void conjugateInto(Quaternion out)
    {
        out.w = w;
        out.x = -x;
        out.y = -y;
        out.z = -z;
    }

    /** Calculates dot product of this quaternion and another
    * @param q2 The other quaternion
    * @return The dotproduct as a float
    */
    public float dot(Quaternion q2)
    {
        return (x * q2.x + y * q2.y + z * q2.z + w * q2.w);
    }

    public void set(Quaternion q)
    {
        this.x = q.x;
        this.y = q.y;
        this.z = q.z;
        this.w = q.w;
    }

    /**
     * Forms the Hamilton product this * q in scratchQ1 before copying it back, so q may be this
     * itself. Example: x = 1 times y = 1 (both with w = 0) gives z = 1. Returns this so that calls
     * can be chained.
     */
    public Quaternion multiply(Quaternion q)
    {
        scratchQ1.x = this.w * q.x + this.x * q.w + (this.y * q.z - this.z * q.y);
        scratchQ1.y = this.w * q.y + this.y * q.w - (this.x * q.z - this.z * q.x);
        scratchQ1.z = this.w * q.z + this.z * q.w + (this.x * q.y - this.y * q.x);
        scratchQ1.w = this.w * q.w - (this.x * q.x + this.y * q.y + this.z * q.z);
        this.set(scratchQ1);
        return this;
    }


    // Computes conjugate * v * this and writes the vector part into out
    public void rotateInto(Vector3 v, Vector3 out)
    {
        // rotate turns the conjugate into conjugate * (v, 0), and multiply then appends this. With
        // a quarter turn about z, v = (1, 0, 0) gives out = (0, -1, 0). out may be v, because v is
        // fully read before out is written.
        this.conjugateInto(scratchQ2);
        scratchQ2.rotate(v);
        scratchQ2.multiply(this);
        out.x = scratchQ2.x;
        out.y = scratchQ2.y;
        out.z = scratchQ2.z;
    }



    /**
     * Interpolates from this (alpha 0) toward q (alpha 1). alpha = 0 gives sclp = 1 and sclq = 0,
     * so out equals this. out may be this or q, because each output component reads only the
     * matching input components.
     */
    public void slerp(Quaternion q, float alpha, Quaternion out)
    {
        // Calculate cosine
        float cosom = dot(q);

        float sclp, sclq;

        // Fall back to linear interpolation when the quaternions are nearly parallel
        if(1.0 - Math.abs(cosom) >= 0.00000011920928955078125f)
        {
            // omega is taken from |cos| so that it matches the sign flip below.
            final double omega = Math.acos(Math.abs(cosom));
            final double sinom = 1d / Math.sin(omega);
            sclp = (float)(Math.sin((1.0 - alpha) * omega) * sinom);
            sclq = (float)(Math.sin(alpha * omega) * sinom);
        }
        else
        {
            // Plain linear weights do not keep unit length; the result is not normalized here.
            sclp = 1.0f - alpha;
            sclq = alpha;
        }

        // Adjust signs if necessary
        if(cosom < 0.0)
        {
            out.x = sclp * this.x - sclq * q.x;
            out.y = sclp * this.y - sclq * q.y;
            out.z = sclp * this.z - sclq * q.z;
            out.w = sclp * this.w - sclq * q.w;

        }
        else
        {
            out.x = sclp * this.x + sclq * q.x;
            out.y = sclp * this.y + sclq * q.y;
            out.z = sclp * this.z + sclq * q.z;
            out.w = sclp * this.w + sclq * q.w;
        }
    }


    /**
     * Reads the element at (r, c) as mat[r * 4 + c], matching the layout from toMatrixTransposed:
     * for its output, mat[9] - mat[6] = 4wx.
     */
    public void fromMatrix(float mat[])
    {
        int nxt[] = {1, 2, 0};
        float tr = mat[0] + mat[5] + mat[10];
        // For a unit rotation tr = 4w^2 - 1, so tr > 0 means |w| > 0.5 and the divisor 0.5 / s2 is
        // well away from zero.
        if (tr > 0)
        {
            float s2 = (float)Math.sqrt(tr+1.0);
            this.w = s2 / 2.0f;
            s2 = 0.5f / s2;
            this.x = (mat[9] - mat[6]) * s2;
            this.y = (mat[2] - mat[8]) * s2;
            this.z = (mat[4] - mat[1]) * s2;
        }
        else
        {
            // Otherwise the largest diagonal entry i gives the largest component. nxt cycles i to
            // j and k. For a half turn about x (diagonal 1, -1, -1), i = 0, s = 2, so x = 1 and
            // every other component is 0.
            int i = mat[5] > mat[0] ? 1 : 0;
            i = mat[10] > mat[i * 4 + i] ? 2 : i;

            int j = nxt[i];
            int k = nxt[j];

            float s = (float)Math.sqrt(mat[i * 4 + i] - (mat[j * 4 + j] + mat[k * 4 + k]) + 1.0);
            float q[] = new float[4];
            q[i] = s * 0.5f;
            // Guards against s = 0, which would otherwise make the off-diagonal terms divide by
            // zero.
            if (s != 0)
                s = 0.5f / s;
            q[3] = (mat[k * 4 + j] - mat[j * 4 + k]) * s;
            q[j] = (mat[j * 4 + i] + mat[i * 4 + j]) * s;
            q[k] = (mat[k * 4 + i] + mat[i * 4 + k]) * s;
            this.x = q[0];
            this.y = q[1];
            this.z = q[2];
            this.w = q[3];
        }
    }

    /**
     * Replaces this with this * (v, 0), treating v as a pure quaternion, where w1 is minus the dot
     * of the vector parts.
     */
    public void rotate(Vector3 v)
    {
        float x1 = this.w * v.x + this.y * v.z - this.z * v.y;
        float y1 = this.w * v.y + this.z * v.x - this.x * v.z;
        float z1 = this.w * v.z + this.x * v.y - this.y * v.x;
        float w1 = -(this.x * v.x + this.y * v.y + this.z * v.z);
        this.x = x1;
        this.y = y1;
        this.z = z1;
        this.w = w1;
    }

}
