// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput.util;

import de.bradera.jxinput.Axis;

/**
 * Gives the value of whichever of two axes changed last (the first one until either changes); its
 * name is the first axis' name.
 */
public class LatestChangedValueAxis implements Axis {

    private final Axis[] mAxes;

    private final double[] mLastValues;

    private int mLatest = 0;

    public LatestChangedValueAxis(final Axis first, final Axis second) {
        mAxes = new Axis[] { first, second };
        mLastValues = new double[] { first.getValue(), second.getValue() };
    }

    public String getName() {
        return mAxes[0].getName();
    }

    public synchronized double getValue() {
        for (int i = 0; i < mAxes.length; ++i) {
            final double value = mAxes[i].getValue();
            if (value != mLastValues[i]) {
                mLastValues[i] = value;
                mLatest = i;
            }
        }
        return mLastValues[mLatest];
    }
}
