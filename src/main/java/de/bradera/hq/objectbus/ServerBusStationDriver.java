package de.bradera.hq.objectbus;

/**
 * Listens on a station and flushes it after each batch of incoming messages is handled.
 */
public class ServerBusStationDriver implements BusStationListener
{
  /** @uml.property name="mStation" */
  private final BusStation mStation;

  /**
   * Creates the server side.
   * @param station the NetStation to drive.
   */
  public ServerBusStationDriver(final NetStation station)
  {
    super();
    
    mStation = station;
    Log.logger.fine("Creating NetStationServer");
    mStation.add(this);
  }

  public void close()
  {
    mStation.remove(this);
  }

  /**
   * {@inheritDoc}.
   */
  public void droppedLine(BusLine line)
  {
    Log.logger.finer("A line will be droppped.");
  }
  
  /**
   * {@inheritDoc}.
   */
  public void establishedLine(BusLine line)
  {
    Log.logger.finer("A new BusLine is established.");
  }

  /**
   * This implementation does nothing.
   */
  public void startHandleIncoming()
  {
  }
  
  /**
   * {@inheritDoc}.
   */
  public void finishedHandleIncoming()
  {
    // Sends out everything buffered while the incoming batch was handled.
    mStation.flush();
  }
}
