package de.bradera.hq.objectbus;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.ClosedSelectorException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

/**
 * This BusStation manages several NetLines and provides the API to establish
 * these NetLines.
 */
public class NetStation extends LocalStation
{
  /**
   * Shared read buffer for every line; only the selector thread touches it, and it stays null when
   * the station is not operational.
   */
  private final ByteBuffer mBuffer;
  private Selector mSelector = null;
  private boolean mIsOperational = false;
  private final NetStationReceiver mReceiver;
  private ServerSocketChannel mServerChannel = null;

  public static final int DEFAULT_BUFFER_SIZE = 100 * 1024;


  public NetStation()
  {
    // Port zero means no server socket is opened, so this station can only create outgoing lines.
    this(0);
  }

  /**
   * Constructor.
   * @param port if this parameter is greater than zero, the NetStation will
   *             be set up to be connectable, if zero, it will not be 
   *             connectable.
   */
  public NetStation(final int port)
  {
    super();
    mReceiver = new NetStationReceiver(this);
    try
    {
      mSelector = Selector.open();
      if (port > 0) 
      {
        configureConnectable(port);
      }
      // Only reached when the selector opened and, if a port was given, the server socket was
      // bound; any IOException leaves the station non-operational.
      mIsOperational = true;
    }
    catch (IOException ex)
    {
      Log.logger.throwing(NetStation.class.getName(), "<init>", ex);
    }
    if (isOperational())
    {
      // A single frame carries at most a signed short length (32767 bytes) plus its two-byte
      // header, so this buffer always fits one whole frame.
      mBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);
    }
    else
    {
      mBuffer = null;
    }
  }

  /** 
   * {@inheritDoc}.
   * This implementation will start the NetStationReceiver thread. 
   */
  public void startReceive()
  {
    if (isOperational())
    {
      // Starting the receiver on a non-operational station would call select on a missing or
      // closed selector, so it is skipped.
      mReceiver.receive(true);
    }
  }

  /**
   * {@inheritDoc}.
   */
  public synchronized void close()
  {
    super.close();
    try
    {
      Log.logger.fine("Closing all receiver and selector.");
      // The receiver loop is stopped first, then the selector is woken so its blocking select
      // returns and the loop can see the flag.
      mReceiver.close();
      Log.logger.finer("Waking up selector to unblock the receiver.");
      mSelector.wakeup();
      try
      {
        Log.logger.finer("Wait for a notification.");
        // The receiver thread calls notify on this station after leaving its loop; the wait is
        // bounded so close still finishes if no receiver is running.
        wait(500);
        Log.logger.finer("Notification arrived.");
      }
      catch (InterruptedException ex) {}

      Log.logger.finer("Closing selector.");
      // The selector is closed only after the receiver had its chance to exit, so a select still
      // in progress does not fail on it.
      mSelector.close();
      if (null != mServerChannel)
      {
        Log.logger.finer("Closing server channel.");
        mServerChannel.close();
      }
    }
    catch (IOException ex)
    {
      Log.logger.throwing(NetStation.class.getName(), "close()", ex);
    }
    mIsOperational = false;
  }

  /**
   * Closes this NetStation when it is garbage collected.
   */
  public void finalize()
  {
    close();
  }

  /** @return true if this NetStation has effectively been set up. */
  public final boolean isOperational()
  {
    return mIsOperational;
  }

  /**
   * Creates a new outgoing NetLine to the given address on the given port.
   * Will return null if this NetStation is not operational.
   * @param address The address of the remote endpoint we want to talk to.
   * @param port The port on which the remote endpoint is listening.
   * @return the new {@link NetLine}.
   */
  public final NetLine createLine(InetAddress address, int port)
  {
    // Lines cannot be registered without an open selector.
    if (!isOperational())
    {
      return null;
    }
    NetLine line;
    try
    {
      // A blocking connect; establishNetLine switches the channel to non-blocking afterwards.
      SocketChannel channel = SocketChannel.open(
                              new InetSocketAddress(address, port));
      line = establishNetLine(channel);
    }
    catch (IOException ex)
    {
      line = null;
    }
    return line;
  }

  /**
   * Configures this NetStation to handle incoming connections.
   * @throws IOException if the socket listening on the given port could
   *                     not be opened.
   */
  final void configureConnectable(final int port)
  throws IOException
  {
    Log.logger.fine(
      "Configure NetStation to be connectable on port " + port);
    mServerChannel = ServerSocketChannel.open();
    // Must be non-blocking before it can be registered with a selector.
    mServerChannel.configureBlocking(false);
    InetSocketAddress address = new InetSocketAddress(port);
    mServerChannel.socket().bind(address);
    mServerChannel.register(mSelector, SelectionKey.OP_ACCEPT);
  }

  /**
   * Tries to read the next incoming message from existing lines.
   * Will dispatch all keys, if the selector returned a result.
   * @param block if set to true, the method will block until a key
   *              is selected. Otherwise it will return immediately
   *              if nothing is available.
   * @see #dispatchKeys()
   */
  public void handleIncoming(boolean block)
  {
    try
    {
      if (!mSelector.isOpen())
      {
        return;
      }
      // A zero result means nothing is ready and no listeners are notified.
      int result = block ? mSelector.select() : mSelector.selectNow();
      if (result > 0)
      {
        notifyStartHandleIncoming();
        this.dispatchKeys();
        notifyFinishedHandleIncoming();
      }
    }
    catch (ClosedSelectorException closedEx)
    {
      Log.logger.fine("Selector has been closed! Closing.");
      // Any failure while selecting shuts the whole station down, not only one line.
      close();
    }
    catch (IOException ioEx)
    {
      Log.logger.fine("Received IO exception! Closing.");
      close();
    }
    catch (Exception ex)
    {
      Log.logger.throwing(getClass().toString(), "handleIncoming", ex);
      close();
    }
  }

  /**
   * Walks over all keys determined by the last select() operation
   * and dispatches them.
   * @see #evaluateMessage(SelectionKey)
   * @see #establishIncomingLine(SelectionKey)
   */
  private final void dispatchKeys()
  {
    Set keys = mSelector.selectedKeys();
    if (keys == null)
    {
      return;
    }
    Iterator i = keys.iterator();
    while (i.hasNext())
    {
      SelectionKey key = (SelectionKey) i.next();
      // Selected keys are not removed by the selector, so each one is dropped here or it would be
      // handled again after the next select.
      i.remove();
      // A key can become invalid after selection if its line was closed meanwhile.
      if (!key.isValid())
      {
        continue;
      }

      if (key.isAcceptable())
      {
        establishIncomingLine(key);
      }
      else if (key.isReadable())
      {
        evaluateMessage(key);
      }
    }
  }

  /**
   * Accepts an socket connection request from key and handles the new socket.
   * This method will always return immediately.
   * @see #establishNetLine(SocketChannel)
   */
  private final void establishIncomingLine(SelectionKey key)
  {
    try
    {
      ServerSocketChannel ssc = (ServerSocketChannel) key.channel();
      // accept may return null on a non-blocking server channel when no connection is pending.
      SocketChannel sc = ssc.accept();
      establishNetLine(sc);
    }
    catch (IOException ex) {}
  }

  /**
   * Handles a new SocketChannel.
   * @param channel the new SocketChannel to be handled as a NetLine.
   * @return the new {@link NetLine}.
   * @throws IOException if something goes wrong while preparing the channel.
   */
  private final NetLine establishNetLine(SocketChannel channel)
  throws IOException
  {
    // Disables Nagle so short messages go out without delay.
    channel.socket().setTcpNoDelay(true);
    channel.configureBlocking(false);
    SelectionKey key = channel.register(mSelector, SelectionKey.OP_READ);
    NetLine line = new NetLine(this, channel);
    // The attached NetLine is how evaluateMessage finds the line for a readable key.
    key.attach(line);
    return line;
  }

  /**
   * Will read a message from the line belonging to key. We have to know 
   * the length of the message which is expected. First we read this 
   * length and with this we read the whole attatchment. Use the 
   * information by slicing the attatchment to a fresh ByteBuffer and 
   * forward it into the NetStation.
   * @see #readAndParse(NetLine, SocketChannel)
   */
  private final void evaluateMessage(SelectionKey key)
  {
    NetLine line = (NetLine) key.attachment();
    SocketChannel sc = (SocketChannel) key.channel();
    // The buffer is shared, so it starts again with this line's own partial frame, if any.
    mBuffer.clear();
    mBuffer.put(line.mPartialFrame);
    while (!readAndParse(line, sc));
  }

  /**
   * Read the message from the socket.
   * @param line the line.
   * @param socket the socket.
   * @return true if no additional read should be issued.
   */
  private final boolean readAndParse(NetLine line, SocketChannel socket)
  {
    try
    {
      int count = socket.read(mBuffer);
      if (-1 == count)
      {
        Log.logger.fine("Channel has EOF, closing line.");
        line.close();
        return true;
      }
      if (0 == count)
      {
        // The rest of a frame has not arrived yet: its start waits with the line for the next
        // select instead of being read for again and again.
        mBuffer.flip();
        line.mPartialFrame = ByteBuffer.allocate(mBuffer.remaining()).put(mBuffer).flip();
        return true;
      }
    }
    catch (AsynchronousCloseException ex)
    {
      Log.logger.fine("Channel has been closed asynchronously, closing line.");
      // These closed-channel cases close the whole station, unlike EOF and other IO errors, which
      // close only this line.
      this.close();
      return true;
    }
    catch (ClosedChannelException ex)
    {
      Log.logger.fine("Channel has been closed, closing line.");
      this.close();
      return true;
    }
    catch (IOException ex)
    {
      Log.logger.fine("Problem reading from channel, closing line.");
      line.close();
      return true;
    }
    mBuffer.flip();

    // Each frame is a two-byte big-endian length followed by that many payload bytes; for example
    // bytes 00 03 A B C give a three-byte message.
    while (mBuffer.position() < mBuffer.limit())
    {
      if (mBuffer.remaining() < 2)
      {
        // A lone length byte is kept and the next read appends to it.
        prepareBufferForNextRead();
        return false;
      }
      short length = mBuffer.getShort();
      if (length < 0)
      {
        Log.logger.fine("Invalid message length, closing line.");
        line.close();
        return true;
      }
      if (length > mBuffer.remaining())
      {
        // Steps back over the length header so the whole frame is kept together for the next read.
        mBuffer.position(mBuffer.position() - 2);
        prepareBufferForNextRead();
        return false;
      }
      // The message shares the buffer's backing array, so listeners must use its contents before
      // the buffer is next refilled.
      ByteBuffer message = mBuffer.slice();
      message.limit(length);
      mBuffer.position(mBuffer.position() + length);
      notifyIncomingBus(line, new BusTicket(message));
    }
    // All complete frames were consumed and nothing is left over.
    return true;
  }

  /**
   * If there is space for reading in the buffer we will probably read
   * partial messages which will leave data in the buffer. So we will
   * reorder the buffer for future processing.
   */
  private final void prepareBufferForNextRead()
  {
    // Copies the unread bytes to the front and leaves the position after them, so the next read
    // appends.
    ByteBuffer remaining = mBuffer.slice();
    mBuffer.clear();
    mBuffer.put(remaining);
  }
}
