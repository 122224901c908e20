// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput.test;

import de.bradera.jxinput.Axis;
import de.bradera.jxinput.event.JXInputAxisEvent;
import de.bradera.jxinput.event.JXInputAxisEventListener;
import de.bradera.jxinput.event.JXInputEventManager;

/**
 * Prints each move of an axis by more than 0.1. Made for no axis (null), it listens to nothing.
 */
public class AxisListener implements JXInputAxisEventListener {

    public AxisListener(final Axis axis) {
        if (null != axis) {
            JXInputEventManager.addListener(this, axis, 0.1);
        }
    }

    public void changed(final JXInputAxisEvent ev) {
        System.out.println("Axis " + ev.getAxis().getName() + ": " + ev.getAxis().getValue());
    }
}
