/*
 * Wires a PropertyServer, a PropertyService and a PropertyClient onto one station. All three use
 * the same property protocol identity. The service and client also share the service identity and
 * one Properties root. close shuts them down in the order client, server, service.
 */
package de.bradera.hq.property.server;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.objectbus.BusStation;
import de.bradera.hq.property.Properties;
import de.bradera.hq.property.client.PropertyClient;

public class PropertyServerModule
{
   private final PropertyServer mServer;
   private final PropertyService mService;
   private final PropertyClient mClient;

   public PropertyServerModule(BusStation theStation, Identity thePropertyID, Identity thePropertyServiceID, Properties theProperties)
   {
      mServer  = new PropertyServer(theStation, thePropertyID);
      mService = new PropertyService(theStation, thePropertyID, thePropertyServiceID, theProperties);
      mClient  = new PropertyClient(theStation, thePropertyID, thePropertyServiceID, theProperties);
   }

   public void close()
   {
      mClient.close();
      mServer.close();
      mService.close();
   }
}
