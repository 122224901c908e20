/*
 * Implements a BusStation inside one VM. Lines and station listeners live in lists mirrored into
 * typed arrays, and notification loops and getLines read those arrays. Lines register themselves
 * through notifyEstablishedLine and notifyDroppedLine. Incoming tickets go to a
 * BusTicketListenerContainer keyed by identity. Because broadcast only queues tickets on lines,
 * nothing reaches another station until flush calls sendBus on each line.
 */
package de.bradera.hq.objectbus;

import de.bradera.hq.identity.Identity;

import java.util.ArrayList;

/**
 * A BusStation which can be used for communication inside the same VM.
 */
public class LocalStation implements BusStation {

    private final ArrayList mStationListeners = new ArrayList();
    /**
     * Typed copy of mStationListeners, rebuilt by copyToListenersArray after each add or remove.
     */
    private BusStationListener[] mListenersArray = new BusStationListener[0];
    /**
     * Untyped staging array for toArray; its length tracks the list size so both arrays are
     * reallocated only when the count changes.
     */
    private Object[] mListenersArrayCache = mStationListeners.toArray();

    private final ArrayList mLines = new ArrayList();
    private BusLine[] mLineArray = new BusLine[0];
    private Object[] mLineArrayCache = new Object[0];

    private final BusTicketListenerContainer mTicketListeners = new BusTicketListenerContainer();

   public LocalStation() {
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusStation#close()
     */
    public void close() {
        Log.logger.fine("Closing all BusLines.");

        // Flushes first so tickets still queued on lines are delivered before the lines are
        // closed.
        flush();

        // Keeps the current array locally, since each close leads to notifyDroppedLine, which
        // publishes a new, shorter array while this loop still walks the old one.
        BusLine[] lines = getLines();

        for (int i=0; i<lines.length; i++) {
            lines[i].close();
        }
    }

    /**
     * Creates a new <code>LocalLine</code> from this
     * <code>LocalStation</code> to another <code>LocalStation</code>.
     *
     * @param endPoint  The other end point of the <code>LocalLine</code>.
     * @return  the established <code>LocalLine</code>
     */
    public final LocalLine createLine(LocalStation endPoint) {
        // Each constructor registers its line at its own start station, so this station gets
        // newLine and endPoint gets oppLine.
        LocalLine newLine = new LocalLine(this, endPoint);
        LocalLine oppLine = new LocalLine(endPoint, this);

        // Linking both ways lets each side report the other as a ticket's origin and lets close
        // reach both sides.
        newLine.setOpposite(oppLine);
        oppLine.setOpposite(newLine);

        return newLine;
    }

    protected void notifyStartHandleIncoming() {
        for (int i=0; i<mListenersArray.length; i++){
            mListenersArray[i].startHandleIncoming();
        }
    }

    protected void notifyFinishedHandleIncoming() {
        for (int i=0; i<mListenersArray.length; i++){
            mListenersArray[i].finishedHandleIncoming();
        }
    }

    protected void notifyEstablishedLine(BusLine line) {
        // The array is rebuilt before listeners are told, so a listener calling getLines already
        // sees the new line.
        mLines.add(line);
        copyToLineArray();

        for (int i=0; i<mListenersArray.length; i++){
            mListenersArray[i].establishedLine(line);
        }
    }

    protected void notifyDroppedLine(BusLine line) {
        mLines.remove(line);
        copyToLineArray();

        for (int i=0; i<mListenersArray.length; i++){
            mListenersArray[i].droppedLine(line);
        }
    }

    protected void notifyIncomingBus(BusLine line, BusTicket ticket) {
        mTicketListeners.notifyIncomingBus(line, ticket);
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusStation#add(de.bradera.hq.objectbus.BusStationListener)
     */
    public void add(BusStationListener listener) {
        synchronized (mStationListeners) {
            mStationListeners.add(listener);
            copyToListenersArray();

        }
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusStation#remove(de.bradera.hq.objectbus.BusStationListener)
     */
    public void remove(BusStationListener listener) {
        synchronized (mStationListeners) {
            mStationListeners.remove(listener);
            copyToListenersArray();
        }
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusStation#add(de.bradera.hq.identity.Identity, de.bradera.hq.objectbus.BusTicketListener)
     */
    public void add(Identity identity, BusTicketListener listener) {
        mTicketListeners.add(identity, listener);
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusStation#remove(de.bradera.hq.identity.Identity, de.bradera.hq.objectbus.BusTicketListener)
     */
    public void remove(Identity identity, BusTicketListener listener) {
        mTicketListeners.remove(identity, listener);
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusStation#getLines()
     */
    public BusLine[] getLines() {
        return mLineArray;
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusStation#broadcast(de.bradera.hq.objectbus.BusTicket, de.bradera.hq.objectbus.BusLine)
     */
    public void broadcast(BusTicket ticket, BusLine skipThisLine) {
        // Compares by reference, so skipThisLine must be one of this station's own line objects,
        // as LocalLine supplies through its opposite line.
        BusLine[] lines = getLines();

        for (int i=0; i<lines.length; i++) {
            BusLine currentLine = lines[i];

            if (currentLine != skipThisLine) {
                currentLine.enter(ticket);
            }
        }
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusStation#flush()
     */
    public void flush() {
        // Tickets that far-station listeners queue in response stay on that station's lines until
        // that station is flushed.
        for (int i=0; i<mLineArray.length; i++) {
            mLineArray[i].sendBus();
        }
    }

    /**
     * Reallocates both arrays only when the list size differs from the cached length, otherwise
     * overwriting them in place. Example: two lines plus a new one gives sizes 3 and 2, so fresh
     * three-slot arrays are filled and published, and an array returned earlier by getLines stays
     * unchanged.
     */
    private final void copyToLineArray() {
        if (mLines.size() != mLineArrayCache.length) {
            mLineArrayCache = new Object[mLines.size()];
            mLineArray = new BusLine[mLines.size()];
        }

        mLines.toArray(mLineArrayCache);

        for (int i=0; i<mLineArray.length; i++) {
            mLineArray[i] = (BusLine) mLineArrayCache[i];
        }
    }

    /**
     * Runs inside the synchronized blocks of add and remove, so two concurrent registrations
     * cannot interleave their copies.
     */
    private final void copyToListenersArray() {
        if (mStationListeners.size() != mListenersArrayCache.length) {
            mListenersArrayCache = new Object[mStationListeners.size()];
            mListenersArray = new BusStationListener[mStationListeners.size()];
        }

        mStationListeners.toArray(mListenersArrayCache);

        for (int i=0; i<mListenersArray.length; i++) {
            mListenersArray[i] = (BusStationListener) mListenersArrayCache[i];
        }
    }
}
