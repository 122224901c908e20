/*
 * Callbacks a station fires around incoming ticket delivery and when lines appear or drop.
 */
package de.bradera.hq.objectbus;

public interface BusStationListener {

    public void startHandleIncoming();

    public void finishedHandleIncoming();

    public void establishedLine(BusLine line);

    public void droppedLine(BusLine line);
}
