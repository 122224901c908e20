/*
 * Registers the shared Broadcast forwarder on the given station for the given identity by passing
 * both to BroadcastServerListener.
 */
package de.bradera.hq.location.server;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.objectbus.BroadcastServerListener;
import de.bradera.hq.objectbus.BusStation;

public class LocationsServer extends BroadcastServerListener {

    public LocationsServer(BusStation station, Identity identity) {
        super(station, identity);
    }
}
