package de.bradera.hq.objectbus;

import de.bradera.hq.identity.Identity;

/**
 * Representant for a
 * BusStation. A BusStation is connection point from which BusLines
 * can go out to other places. Messages from the BusLines come back
 * to the BusStation. A single BusLine has two end-points. In
 * different the BusStation is the representant for only one end.
 */

public interface BusStation {

    /**
     * Gracefully closes this <code>BusStation</code> and
     * all BusLines which are associated with this <code>BusStation</code>.
     */
    public void close();

    /**
     * Adds a <code>BusStationListener</code>.
     *
     * @param listener The <code>BusStationListener</code>.
     */
    public void add(BusStationListener listener);

    /**
     * Removes a <code>BusStationListener</code>.
     *
     * @param listener The <code>BusStationListener</code>.
     */
    public void remove(BusStationListener listener);

    /**
     * Adds a <code>BusTicketListener</code>.
     * All tickets with this identity are forwarded to
     * <code>listener</code>.
     *
     * @param identity      Identity of all tickets
     * that should be forwarded to <code>listener</code>.
     * @param listener      listener
     */
    public void add(Identity identity, BusTicketListener listener);

    /**
     * Removes a <code>BusTicketListener</code>.
     * Tickets with this identity are no more forwarded to
     * <code>listener</code>.
     *
     * @param identity      Identity of all tickets
     * that should no more be forwarded to <code>listener</code>.
     * @param listener      listener
     */
    public void remove(Identity identity, BusTicketListener listener);

    /**
     * Returns an array of all <code>BusLine</code>s of this <code>BusStation</code>.
     *
     * @return The array of all <code>BusLine</code>s.
     */
    public BusLine[] getLines();

    /**
     * Broadcasts a passed <code>BusTicket</code> over all BusLines
     * except for the <code>BusLine</code> where it came from.
     *
     * @param ticket        the <code>BusTicket</code>
     * which should be broadcasted
     * @param skipThisLine  the <code>BusLine</code> which should be ignored
     */
    public void broadcast(BusTicket ticket, BusLine skipThisLine);

    /**
     * Sends all pending BusTicket over all existing BusLines.
     */
    public void flush();

}
