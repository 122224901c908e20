// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput.event;

import de.bradera.jxinput.Directional;

/**
 * A directional turned or was pushed; the delta is the turn in degrees since the last report.
 */
public class JXInputDirectionalEvent {

    private final Directional mDirectional;

    private final int mDirectionDelta;

    public JXInputDirectionalEvent(final Directional directional, final int directionDelta) {
        mDirectional = directional;
        mDirectionDelta = directionDelta;
    }

    public Directional getDirectional() {
        return mDirectional;
    }

    public int getDirectionDelta() {
        return mDirectionDelta;
    }
}
