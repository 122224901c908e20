/*
 * Axis whose value MouseDevice pushes in through the package-private setters and that is read back
 * through the Axis getters.
 */
package com.fentanix.control;

import de.bradera.jxinput.Axis;

public class MouseAxis implements Axis {

    double mVal;

    double mRes;

    String mName;

    double mScale = 1.5;

    boolean mInverted = false;

    public MouseAxis(final String name) {
        mName = name;
    }

    public void setInverted(final boolean inverted) {
        mInverted = inverted;
    }

    public String getName() {
        return mName;
    }

    public double getResolution() {
        return mRes;
    }

    public int getType() {
        return 0;
    }

    public double getValue() {
        return mVal;
    }

    /**
     * Always reports a change, whether or not the value moved since the last read.
     */
    public boolean hasChanged() {
        return true;
    }

    void setValue(final double value) {
        // Scaling by 1.5 before clamping saturates early: an input of 0.5 gives 0.75, while 0.8
        // gives 1.2, which is clamped to 1, or -1 when inverted.
        double out = value * mScale;
        // Clamp the scaled value to [-1 .. 1]
        if (out < 0) {
            out = Math.max(-1, out);
        } else {
            out = Math.min(1, out);
        }
        if (mInverted) {
            out = -1 * out;
        }

        mVal = out;
    }

    void setResolution(final double res) {
        mRes = res;
    }

}
