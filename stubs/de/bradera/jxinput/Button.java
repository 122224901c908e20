// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput;

/**
 * A button of an input device; its state is true while it is held down.
 */
public interface Button {

    public String getName();

    public boolean getState();

}
