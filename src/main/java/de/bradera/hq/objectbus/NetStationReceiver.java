package de.bradera.hq.objectbus;

/**
 * A very simple receiving thread to a BusStation.
 */
class NetStationReceiver
{
  private final NetStation mStation;
  /**
   * Written by the caller of close and read by the receiver thread, hence volatile.
   */
  private volatile boolean mIsReceiving = false;

  /**
   * A messy little ReceiverRunnable.
   */
  private final class ReceiverRunnable implements Runnable
  {
    /**
     * Handles incoming data as long as the receiver is receiving, then
     * notifies the NetStation.
     * @see NetStation#handleIncoming(boolean)
     */
    public void run()
    {
      // Each pass blocks in select until keys are ready or the selector is woken.
      while (mIsReceiving)
      {
        getStation().handleIncoming(true);
      }
      Log.logger.finer("Synchronizing with the BusStation.");
      synchronized (getStation())
      {
        Log.logger.finer("Notifying BusStation.");
        // Wakes NetStation.close, which waits on the station for at most 500 ms.
        getStation().notify();
      }
    }
  }

  /**
   * Constructor.
   * @param station the NetStation to receive from.
   */
  public NetStationReceiver(final NetStation station)
  {
    mStation = station;
  }

  /**
   * @return the mStation.
   * @uml.property name="mStation"
   */
  public final NetStation getStation()
  {
    return mStation;
  }

  /**
   * Returns true if this receiver is currently accepting data.
   * @return true if this receiver is currently accepting data.
   * @uml.property name="mIsReceiving"
   */
  public final boolean isReceiving()
  {
    return mIsReceiving;
  }

  /**
   * After calling this method asynchronously incoming data may
   * not be accepted any more. This method returns immediately.
   */
  public void close()
  {
    // Closing an idle receiver has no effect.
    if (!isReceiving())
    {
      return;
    }
    mIsReceiving = false;
  }

  /**
   * Starts that receiver. It will start the ReceiverRunnable 
   * that will accept data as long as the receiver has not been closed.
   * @param asThread if set to true the receiver will start in a distinct
   *                 thread, otherwise it will be used in the thread that
   *                 called this method.
   * @see #isReceiving()
   */
  public final void receive(final boolean asThread)
  {
    mIsReceiving = true;
    // A new runnable is created on every call, so calling receive twice runs two loops.
    Runnable r = new ReceiverRunnable();
    if (asThread)
    {
      new Thread(r).start();
    }
    else
    {
      r.run();
    }
  }
}
