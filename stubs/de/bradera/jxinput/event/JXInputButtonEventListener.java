// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput.event;

public interface JXInputButtonEventListener {

    public void changed(JXInputButtonEvent ev);

}
