/*
 * Button whose state MouseDevice sets from AWT events; the change flag is set only when the state
 * actually flips, and each getState call clears it.
 */
package com.fentanix.control;

import de.bradera.jxinput.Button;

public class MouseButton implements Button {

    String mName;

    boolean mState = false;

    boolean mHasChanged = false;

    public MouseButton(final String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public boolean getState() {
        mHasChanged = false;
        return mState;
    }

    public int getType() {
        return 0;
    }

    public boolean hasChanged() {
        return mHasChanged;
    }

    void setState(final boolean newState) {
        mHasChanged = newState != mState;
        mState = newState;
    }

}
