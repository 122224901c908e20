// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput.util;

import de.bradera.jxinput.Button;

/**
 * Down while either of two buttons is down.
 */
public class OrButton implements Button {

    private final Button mFirst;

    private final Button mSecond;

    public OrButton(final Button first, final Button second) {
        mFirst = first;
        mSecond = second;
    }

    public String getName() {
        return mFirst.getName() + " or " + mSecond.getName();
    }

    public boolean getState() {
        return mFirst.getState() || mSecond.getState();
    }
}
