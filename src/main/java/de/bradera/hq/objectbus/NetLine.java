package de.bradera.hq.objectbus;

import java.io.IOException;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.WritableByteChannel;

/**
 * Buffers tickets into one fixed block, each with a 2-byte length prefix, and writes the block to
 * the channel on sendBus.
 */
public class NetLine implements BusLine {

    private final WritableByteChannel mChannel;
    private final ByteBuffer mBuffer;
    private final NetStation mStation;
    /**
     * The start of a received frame whose rest has not been read yet; NetStation reads on from it.
     */
    ByteBuffer mPartialFrame = ByteBuffer.allocate(0);

    /**
     * The default buffer size for a single
     * NetLine.
     */
    public static final int DEFAULT_BUFFER_SIZE = 10240; // 10 KB
    
    /**
     * Internal.
     */
    private boolean mIsOperational = false;

    
    NetLine(NetStation station, WritableByteChannel channel) {
        mStation = station;
        mChannel = channel;

        mBuffer = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE);

        // The line counts as operational only if the channel is open. Otherwise it is never
        // registered with the station.
        mIsOperational = (mBuffer != null) && mChannel.isOpen();

        if (isOperational()) {
            mStation.notifyEstablishedLine(this);
        }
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
        Log.logger.fine("Line is closing.");

        // Close errors are ignored, so the line always leaves the station.
        try {
            mChannel.close();
        } catch (IOException ignore) {
        }

        mStation.notifyDroppedLine(this);
        mIsOperational = false;
    }


    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusLine#enter(de.bradera.hq.objectbus.BusTicket)
     */
    public synchronized void enter(BusTicket ticket) {

        try {
            storeTicket(ticket);
        } catch (BufferOverflowException e) {

            // maybe the buffer has not been send before?
            // in this case it is possible that by sending the buffer
            // there is enough space.
            try {
                // Sends the pending block to free space, then tries once more. A ticket larger
                // than the buffer minus 2 bytes is lost, because the assert is usually disabled.
                sendBus();
                storeTicket(ticket);

            } catch (BufferOverflowException e2) {
                // the ticket does not fit even into an empty buffer
                assert (false);
            }

        }
    }

    private final synchronized void storeTicket(BusTicket ticket)
            throws BufferOverflowException {

        ByteBuffer buffer = ticket.getTotalTicketBuffer();

        // Requires room for the prefix and the whole ticket, so a ticket is never half written.
        if (mBuffer.limit() - mBuffer.position() < (buffer.limit() + 2)) {
            throw new BufferOverflowException();
        }

        // The prefix is a signed short. Tickets are limited by the 10240-byte buffer, which keeps
        // them in range.
        mBuffer.putShort((short) buffer.limit());
        mBuffer.put(buffer);
    }

    /* (non-Javadoc)
     * @see de.bradera.hq.objectbus.BusLine#sendBus()
     */
    public synchronized void sendBus() {

        try {
            // flip limits the block to the written bytes. The clear at the end resets it even
            // after a failure, which drops unsent data.
            mBuffer.flip();

            while (mBuffer.hasRemaining()) {
                mChannel.write(mBuffer);

                if (mBuffer.hasRemaining()) {
                    Log.logger.finer("Could not write buffer at once. Sleeping....");
                    // A non-blocking channel can accept part of the block, so this sleeps briefly
                    // and tries again.
                    Thread.sleep(1);
                }
            }

        } catch (AsynchronousCloseException ace) {
            Log.logger.fine("Channel has been closed asynchronously, closing line.");
            close();

        } catch (ClosedChannelException cce) {
            Log.logger.fine("Channel has been closed, closing line.");
            close();

        } catch (IOException ioe) {
            Log.logger.fine("Problem sending bus, closing line.");
            close();

        } catch (InterruptedException iex) {
            // An interrupt stops the send, but the line stays open and the rest of the block is
            // discarded.
            Log.logger.warning("Received unexpected InterruptedException.");

        }

        mBuffer.clear();
    }

}
