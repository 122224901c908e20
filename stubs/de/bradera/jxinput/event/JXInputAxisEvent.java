// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput.event;

import de.bradera.jxinput.Axis;

/**
 * An axis moved; delta is the change since the value last reported to the listener.
 */
public class JXInputAxisEvent {

    private final Axis mAxis;

    private final double mDelta;

    public JXInputAxisEvent(final Axis axis, final double delta) {
        mAxis = axis;
        mDelta = delta;
    }

    public Axis getAxis() {
        return mAxis;
    }

    public double getDelta() {
        return mDelta;
    }
}
