/*
 * Fixed-value controller: it starts with elevator -0.2, throttle 0.25 and centered aileron and
 * rudder, never fires, and changes only when crashIt overwrites all four surfaces.
 */
package com.fentanix.control;

public class OpponentController implements PlaneController {

    private float mElevator;

    private float mRudder;

    private float mAileron;

    private float mThrottle;

    {
        mElevator = -0.2f;
        mRudder = 0f;
        mAileron = 0f;
        mThrottle = 0.25f;
    }

    /**
     * @see com.fentanix.control.PlaneController#getAileron()
     */
    public float getAileron() {
        return mAileron;
    }

    /**
     * @see com.fentanix.control.PlaneController#getElevator()
     */
    public float getElevator() {
        return mElevator;
    }

    /**
     * @see com.fentanix.control.PlaneController#getRudder()
     */
    public float getRudder() {
        return mRudder;
    }

    /**
     * @see com.fentanix.control.PlaneController#getThrottle()
     */
    public float getThrottle() {
        return mThrottle;
    }

    /**
     * @see com.fentanix.control.PlaneController#getTrigger()
     */
    public boolean getTrigger() {
        return false;
    }

    /**
     * Sets a constant aileron of 0.3 with neutral elevator and rudder and a throttle of -0.1; the
     * change is permanent, since nothing restores the initial values.
     */
    public void crashIt() {
        mAileron = 0.3f;
        mThrottle = -0.1f;
        mRudder = 0.0f;
        mElevator = 0.0f;
    }

}
