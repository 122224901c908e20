package de.bradera.hq.time.server;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.objectbus.BusLine;
import de.bradera.hq.objectbus.BusStation;
import de.bradera.hq.objectbus.BusTicket;
import de.bradera.hq.objectbus.BusTicketListener;
import de.bradera.time.Clock;

/**
 * Answers each ticket on its identity with the clock's current time, on the line it came from.
 */
public class TimeService implements BusTicketListener
{
   private final Clock mClock;
   private final BusTicket mTicket;

   public TimeService(BusStation theStation, Identity theProtocolID, Clock theClock)
   {
      mClock      = theClock;
      mTicket     = new BusTicket(theProtocolID);
      
      theStation.add(theProtocolID, this);
   }

   /**
    * The request's content is not read.
    */
   public void arrived(BusLine theBusLine, BusTicket theTicket)
   {
      // The ticket is cleared first, so the answer holds just the one long that the client reads
      // with getLong.
      mTicket.clear();
      mTicket.putLong(mClock.getCurrentTime());
      theBusLine.enter(mTicket);
   }
}
