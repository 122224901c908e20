// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput.virtual;

import de.bradera.jxinput.Axis;
import de.bradera.jxinput.Button;

/**
 * An axis driven by two buttons. While one of them is held the value moves towards 1 or -1: away
 * from 0 it takes the time for 0 to 1 for the whole way, back towards 0 the time for 1 to 0. With
 * no button held it springs back to 0, at the spring speed times the 1-to-0 speed (spring speed 0:
 * it stays). Type SLIDER runs from 0 to 1, the other types from -1 to 1.
 */
public class VirtualAxis implements Axis {

    public static final int SLIDER = 2;

    private String mName;

    private Button mPlus;

    private Button mMinus;

    private int mTimeFor0To1 = 1000;

    private int mTimeFor1To0 = 1000;

    private double mSpringSpeed = 1;

    private int mType;

    private volatile double mValue;

    VirtualAxis(final String name) {
        mName = name;
    }

    public void setButtons(final Button plus, final Button minus) {
        mPlus = plus;
        mMinus = minus;
    }

    public void setTimeFor0To1(final int millis) {
        mTimeFor0To1 = millis;
    }

    public void setTimeFor1To0(final int millis) {
        mTimeFor1To0 = millis;
    }

    public void setSpringSpeed(final double speed) {
        mSpringSpeed = speed;
    }

    public void setType(final int type) {
        mType = type;
    }

    public void setName(final String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public double getValue() {
        return mValue;
    }

    void update(final long dt) {
        final boolean plus = null != mPlus && mPlus.getState();
        final boolean minus = null != mMinus && mMinus.getState();
        double value = mValue;
        if (plus != minus) {
            final double dir = plus ? 1 : -1;
            final double time = value * dir >= 0 ? mTimeFor0To1 : mTimeFor1To0;
            value += dir * dt / time;
        } else if (value > 0) {
            value = Math.max(0, value - mSpringSpeed * dt / mTimeFor1To0);
        } else if (value < 0) {
            value = Math.min(0, value + mSpringSpeed * dt / mTimeFor1To0);
        }
        mValue = Math.max(mType == SLIDER ? 0 : -1, Math.min(1, value));
    }
}
