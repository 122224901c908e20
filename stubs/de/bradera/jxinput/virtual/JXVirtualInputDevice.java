// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput.virtual;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds virtual axes, which JXInputManager.updateFeatures() moves through update().
 */
public class JXVirtualInputDevice {

    private final List<VirtualAxis> mAxes = new CopyOnWriteArrayList<VirtualAxis>();

    private long mLastUpdate = System.currentTimeMillis();

    /**
     * A new axis; idx is the slot of the hardware axis it stands for, and its first name.
     */
    public VirtualAxis createAxis(final int idx) {
        final VirtualAxis axis = new VirtualAxis("Axis " + idx);
        mAxes.add(axis);
        return axis;
    }

    /**
     * Moves every axis by the time passed since the previous update.
     */
    public void update(final long now) {
        final long dt = now - mLastUpdate;
        mLastUpdate = now;
        for (final VirtualAxis axis : mAxes) {
            axis.update(dt);
        }
    }
}
