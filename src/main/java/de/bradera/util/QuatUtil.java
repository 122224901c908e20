package de.bradera.util;

import javax.vecmath.Quat4f;

/**
 * Helpers for quaternions.
 */
public final class QuatUtil
{
    private QuatUtil()
    {
    }
    
    /**
     * Spherical linear interpolation: q1 becomes the orientation that lies alpha of the way from q1
     * to q2 (0 leaves q1, 1 gives q2), as a unit quaternion.
     */
    public static void slerp(Quat4f q1, Quat4f q2, float alpha)
    {
        // q1 is changed in place; callers keep a copy if they still need the start orientation.
        q1.interpolate(q2, alpha);
        // interpolate doesn't keep the length, and a longer quaternion would scale the rotation
        q1.normalize();
    }
}
