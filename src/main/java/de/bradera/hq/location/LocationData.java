/*
 * Mutable holder for one location's position, velocity, spin, acceleration, turn and time stamp,
 * used as a snapshot and as a copy source. set copies every part, or with flags only the chosen
 * parts. The accessors hand out the live internal objects.
 */
package de.bradera.hq.location;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

public class LocationData implements LocationConstants {
    private final Matrix4f mPosition = new Matrix4f();
    private final Vector3f mVelocity = new Vector3f();
    private final Vector3f mSpin = new Vector3f();
    private final Vector3f mAcceleration = new Vector3f();
    private final Vector3f mTurn = new Vector3f();
    /**
     * Stays -1 until a time stamp is copied in or set.
     */
    private long mTimeStamp = -1;

    public LocationData() {
        // A new Matrix4f is all zeros, so position is made identity here. The vectors already
        // start at zero.
        mPosition.setIdentity();
    }

    public LocationData(LocationData locationData) {
        set(locationData);
    }

    public final long getTimeStamp() {
        return mTimeStamp;
    }

    public final void setTimeStamp(long mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public final void set(LocationData d) {
        mPosition.set(d.position());
        mVelocity.set(d.velocity());
        mSpin.set(d.spin());
        mAcceleration.set(d.acceleration());
        mTurn.set(d.turn());
        mTimeStamp = d.getTimeStamp();
    }

    /**
     * Copies only the parts whose flags are set; e.g. flags 5 copies position and spin. The time
     * stamp is copied whatever the flags are.
     */
    public final void set(LocationData d, int flags) {
        if (0 != (flags & POSITION)) {
            mPosition.set(d.position());
        }
        if (0 != (flags & VELOCITY)) {
            mVelocity.set(d.velocity());
        }
        if (0 != (flags & SPIN)) {
            mSpin.set(d.spin());
        }
        if (0 != (flags & ACCELERATION)) {
            mAcceleration.set(d.acceleration());
        }
        if (0 != (flags & TURN)) {
            mTurn.set(d.turn());
        }
        mTimeStamp = d.getTimeStamp();
    }

    /**
     * Returns the internal matrix itself, not a copy, so writes through it change this data.
     */
    public final Matrix4f position() {
        return mPosition;
    }

    public final Vector3f velocity() {
        return mVelocity;
    }

    public final Vector3f spin() {
        return mSpin;
    }

    public final Vector3f acceleration() {
        return mAcceleration;
    }

    public final Vector3f turn() {
        return mTurn;
    }
}
