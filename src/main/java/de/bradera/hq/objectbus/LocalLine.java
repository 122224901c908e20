/*
 * Models one direction of an in-VM link between two LocalStations. Tickets entered here are copied
 * and queued, and sendBus hands the queue to the far station's ticket listeners between start and
 * finish notifications. LocalStation.createLine builds two such lines and links them with
 * setOpposite, so delivered tickets name the far side's line as their origin.
 */
package de.bradera.hq.objectbus;

import java.util.ArrayList;
import java.util.Iterator;

public class LocalLine implements BusLine {

    private final ArrayList mTickets = new ArrayList();

    private final LocalStation mEndPoint;
    private final LocalStation mStation;

    private boolean mIsOperational = true;

    private LocalLine mOppositeLine;

    LocalLine(LocalStation start, LocalStation end) {
        mStation = start;
        mEndPoint = end;

        // Registers with its own station during construction, so the line is in getLines before
        // setOpposite has linked it.
        mStation.notifyEstablishedLine(this);
    }

    void setOpposite(LocalLine line) {
        mOppositeLine = line;
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusLine#getBusStation()
     */
    public BusStation getBusStation() {
        return mStation;
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusLine#isOperational()
     */
    public boolean isOperational() {
        return mIsOperational;
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusLine#close()
     */
    public void close() {
        // Closing either side closes its opposite. Clearing both references first stops the
        // recursion after one step.
        mStation.notifyDroppedLine(this);
        mIsOperational = false;
        
        LocalLine oppLine = mOppositeLine;
        mOppositeLine = null;
        if (null != oppLine) {
            oppLine.mOppositeLine = null;
            oppLine.close();
        }
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusLine#enter(de.bradera.hq.objectbus.BusTicket)
     */
    public synchronized void enter(BusTicket ticket) {
        // Queues a copy, so later writes or position changes on the caller's ticket do not alter
        // what is sent.
        mTickets.add(new BusTicket(ticket));

    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusLine#sendBus()
     */
    public synchronized void sendBus() {

        mEndPoint.notifyStartHandleIncoming();

        for (Iterator it=mTickets.iterator(); it.hasNext();) {
            BusTicket ticket = (BusTicket) it.next();
            // The opposite line is given as origin, so a rebroadcast at the far station skips the
            // line leading back here.
            mEndPoint.notifyIncomingBus(mOppositeLine, ticket);
        }
        mTickets.clear();
        
        mEndPoint.notifyFinishedHandleIncoming();

    }
}
