/*
 * Holds one shared ticket listener that takes each arriving ticket and has the line's own station
 * rebroadcast it to all other lines except the arrival line.
 */
package de.bradera.hq.objectbus;

public class Broadcast implements BusTicketListener{

    public static final Broadcast BROADCAST = new Broadcast();

    protected Broadcast() {
    }


    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusTicketListener#arrived(de.bradera.hq.objectbus.BusLine, de.bradera.hq.objectbus.BusTicket)
     */
    public void arrived(BusLine line, BusTicket ticket) {
        line.getBusStation().broadcast(ticket, line);
    }

}
