/*
 * Answers property requests that arrive under the service protocol identity. Each request ticket
 * starts with a byte count. Zero asks for every set in the Properties root. Otherwise that many
 * set identities follow, and each known set is answered. Each answer is a full
 * PropertyMessage.send snapshot tagged with the server protocol identity. It is entered on the
 * same line the request came in on.
 */
package de.bradera.hq.property.server;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.objectbus.BusLine;
import de.bradera.hq.objectbus.BusStation;
import de.bradera.hq.objectbus.BusTicket;
import de.bradera.hq.objectbus.BusTicketListener;
import de.bradera.hq.property.Properties;
import de.bradera.hq.property.PropertySet;
import de.bradera.hq.property.protocol.PropertyMessage;

import java.util.Iterator;

public class PropertyService implements BusTicketListener
{
   private final BusStation mStation;
   private final Properties mProperties;
   private final PropertyMessage mMessage;
   private final Identity mServiceProtocolID;
   private final Identity mServerProtocolID;


   public PropertyService(BusStation theStation, Identity theServerProtocolID, Identity theServiceProtocolID, Properties theProperties)
   {
      mStation            = theStation;
      mServerProtocolID   = theServerProtocolID;
      mServiceProtocolID  = theServiceProtocolID;
      mProperties         = theProperties;
      mMessage            = new PropertyMessage(theServerProtocolID);
      
      // Registering in the constructor means requests can be delivered as soon as construction
      // ends; close undoes this registration.
      mStation.add(mServiceProtocolID, this);
   }

   public void close()
   {
      mStation.remove(mServiceProtocolID, this);
   }
   
   public void arrived(BusLine theBusLine, BusTicket theTicket)
   {
      // a count of zero requests all property sets
      byte psCount = theTicket.getByte();
      if (0 == psCount)
      {
         Iterator psets = mProperties.getPropertySets();
         while (psets.hasNext())
         {
            sendPropertySet((PropertySet) psets.next(), theBusLine);
         }
      }
      else
      {
         for (int i = 0; i < psCount; i++)
         {
            // The identity is read even when no set resolves, which keeps the ticket position
            // aligned for the next identity; unknown sets are simply skipped.
            PropertySet pset = mProperties.resolve(theTicket.getID());
            if (null != pset)
            {
               sendPropertySet(pset, theBusLine);
            }
         }
      }
   }

   /**
    * The single shared message is rewritten for each set, so its ticket must be entered on the
    * line before the next set is encoded.
    */
   private final void sendPropertySet(PropertySet theSet, BusLine theBusLine)
   {
      mMessage.send(theSet);
      theBusLine.enter(mMessage.getTicket());
   }

}
