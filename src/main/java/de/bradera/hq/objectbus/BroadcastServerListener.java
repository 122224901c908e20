/*
 * Registers Broadcast.BROADCAST on a station for one identity at construction, so matching tickets
 * reach the station's other lines. Calling close removes that same registration again.
 */
package de.bradera.hq.objectbus;

import de.bradera.hq.identity.Identity;

public class BroadcastServerListener {

    private final BusStation mStation;
    private final Identity mIdentity;
  
    public BroadcastServerListener(BusStation station, Identity identity) {
        this.mStation = station;
        this.mIdentity = identity;

        mStation.add(mIdentity, Broadcast.BROADCAST);
    }

    public void close(){
        mStation.remove(mIdentity, Broadcast.BROADCAST);
    }

    public BusStation getBusStation() {
        return mStation;
    }

}
