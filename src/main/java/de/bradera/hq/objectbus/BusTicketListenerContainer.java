package de.bradera.hq.objectbus;

import de.bradera.hq.identity.Identity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps track about what BusTicketListeners are responsible
 * for a certain BusTicket.
 */
class BusTicketListenerContainer {

    /**
     * Maps Identity to a list of listeners. The null key holds listeners for all tickets.
     */
    private final HashMap mMap = new HashMap();

    public BusTicketListenerContainer() {
    }

    /**
     * Adds a <code>BusTicketListener</code>.
     * All tickets with this identity are forwarded to
     * <code>listener</code>.
     *
     * @param identity      Identity of all tickets
     * that should be forwarded to <code>listener</code>.
     * @param listener      listener
     */
    synchronized void add(Identity identity, BusTicketListener listener) {
        List list = (List) mMap.get(identity);

        if (null == list) {
            list = new ArrayList();
            mMap.put(identity, list);
        }

        // Duplicates are not checked; a listener added twice is called twice.
        list.add(listener);
    }

    /**
     * Removes a <code>BusTicketListener</code>.
     * Tickets with this identity are no more forwarded to
     * <code>listener</code>.
     *
     * @param identity      Identity of all tickets
     * that should no more be forwarded to <code>listener</code>.
     * @param listener      listener
     */
    synchronized void remove(Identity identity, BusTicketListener listener) {
        List list = (List) mMap.get(identity);
        if (null != list) {
            // Removes one occurrence. An empty list stays in the map.
            list.remove(listener);
        }
    }

    /**
     * Forwards an incoming BusTicket to the registered
     * BusTicketListeners.
     *
     * @param line the BusLine where to incoming BusTicket is coming from.
     * @param ticket the incoming BusTicket
     */
    void notifyIncomingBus(BusLine line, BusTicket ticket) {
        // This method reads the map and lists without a lock, unlike add and remove.
        boolean notified = false;
        // Listeners under the null key receive every ticket before the identity-specific ones.
        List list = (List) mMap.get(null);
        if (null != list) {
            notified = true;
            // Walking backwards lets a listener remove itself during the call without skipping the
            // next one.
            for (int i = list.size() - 1; i >= 0; i--) {
                // Each listener starts reading at payload 0, whatever the previous one consumed.
                ticket.setPosition(0);
                ((BusTicketListener) list.get(i)).arrived(line, ticket);
            }
        }

        list = (List) mMap.get(ticket.getIdentity());
        if (null != list) {
            notified = true;
            for (int i = list.size() - 1; i >= 0; i--) {
                ticket.setPosition(0);
                ((BusTicketListener) list.get(i)).arrived(line, ticket);
            }
        }

        // A ticket with no listener is dropped with a warning only.
        if (!notified) {
            Log.logger.warning("No client for ticket "
                    + ticket.getIdentity());
        }
    }
}
