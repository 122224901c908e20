/*
 * Bit flags naming the parts of a location. Each is a distinct power of two, so they combine with
 * OR, and ALL equals 31.
 */
package de.bradera.hq.location;

public interface LocationConstants {
    public final static int NOTHING = 0;
    public final static int POSITION = 1;
    public final static int VELOCITY = 2;
    public final static int SPIN = 4;
    public final static int ACCELERATION = 8;
    public final static int TURN = 16;
    public final static int ALL = POSITION | VELOCITY | SPIN | ACCELERATION | TURN;
}
