/*
 * Serves registry downloads. It is added to the station under the service protocol identity and
 * answers any ticket there, whatever it holds. It walks every set of the registry and enters
 * tickets on the line the request came from: one per member, then one per subset. Each ticket is
 * built by the same RegistryMessage, which is tagged with the server protocol identity.
 */
package de.bradera.hq.registry.server;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.objectbus.BusLine;
import de.bradera.hq.objectbus.BusStation;
import de.bradera.hq.objectbus.BusTicket;
import de.bradera.hq.objectbus.BusTicketListener;
import de.bradera.hq.registry.IdentitySet;
import de.bradera.hq.registry.Registry;
import de.bradera.hq.registry.protocol.RegistryMessage;

import java.util.Iterator;

/**
 * Answers download requests on the service protocol by replying on the same line with the
 * members and subsets of every set of the registry.
 */
public class RegistryService implements BusTicketListener
{
   private final Registry mRegistry;
   /**
    * One message is reused for every ticket this service enters.
    */
   private final RegistryMessage mMessage;

   public RegistryService(BusStation theStation, Identity theServerProtocolID, Identity theServiceProtocolID, Registry theRegistry)
   {
      mRegistry           = theRegistry;
      mMessage            = new RegistryMessage(theServerProtocolID);
      
      theStation.add(theServiceProtocolID, this);
   }

   public void arrived(BusLine theBusLine, BusTicket theTicket)
   {
      // Each set sends its members before its subsets; a registry without sets sends nothing.
      Iterator sets = mRegistry.getIdentitySets();
      while (sets.hasNext())
      {
         IdentitySet set = (IdentitySet) sets.next();
         Iterator members = set.getMembers();
         while (members.hasNext())
         {
            mMessage.addedMember(set, (Identity) members.next());
            // One ticket is entered for each member.
            theBusLine.enter(mMessage.getTicket());
         }
         Iterator subsets = set.getSubsets();
         while (subsets.hasNext())
         {
            mMessage.addedSubset(set, (IdentitySet) subsets.next());
            theBusLine.enter(mMessage.getTicket());
         }
      }
   }
}
