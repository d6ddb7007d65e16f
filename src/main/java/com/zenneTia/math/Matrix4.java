package com.zenneTia.math;

/**
 * Represents a 4 x 4 transformation matrix.
 *
 */
public final class Matrix4
{
    private static final Matrix4 IDENTITY = new Matrix4();

    /**
     * Shared static scratch vectors make setLookAt unsafe to run on several threads at once.
     */
    private static final Vector3 scratchA = new Vector3(), scratchB = new Vector3(), scratchC = new Vector3();


    public final float[] values = new float[16];


    /**
     * Sets this transform matrix to the identity matrix.
     */
    public Matrix4()
    {
        setIdentity();
    }

    /**
     * Sets this transform matrix to the identity matrix.
     *
     * Flat array numbering:
     * 0, 1, 2, 3
     * 4, 5, 6, 7
     * 8, 9, 10, 11
     * 12, 13, 14, 15
     */
    public void setIdentity()
    {
        values[0] = 1.0f;
        values[1] = 0.0f;
        values[2] = 0.0f;
        values[3] = 0.0f;
        values[4] = 0.0f;
        values[5] = 1.0f;
        values[6] = 0.0f;
        values[7] = 0.0f;
        values[8] = 0.0f;
        values[9] = 0.0f;
        values[10] = 1.0f;
        values[11] = 0.0f;
        values[12] = 0.0f;
        values[13] = 0.0f;
        values[14] = 0.0f;
        values[15] = 1.0f;
    }


    public void set(Matrix4 mat)
    {
        final float[] v = mat.values;
        values[0] = v[0];
        values[1] = v[1];
        values[2] = v[2];
        values[3] = v[3];
        values[4] = v[4];
        values[5] = v[5];
        values[6] = v[6];
        values[7] = v[7];
        values[8] = v[8];
        values[9] = v[9];
        values[10] = v[10];
        values[11] = v[11];
        values[12] = v[12];
        values[13] = v[13];
        values[14] = v[14];
        values[15] = v[15];
    }


    public void setLookAt(Vector3 eye, Vector3 center, Vector3 up)
    {
        // The normalized view direction becomes the third row.
        Vector3.subtract(center, eye, scratchC);
        scratchC.normalize();

        scratchB.set(up); // Up
        scratchB.normalize();

        // Get a horizontal vector perpendicular to the center vector
        Vector3.cross(scratchB, scratchC, scratchA);
        scratchA.normalize(); // x or right vector

        // cross map the new right vector x, and center z to get y or up
        Vector3.cross(scratchC, scratchA, scratchB);
        scratchB.normalize(); // y vector

        // Basis vectors are written as rows 0-2 with no translation; the eye position only feeds
        // the direction.
        values[0] = scratchA.x;
        values[1] = scratchA.y;
        values[2] = scratchA.z;
        values[3] = 0.0f;
        values[4] = scratchB.x;
        values[5] = scratchB.y;
        values[6] = scratchB.z;
        values[7] = 0.0f;
        values[8] = scratchC.x;
        values[9] = scratchC.y;
        values[10] = scratchC.z;
        values[11] = 0.0f;
        values[12] = 0.0f;
        values[13] = 0.0f;
        values[14] = 0.0f;
        values[15] = 1.0f;
    }

}
