// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput;

/**
 * An input device. Its features sit in numbered slots; a slot the device lacks gives null.
 */
public interface JXInputDevice {

    public int getMaxNumberOfAxes();

    public int getMaxNumberOfButtons();

    public int getMaxNumberOfDirectionals();

    public int getNumberOfAxes();

    public int getNumberOfButtons();

    public Axis getAxis(int idx);

    public Button getButton(int idx);

    public Directional getDirectional(int idx);

}
