/*
 * Binds a BroadcastServerListener to a station and protocol identity; every behaviour comes from
 * that superclass.
 */
package de.bradera.hq.property.server;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.objectbus.BroadcastServerListener;
import de.bradera.hq.objectbus.BusStation;

public class PropertyServer extends BroadcastServerListener
{
   public PropertyServer(BusStation theStation, Identity theProtocolID)
   {
      super(theStation, theProtocolID);
   }
}
