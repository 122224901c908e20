package de.bradera.hq.registry.server;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.objectbus.BroadcastServerListener;
import de.bradera.hq.objectbus.BusStation;

/**
 * Broadcast listener bound to the registry protocol identity on the given station.
 */
public class RegistryServer extends BroadcastServerListener
{
   /**
    * This adds nothing to BroadcastServerListener beyond this station and protocol identity.
    */
   public RegistryServer(BusStation theStation, Identity theProtocolID)
   {
      super(theStation, theProtocolID);
   }
}
