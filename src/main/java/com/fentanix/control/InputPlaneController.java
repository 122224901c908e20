package com.fentanix.control;

import de.bradera.jxinput.Axis;
import de.bradera.jxinput.Button;
import de.bradera.jxinput.JXInputManager;

/**
 * A plane controller based on device input.
 */
public class InputPlaneController implements PlaneController {

    /**
     * The aileron axis.
     */
    private final Axis mAxisAileron;

    /**
     * The elevator axis.
     */
    private final Axis mAxisElevator;

    /**
     * The rudder axis.
     */
    private final Axis mAxisRudder;

    /**
     * The throttle axis.
     */
    private final Axis mAxisThrottle;

    /**
     * A button for the fire command.
     */
    private final Button mFireButton;

    /**
     * None of these may be null: the getters use them without checks.
     */
    public InputPlaneController(final Axis aileron, final Axis elevator, final Axis rudder, final Axis throttle,
        final Button fireButton) {
        mAxisAileron = aileron;
        mAxisElevator = elevator;
        mAxisRudder = rudder;
        mAxisThrottle = throttle;
        mFireButton = fireButton;
    }

    /**
     * Updates the JXInput components
     */
    public void update() {
        // Refreshes the JXInput features that the getters read, so call it before reading them
        // each frame.
        JXInputManager.updateFeatures();
    }

    /**
     * @see com.fentanix.control.PlaneController#getAileron()
     */
    public float getAileron() {
        return (float) mAxisAileron.getValue();
    }

    /**
     * @see com.fentanix.control.PlaneController#getElevator()
     */
    public float getElevator() {
        return (float) mAxisElevator.getValue();
    }

    /**
     * @see com.fentanix.control.PlaneController#getRudder()
     */
    public float getRudder() {
        return (float) mAxisRudder.getValue();
    }

    /**
     * @see com.fentanix.control.PlaneController#getThrottle()
     */
    public float getThrottle() {
        // Inverts the raw axis, e.g. a raw value of 0.25 gives a throttle of 0.75, and a raw 0
        // gives full throttle 1.0.
        return 1.0f - (float) mAxisThrottle.getValue();
    }

    /**
     * @see com.fentanix.control.PlaneController#getTrigger()
     */
    public boolean getTrigger() {
        return mFireButton.getState();
    }

}
