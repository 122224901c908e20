package com.fentanix.control;

/**
 * Source of aileron, elevator, rudder and throttle positions and of the fire trigger.
 * Implementations here return fixed values, device input or a damage override.
 */
public interface PlaneController {

    /**
     * Returns the aileron position.
     * 
     * @return aileron position
     */
    public float getAileron();

    /**
     * Returns the elevator position.
     * 
     * @return elevator position
     */
    public float getElevator();

    /**
     * Returns the rudder position.
     * 
     * @return rudder position
     */
    public float getRudder();

    /**
     * Returns the throttle position.
     * 
     * @return throttle position
     */
    public float getThrottle();

    /**
     * Returns the state of the trigger.
     * 
     * @return {@code true} if shooting should take place, {@code false} if we
     *         are peacefully cruising
     */
    public boolean getTrigger();

}
