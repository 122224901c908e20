/*
 * Test server that listens on port 13664 and starts receiving. It places a PropertyServer and a
 * PropertyClient on the same station and property identity. The client is backed by its own
 * Properties root. A reporter is attached to that root and prints every created, eliminated or
 * changed set. The constructor returns once setup is done.
 */
package de.bradera.hq.property.test;

import de.bradera.hq.objectbus.NetStation;
import de.bradera.hq.property.Properties;
import de.bradera.hq.property.PropertyListener;
import de.bradera.hq.property.PropertySet;
import de.bradera.hq.property.client.PropertyClient;
import de.bradera.hq.property.server.PropertyServer;

public class Server
{
   /**
    * Unlike the client's reporter, this one prints only the set and leaves out the sender.
    */
   class reporter implements PropertyListener
   {

      public void created(PropertySet theEntry, Object theSender)
      {
         System.out.println("Created: " + theEntry);
      }

      public void eliminated(PropertySet theEntry, Object theSender)
      {
         System.out.println("Eliminated: " + theEntry);
      }

      public void changed(PropertySet theEntry, Object theSender)
      {
         System.out.println("Changed: " + theEntry);
      }

   }

   public Server()
   {
      NetStation station = new NetStation(13664);
      station.startReceive();

      Properties proot = new Properties();
      PropertyServer pserver = new PropertyServer(station, ID.PROPERTY_ID);
      PropertyClient pclient = new PropertyClient(station, ID.PROPERTY_ID, ID.PROPERTY_SERVICE_ID, proot);
      proot.addListener(new reporter());
   }
   
   public static void main(String[] theArgs)
   {
      new Server();
      System.out.println("Server started!");
   }
}
