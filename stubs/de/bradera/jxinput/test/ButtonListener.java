// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput.test;

import de.bradera.jxinput.Button;
import de.bradera.jxinput.event.JXInputButtonEvent;
import de.bradera.jxinput.event.JXInputButtonEventListener;
import de.bradera.jxinput.event.JXInputEventManager;

/**
 * Prints each press and release of a button.
 */
public class ButtonListener implements JXInputButtonEventListener {

    public ButtonListener(final Button button) {
        JXInputEventManager.addListener(this, button);
    }

    public void changed(final JXInputButtonEvent ev) {
        System.out.println("Button " + ev.getButton().getName() + ": " + (ev.getButton().getState() ? "down" : "up"));
    }
}
