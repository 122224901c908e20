// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput.event;

import de.bradera.jxinput.Button;

/**
 * A button was pressed or released.
 */
public class JXInputButtonEvent {

    private final Button mButton;

    public JXInputButtonEvent(final Button button) {
        mButton = button;
    }

    public Button getButton() {
        return mButton;
    }
}
