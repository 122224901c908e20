package de.bradera.hq.objectbus;

/**
 * Empty implementation of <code>BusStationListener</code>.
 */
public class BusStationAdapter implements BusStationListener {

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusStationListener#startHandleIncoming()
     */
    public void startHandleIncoming() {
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusStationListener#finishedHandleIncoming()
     */
    public void finishedHandleIncoming() {
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusStationListener#establishedLine(de.bradera.hq.objectbus.BusLine)
     */
    public void establishedLine(BusLine line) {
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusStationListener#droppedLine(de.bradera.hq.objectbus.BusLine)
     */
    public void droppedLine(BusLine line) {
    }

}
