// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput;

/**
 * An axis of an input device, with a value from -1 to 1 (sliders: 0 to 1).
 */
public interface Axis {

    public String getName();

    public double getValue();

}
