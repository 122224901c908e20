/*
 * Registry of locations keyed by identity, which also relays lifecycle and change events to
 * listeners. createLocation and eliminate update the registry and then notify. LocationImpl calls
 * notifyChanged at the end of each update.
 */
package de.bradera.hq.location;

import de.bradera.hq.identity.IdentifyableRegistry;
import de.bradera.hq.identity.Identity;

import java.util.ArrayList;
import java.util.Iterator;

public class Locations {
    private final IdentifyableRegistry mIdentRegistry = new IdentifyableRegistry();
    private final ArrayList mListeners = new ArrayList();

    public Locations() {
    }

    /**
     * For an identity already known, returns the existing location without notifying. Only a newly
     * registered location triggers created.
     */
    public final Location createLocation(Identity id, Object cntxt) {
        Location li = resolve(id);
        if (null != li)
            return li;
        li = new LocationImpl(this, id);
        mIdentRegistry.register(li);
        notifyCreated(li, cntxt);
        return li;
    }

    public final Iterator getLocations() {
        return mIdentRegistry.getIdentifyables();
    }

    public void eliminate(Location location, Object cntxt) {
        mIdentRegistry.unregister(location);
        notifyEliminated(location, cntxt);
    }

    public final Location resolve(Identity id) {
        return (Location) mIdentRegistry.resolve(id);
    }

    public final void addListener(LocationListener l) {
        mListeners.add(l);
    }

    public final void removeListener(LocationListener l) {
        mListeners.remove(l);
    }

    final void notifyCreated(Location li, Object cntxt) {
        // Listeners are called newest first. Walking the indexes downward means a listener that
        // removes itself during its callback does not make the loop skip another listener.
        for (int i = mListeners.size() - 1; 0 <= i; i--)
            ((LocationListener) mListeners.get(i)).created(li, cntxt);
    }

    final void notifyEliminated(Location li, Object cntxt) {
        for (int i = mListeners.size() - 1; 0 <= i; i--)
            ((LocationListener) mListeners.get(i)).eliminated(li, cntxt);
    }

    final void notifyChanged(Location li, int chFlags, Object cntxt) {
        for (int i = mListeners.size() - 1; 0 <= i; i--)
            ((LocationListener) mListeners.get(i)).changed(li, chFlags, cntxt);
    }
}
