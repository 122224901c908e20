/*
 * Listener whose callbacks all do nothing, so a subclass can override only the ones it needs.
 */
package de.bradera.hq.location;

public class LocationsAdapter implements LocationListener {
    public void created(Location l, Object ctx) {
    }

    public void eliminated(Location l, Object ctx) {
    }

    public void changed(Location l, int whatChanged, Object ctx) {
    }
}
