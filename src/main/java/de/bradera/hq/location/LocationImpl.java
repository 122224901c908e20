/*
 * A location whose state lives in one LocationData and whose changes are framed by an UpdateLock.
 * startUpdate locks with a context and clears the change mask. Each setter checks the lock, writes
 * its value and ORs its flag into the mask. finishUpdate stamps the time if anything changed,
 * reports the mask to the owning Locations and unlocks. Getters read without taking the lock.
 */
package de.bradera.hq.location;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.util.UpdateLock;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

public class LocationImpl implements Location {
    private final Locations mLocations;
    private final UpdateLock mLock = new UpdateLock();
    private final LocationData mData = new LocationData();
    private Identity mIdentity;
    /**
     * Parts set since the last startUpdate; e.g. setPosition then setSpin gives 1 | 4 = 5.
     */
    private int mWhatChangedFlags = NOTHING;

    /**
     * Package-private: instances are built and registered by Locations.createLocation.
     */
    LocationImpl(Locations locations, Identity identity) {
        mLocations = locations;
        mIdentity = identity;
    }

    public final Identity getIdentity() {
        return mIdentity;
    }

    public synchronized void startUpdate(Object ctx) {
        mLock.lock(ctx);
        mWhatChangedFlags = NOTHING;
    }

    /**
     * If no setter was called, the old time stamp stays, yet listeners are still told, with flags
     * 0. The lock's owner is passed as the context. Unlocking comes after the notification, so
     * listeners run while the lock is still held.
     */
    public synchronized void finishUpdate(long tStp) {
        if (NOTHING != mWhatChangedFlags) {
            mData.setTimeStamp(tStp);
        }
        mLocations.notifyChanged(this, mWhatChangedFlags, mLock.getOwner());
        mLock.unlock();
    }

    public final long getTimeStamp() {
        return mData.getTimeStamp();
    }

    public final void setPosition(Matrix4f m) {
        mLock.verifyIsLocked();
        mData.position().set(m);
        mWhatChangedFlags |= POSITION;
    }

    public final void setVelocity(Vector3f v) {
        mLock.verifyIsLocked();
        mData.velocity().set(v);
        mWhatChangedFlags |= VELOCITY;
    }

    public final void setSpin(Vector3f v) {
        mLock.verifyIsLocked();
        mData.spin().set(v);
        mWhatChangedFlags |= SPIN;
    }

    public final void setAcceleration(Vector3f v) {
        mLock.verifyIsLocked();
        mData.acceleration().set(v);
        mWhatChangedFlags |= ACCELERATION;
    }

    public final void setTurn(Vector3f v) {
        mLock.verifyIsLocked();
        mData.turn().set(v);
        mWhatChangedFlags |= TURN;
    }

    /**
     * Also copies the time stamp from d, but finishUpdate replaces it because the mask is now
     * nonzero.
     */
    public final void setData(LocationData d) {
        mLock.verifyIsLocked();
        mData.set(d);
        mWhatChangedFlags |= ALL;
    }

    /**
     * Unlike the one-argument form, this leaves the time stamp alone. The flags are ORed into the
     * mask exactly as given.
     */
    public final void setData(LocationData d, int flags) {
        mLock.verifyIsLocked();
        if (0 != (flags & POSITION)) {
            mData.position().set(d.position());
        }
        if (0 != (flags & VELOCITY)) {
            mData.velocity().set(d.velocity());
        }
        if (0 != (flags & SPIN)) {
            mData.spin().set(d.spin());
        }
        if (0 != (flags & ACCELERATION)) {
            mData.acceleration().set(d.acceleration());
        }
        if (0 != (flags & TURN)) {
            mData.turn().set(d.turn());
        }
        mWhatChangedFlags |= flags;
    }

    /**
     * Returns a fresh copy, so callers cannot alter the stored state through it.
     */
    public final Matrix4f getPosition() {
        return new Matrix4f(mData.position());
    }

    public final Vector3f getVelocity() {
        return new Vector3f(mData.velocity());
    }

    public final Vector3f getSpin() {
        return new Vector3f(mData.spin());
    }

    public final Vector3f getAcceleration() {
        return new Vector3f(mData.acceleration());
    }

    public final Vector3f getTurn() {
        return new Vector3f(mData.turn());
    }

    public final LocationData getData() {
        return new LocationData(mData);
    }

    /**
     * Fills the caller's matrix instead of allocating a new one.
     */
    public final void getPosition(Matrix4f m) {
        m.set(mData.position());
    }

    public final void getVelocity(Vector3f v) {
        v.set(mData.velocity());
    }

    public final void getSpin(Vector3f v) {
        v.set(mData.spin());
    }

    public final void getAcceleration(Vector3f v) {
        v.set(mData.acceleration());
    }

    public final void getTurn(Vector3f v) {
        v.set(mData.turn());
    }

    public final void getData(LocationData d) {
        d.set(mData);
    }
}
