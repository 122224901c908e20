/*
 * Wraps another PlaneController and passes each control through until the damage reaches 100; from
 * then on it returns fixed broken positions and never fires.
 */
package com.fentanix.control;

public class DamagedPlaneController implements PlaneController {

    private static final float BROKEN_ELEVATOR = -0.2f;

    private static final float BROKEN_RUDDER = 0.5f;

    private static final float BROKEN_AILERON = 0.3f;

    private static final float BROKEN_THROTTLE = 0.25f;

    private final PlaneController mUndamaged;

    /**
     * Starts at 0, so a new wrapper behaves exactly like the undamaged controller until setDamage
     * is called.
     */
    private int mDamage;

    public DamagedPlaneController(final PlaneController undamaged) {
        mUndamaged = undamaged;
    }

    public void setDamage(final int damage) {
        mDamage = damage;
    }

    public float getAileron() {
        // Any value of 100 or more counts as broken, e.g. 150 gives the fixed 0.3 here; values
        // below 100, negative ones included, delegate.
        if (mDamage >= 100) {
            return BROKEN_AILERON;
        }
        return mUndamaged.getAileron();
    }

    public float getElevator() {
        if (mDamage >= 100) {
            return BROKEN_ELEVATOR;
        }
        return mUndamaged.getElevator();
    }

    public float getRudder() {
        if (mDamage >= 100) {
            return BROKEN_RUDDER;
        }
        return mUndamaged.getRudder();
    }

    public float getThrottle() {
        if (mDamage >= 100) {
            return BROKEN_THROTTLE;
        }
        return mUndamaged.getThrottle();
    }

    public boolean getTrigger() {
        if (mDamage >= 100) {
            return false;
        }
        return mUndamaged.getTrigger();
    }

}
