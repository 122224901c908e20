/*
 * Callbacks from Locations on creation, elimination and each finished update, each carrying a
 * context.
 */
package de.bradera.hq.location;

public interface LocationListener {
    public void created(Location l, Object ctx);

    public void eliminated(Location l, Object ctx);

    public void changed(Location l, int whatChanged, Object ctx);
}
