// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput;

/**
 * A hat switch: a direction in degrees and how far it is pushed, from 0 (centered) to 1.
 */
public interface Directional {

    public String getName();

    public int getDirection();

    public double getValue();

}
