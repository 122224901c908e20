package de.bradera.hq.objectbus;

/**
 * Receives tickets routed by identity; the ticket position is reset to 0 before each call.
 */
public interface BusTicketListener {

    /**
     * Called when a <code>BusTicket</code> is received.
     *
     * @param line    BusLine where the BusTicket is incomming
     * @param ticket    The received BusTicket.
     */
    public void arrived(BusLine line, BusTicket ticket);
}
