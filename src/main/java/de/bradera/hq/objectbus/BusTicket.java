package de.bradera.hq.objectbus;

import de.bradera.hq.identity.Identifyable;
import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.external.Externalizer;

import java.nio.BufferOverflowException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * A ticket buffer is an identity header followed by the payload. mTicketBuffer covers the whole
 * buffer, while mBuffer is a slice starting after the header, so payload index 0 is the first byte
 * past the header.
 */
public class BusTicket implements Identifyable {

    public static final int DEFAULT_BUFFER_SIZE = 1024;

    private final Identity mIdentity;
    private final ByteBuffer mTicketBuffer;
    private ByteBuffer mBuffer;
    private final int mHeaderSize;
    /**
     * Highest payload byte ever written, not the current position; it sets how much is sent.
     */
    private int mSize = 0;

    private final boolean mIsOutGoing;

    /**
     * Creates a BusTicket for in coming BusTickets. 
     * 
     * @param buffer 
     */
    BusTicket(ByteBuffer buffer) {
        // Reading the identity first moves the position past the header; the slice below depends
        // on that.
        mBuffer = buffer;
        mIdentity = getID();
        mTicketBuffer = mBuffer;

        // cascade buffers
        mBuffer = mTicketBuffer.slice();

        // cascade size
        mSize = mBuffer.limit();
        // The header length equals the position left after reading the identity.
        mHeaderSize = mTicketBuffer.position();

        // The whole incoming buffer up to its limit counts as written payload.
        mIsOutGoing = false;
    }


    /**
     * Copy constructor.
     * buffer of the passed BusTicket get copied.
     * 
     * @param source The source from where the new BusTicket is copied.
     */
    BusTicket(BusTicket source) {
        // Copies the header and the written payload, so later writes to the source do not change
        // the copy.
        ByteBuffer buffer = source.getTotalTicketBuffer();
        mBuffer = ByteBuffer.allocate(buffer.limit());

        mBuffer.put(buffer);
        // The flip sets the limit to the copied length and the position to 0, ready for getID to
        // parse the header.
        mBuffer.flip();

        mIdentity = getID();
        mTicketBuffer = mBuffer;

        // cascade buffers
        mBuffer = mTicketBuffer.slice();

        // cascade size
        mSize = mBuffer.limit();
        mHeaderSize = mTicketBuffer.position();

        // The copy keeps the direction of the source.
        mIsOutGoing = source.mIsOutGoing;
    }


    /**
     * Creates a outgoing BusTicket. 
     * 
     * @param identity The identity of this new BusTicket
     */
    public BusTicket(Identity identity) {
        this(identity, DEFAULT_BUFFER_SIZE);
    }



    /**
     * For outgoing BusTickets.
     * 
     * @param identity The identity of this new BusTicket
     * @param capacity size of the internal buffer
     */
    public BusTicket(Identity identity, int capacity) {
        // Writes the header and then cuts the payload slice behind it; the capacity includes the
        // header bytes, so the payload can hold less than capacity.
        mIdentity = identity;

        // only for outgoing BusTickets
        mBuffer = ByteBuffer.allocate(capacity);
        // mBuffer is still the full buffer here, so the identity lands at offset 0 and moves the
        // position past it.
        putID(mIdentity);
        
        // cascade buffers
        mTicketBuffer = mBuffer;
        // After this line mBuffer refers to the slice and every put or get works on payload
        // indices.
        mBuffer = mTicketBuffer.slice();

        // cascade size
        mSize = 0;
        // The header size is the position left after putID, for example 12 if the identity took 12
        // bytes.
        mHeaderSize = mTicketBuffer.position();

        mIsOutGoing = true;
    }


    /**
     * Returns the Identity of this BusTicket.
     * 
     * @return The identity
     */
    public final Identity getIdentity() {
        return mIdentity;
    }


    /**
     * Returns the whole ticket buffer, header and written data,
     * rewound and limited to the written size.
     * 
     * @return The ticket buffer
     */
    final ByteBuffer getTotalTicketBuffer() {
        // revert buffers
        mBuffer.limit(mSize);
        // This changes the payload view as a side effect: the limit shrinks to mSize and the
        // position goes to 0. Payload writes past mSize then fail until clear() is called.
        mBuffer.rewind();
        // Example: header 12 and payload 30 give a limit of 42, the number of bytes sent.
        mTicketBuffer.limit(mHeaderSize + mSize);
        mTicketBuffer.rewind();
        
        return mTicketBuffer;
    }


    /**
     * Returns the number of bytes that were written to this BusTicket.
     *
     * @return The current size of this BusTicket.
     */
    public final int getSize() {
        return mSize;
    }



    /**
     * Clears all information that has been written to
     * this BusTicket.
     */
    public final void clear() {
        // Resets only the payload slice; the header stays in place.
        mBuffer.clear();
        mSize = 0;
    }

    /**
     * Returns the current position.
     *
     * @return The current position.
     */
    public final int getPosition() {
        return mBuffer.position();
    }

    /**
     * Sets the new current position.
     */
    public final void setPosition(int newPos) {
        // Moving the position does not change the size; only writes past the old mSize do.
        mBuffer.position(newPos);
    }


    /**
     * Rewinds the position of this BusTicket.
     */
    public final void rewind() {
        mBuffer.rewind();
    }


    /**
     * Just an internal helper method.
     * 
     * @param newPos New lenght of all written data.
     */
    private final void checkSize(int newPos) {
        // Size only grows, so an indexed write before the end never shrinks the sent length.
        if (newPos > mSize) {
            mSize = newPos;
        }
    }


    /**
     * Writes a single Byte to the BusTicket. 
     * This method use the internal used position.
     *
     * @param value    the Byte that should be written
     * @throws BufferOverflowException
     */
    public final void putByte(byte value)
            throws BufferOverflowException {
        mBuffer.put(value);
        checkSize(mBuffer.position());
    }

    /**
     * Writes a single Byte to the BusTicket. 
     * 
     * @param index how many bytes from the beginning
     * @param value    the Byte that should be written
     * @throws BufferOverflowException
     */
    public final void putByte(int index, byte value)
            throws BufferOverflowException {
        mBuffer.put(index, value);
        // An indexed put leaves the position unchanged, so the end offset is computed from the
        // index. Each indexed put below adds the type width in the same way.
        checkSize(index + 1);
    }

    /**
     * Writes a byte array to the BusTicket. 
     *
     * @param value    byte array
     * @throws BufferOverflowException
     */
    public final void putBytes(byte[] value)
            throws BufferOverflowException {
        mBuffer.put(value);
        checkSize(mBuffer.position());
    }

    /**
     * Writes a byte array to the BusTicket. 
     *
     * @param index    Start from here
     * @param value    byte array
     * @return index after the last Byte
     * @throws BufferOverflowException
     */
    public final int putBytes(int index, byte[] value)
            throws BufferOverflowException {

		// Copies one byte at a time so that the position stays unchanged.
		for(int i = 0; i < value.length; i++){
			mBuffer.put(index++, value[i]);
		}
		
        // index has been advanced past the last byte by this point.
        checkSize(index);
        
        return index;
    }

    /**
     * Writes <code>len</code> Bytes of the array, beginning at
     * <code>srcOffset</code>, to the BusTicket.
     * 
     * @param value    The array with Bytes that should be written.
     * @param srcOffset  first Byte which should be sinked
     * @param len        number of Bytes from src that shoud be sinked
     * 
     * @throws BufferOverflowException
     */
    public final void putBytes(byte[] value, int srcOffset, int len)
            throws BufferOverflowException {
        mBuffer.put(value, srcOffset, len);
        checkSize(mBuffer.position());
    }


    /**
     * Writes a ByteBuffer to the BusTicket.
     * 
     * @param value    The array with Bytes that should be written.
     * @throws BufferOverflowException
     */
    public final void putBytes(ByteBuffer value)
            throws BufferOverflowException {
        mBuffer.put(value);
        checkSize(mBuffer.position());
    }


    /**
     * Writes a single Character to the BusTicket.
     * 
     * @param value    the Character that should be written
     * @throws BufferOverflowException
     */
    public final void putChar(char value)
            throws BufferOverflowException {
        mBuffer.putChar(value);
        checkSize(mBuffer.position());
    }

    /**
     * Writes a single Character to the BusTicket.
     * 
     * @param value    the Character that should be written
     * @throws BufferOverflowException
     */
    public final void putChar(int index, char value)
            throws BufferOverflowException {
        mBuffer.putChar(index, value);
        checkSize(index + 2);
    }

    /**
     * Writes a single double value to the BusTicket.
     * 
     * @param value     the double value that should be written
     * @throws BufferOverflowException
     */
    public final void putDouble(double value)
            throws BufferOverflowException {
        mBuffer.putDouble(value);
        checkSize(mBuffer.position());
    }

    /**
     * Writes a single double value to the BusTicket.
     * 
     * @param value     the double value that should be written
     * @throws BufferOverflowException
     */
    public final void putDouble(int index, double value)
            throws BufferOverflowException {
        mBuffer.putDouble(index, value);
        checkSize(index + 8);
    }

    /**
     * Writes a single float value to the BusTicket.
     * 
     * @param value     the float value that should be written
     * @throws BufferOverflowException
     */
    public final void putFloat(float value)
            throws BufferOverflowException {
        mBuffer.putFloat(value);
        checkSize(mBuffer.position());
    }

    /**
     * Writes a single float value to the BusTicket.
     * 
     * @param value     the float value that should be written
     * @throws BufferOverflowException
     */
    public final void putFloat(int index, float value)
            throws BufferOverflowException {
        mBuffer.putFloat(index, value);
        checkSize(index + 4);
    }

    /**
     * Writes a single int value to the BusTicket.
     * 
     * @param value     the int value that should be written
     * @throws BufferOverflowException
     */
    public final void putInt(int value)
            throws BufferOverflowException {
        mBuffer.putInt(value);
        checkSize(mBuffer.position());
    }

    /**
     * Writes a single int value to the BusTicket.
     * 
     * @param value     the int value that should be written
     * @throws BufferOverflowException
     */
    public final void putInt(int index, int value)
            throws BufferOverflowException {
        mBuffer.putInt(index, value);
        checkSize(index + 4);
    }

    /**
     * Writes a single long value to the BusTicket.
     * 
     * @param value     the long value that should be written
     * @throws BufferOverflowException
     */
    public final void putLong(long value)
            throws BufferOverflowException {
        mBuffer.putLong(value);
        checkSize(mBuffer.position());
    }

    /**
     * Writes a single long value to the BusTicket.
     * 
     * @param value     the long value that should be written
     * @throws BufferOverflowException
     */
    public final void putLong(int index, long value)
            throws BufferOverflowException {
        mBuffer.putLong(index, value);
        checkSize(index + 8);
    }

    /**
     * Writes a single short value to the BusTicket.
     * 
     * @param value     the short value that should be written
     * @throws BufferOverflowException
     */
    public final void putShort(short value)
            throws BufferOverflowException {
        mBuffer.putShort(value);
        checkSize(mBuffer.position());
    }

    /**
     * Writes a single short value to the BusTicket.
     * 
     * @param value     the short value that should be written
     * @throws BufferOverflowException
     */
    public final void putShort(int index, short value)
            throws BufferOverflowException {
        mBuffer.putShort(index, value);
        checkSize(index + 2);
    }

    /**
     * Writes a single Identity.
     * 
     * @param id the Identity that will be written
     * @throws BufferOverflowException
     */
    public final void putID(Identity id)
            throws BufferOverflowException {
        
        int index = mBuffer.position();
        int bytesFilled = 0;
        // Externalizer writes at an absolute index and does not move the position, so the position
        // is moved here by hand.
        bytesFilled = Externalizer.toBytes(id, mBuffer, index);
        mBuffer.position(index + bytesFilled);
        checkSize(index + bytesFilled);
    }

    /**
     * Writes a single Identity.
     * 
     * @param index Where to start
     * @param id the Identity that will be written
     * @throws BufferOverflowException
     */
    public final int putID(int index, Identity id)
            throws BufferOverflowException {
        
        int bytesFilled = 0;
        bytesFilled = Externalizer.toBytes(id, mBuffer, index);
        checkSize(index + bytesFilled);
        
        return index + bytesFilled;
    }
    
    /**
     * Writes a String to the BusTicket. The String must
     * not contain any special characters that can not
     * be displayed in a 8Bit ASCII table.
     *
     * @param string the String that should be transfered, only characters
     * inside ASCII table 0 to 127.
     * @throws BufferOverflowException
     */
    public final void putASCIIString(String string)
            throws BufferOverflowException {
        // Uses the platform default charset. A non-ASCII character can give more bytes than
        // characters, and the prefix counts bytes.
        byte[] bytes = string.getBytes();

        // The 2-byte length prefix is a signed short, so more than 32767 bytes wrap around and
        // make the field unreadable.
        mBuffer.putShort((short) bytes.length);
        mBuffer.put(bytes);
        checkSize(mBuffer.position());
    }

    /**
     * Writes a String to the BusTicket. The String must
     * not contain any special characters that can not
     * be displayed in a 8Bit ASCII table.
     *
     * @param index start from here
     * @param string the String that should be transfered, only characters
     * inside ASCII table 0 to 127.
     * @throws BufferOverflowException
     */
    public final int putASCIIString(int index, String string)
            throws BufferOverflowException {
        byte[] bytes = string.getBytes();

        mBuffer.putShort(index, (short) bytes.length);
        // This put also records the size; the checkSize below only repeats it.
        putBytes(index + 2, bytes);
        checkSize(index + 2 + bytes.length);

        return index + 2 + bytes.length;
    }

    /**
     * Writes a String.
     *
     * @param source The String that should be transfered.
     * @throws BufferOverflowException
     */
    public final void putString(String source)
            throws BufferOverflowException {
        // The prefix counts chars, and each char takes 2 bytes: "ab" uses 2 + 4 = 6 bytes.
        mBuffer.putShort((short) source.length());

        // now write all unicode values
        for (int i = 0; i < source.length(); i++) {
            mBuffer.putChar(source.charAt(i));
        }
        checkSize(mBuffer.position());
    }

    /**
     * Writes a String.
     *
     * @param index Start from here
     * @param string The String that should be transfered.
     * @throws BufferOverflowException
     */
    public final int putString(int index, String string)
            throws BufferOverflowException {
        mBuffer.putShort(index, (short) string.length());

        // now write all unicode values
        for (int i = 0; i < string.length(); i++) {
            // Char i sits at index + 2 + 2i, just past the length prefix.
            mBuffer.putChar(index + 2 + i + i, string.charAt(i));
        }
        checkSize(index + 2 + string.length() * 2);
        
        return index + 2 + string.length() * 2;
    }


    // ------------------------------------------
    // Data that are received (get methods)
    // ------------------------------------------


    /**
     * Returns a single byte.
     *
     * @return the first Byte in Buffer
     * @throws BufferUnderflowException
     */
    public final byte getByte()
            throws BufferUnderflowException {
        return mBuffer.get();
    }


    /**
     * Returns a single Byte.
     * 
     * @param index Read from this position
     * @return the first Byte in Buffer
     * @throws BufferUnderflowException
     */
    public final byte getByte(int index)
            throws BufferUnderflowException {
        return mBuffer.get(index);
    }

    /**
     * Fills the passed array with Bytes of this BusTicket.
     * 
     * @param destination The destination array
     */
    public final void getBytes(byte[] destination) {
        mBuffer.get(destination);
    }

    /**
     * Fills the passed array with Bytes of this BusTicket.
     * 
     * @param index Read from here
     * @param destination The destination array
     */
    public final void getBytes(int index, byte[] destination) {
        getBytes(index, destination, 0, destination.length);
    }

    /**
     * Fills the passed array with Bytes of this BusTicket. The Bytes
     * are written to the array's position
     *
     * @param destination The destination array
     * @param destOffset The position of the destination array, from which
     * the bytes should be written
     * @param len Number of bytes
     */
    public final void getBytes(byte[] destination, int destOffset, int len) {
        mBuffer.get(destination, destOffset, len);
    }

    /**
     * Fills the passed array with Bytes of this BusTicket. The Bytes
     * are written to the array's position
     *
     * @param index Where to start
     * @param destination The destination array
     * @param position The position of the destination array, from which
     * the bytes should be written
     * @param len Number of bytes
     */
    public final synchronized void getBytes(int index, byte[] destination, int position, int len) {
        // Synchronized because the shared position is moved for a while; other relative readers
        // still see that move unless they also lock.
        int oldPos = mBuffer.position();
        mBuffer.position(index);
        mBuffer.get(destination, position, len);
        mBuffer.position(oldPos);
    }

    /**
     * Returns a single Character.
     * 
     * @return Returns a single Character
     */
    public final char getChar() {
        return mBuffer.getChar();
    }


    /**
     * Returns a single Character.
     * 
     * @param index read from here
     * @return Returns a single Character
     */
    public final char getChar(int index) {
        return mBuffer.getChar(index);
    }

    /**
     * Returns a single double value from this BusTicket.
     * 
     * @return Returns a single double value
     */
    public final double getDouble() {
        return mBuffer.getDouble();
    }

    /**
     * Returns a single double value from this BusTicket.
     * 
     * @return Returns a single double value
     */
    public final double getDouble(int index) {
        return mBuffer.getDouble(index);
    }

    /**
     * Returns a single float value from this BusTicket.
     * 
     * @return Returns a single float value
     */
    public final float getFloat() {
        return mBuffer.getFloat();
    }

    /**
     * Returns a single float value from this BusTicket.
     * 
     * @param index where to read
     * @return Returns a single float value
     */
    public final float getFloat(int index) {
        return mBuffer.getFloat(index);
    }

    /**
     * Returns a single int value from this BusTicket.
     * 
     * @return Returns a single int value
     */
    public final int getInt() {
        return mBuffer.getInt();
    }

    /**
     * Returns a single int value from this BusTicket.
     * 
     * @param index where to read
     * @return Returns a single int value
     */
    public final int getInt(int index) {
        return mBuffer.getInt(index);
    }

    /**
     * Returns a single long value from this BusTicket.
     * 
     * @return Returns a single long value
     */
    public final long getLong() {
        return mBuffer.getLong();
    }


    /**
     * Returns a single long value from this BusTicket.
     * 
     * @param index read from here
     * @return Returns a single long value
     */
    public final long getLong(int index) {
        return mBuffer.getLong(index);
    }

    /**
     * Returns a single short value from this BusTicket.
     * 
     * @return Returns a single short value
     */
    public final short getShort() {
        return mBuffer.getShort();
    }


    /**
     * Returns a single short value from this BusTicket.
     * 
     * @param index read from here
     * @return Returns a single short value
     */
    public final short getShort(int index) {
        return mBuffer.getShort(index);
    }


    /**
     * Reads a single Identity and returns it.
     * 
     * @return Returns a single Identity
     */
    public final Identity getID() {
        
        // Reads at the current position; the externalizer leaves the position past the identity.
        return Externalizer.createIdentity(mBuffer, mBuffer.position());
    }


    /**
     * Reads a single Identity and returns it.
     *
     * @param index start to search here
     * @return Returns a single Identity
     */
    public final Identity getID(int index) {
        return Externalizer.createIdentity(mBuffer, index);
    }

    /**
     * Returns a String.
     * The first 2 Bytes must specify the length of the String.
     *
     * @return The String
     */
    public final String getASCIIString() {
        short len = mBuffer.getShort();
        // Rejects negative or too long prefixes before any allocation, so a corrupt length cannot
        // create a huge buffer.
        checkStringLength(len, 1, mBuffer.remaining());
        StringBuffer result = new StringBuffer(len);

        for (int i = 0; i < len; i++) {
            // Each byte is widened to a char without decoding. Bytes above 127 become chars 0xFF80
            // and up, because the byte is sign-extended.
            result.append((char) mBuffer.get());
        }

        return result.toString();
    }


    /**
     * Returns a String.
     * The first 2 Bytes must specify the length of the String.
     *
     * @param index Where to start
     * @return The String
     */
    public final String getASCIIString(int index) {
        short len = mBuffer.getShort(index);
        // Bytes available count from just after the 2-byte prefix up to the limit.
        checkStringLength(len, 1, mBuffer.limit() - (index + 2));
        StringBuffer result = new StringBuffer(len);

        for (int i = index + 2; i < index + 2 + len; i++) {
            result.append((char) mBuffer.get(i));
        }

        return result.toString();
    }


    /**
     * Returns a String.
     * The first 2 Bytes must specify the length of the String.
     *
     * @return The String
     */
    public final String getString() {
        short len = mBuffer.getShort();
        checkStringLength(len, 2, mBuffer.remaining());
        StringBuffer result = new StringBuffer(len);

        for (int i = 0; i < len; i++) {
            result.append(mBuffer.getChar());
        }

        return result.toString();
    }


    /**
     * Returns a String.
     * The first 2 Bytes must specify the length of the String.
     *
     * @param index Where to start
     * @return The String
     */
    public final String getString(int index) {
        short len = mBuffer.getShort(index);
        checkStringLength(len, 2, mBuffer.limit() - (index + 2));
        StringBuffer result = new StringBuffer(len);

        for (int i = 0; i < len; i++) {
            // Mirrors the layout of putString(int, String).
            result.append(mBuffer.getChar(index + 2 + i + i));
        }

        return result.toString();
    }

    /**
     * Just an internal helper method.
     *
     * @param len Number of characters read from the length field.
     * @param bytesPerChar Number of bytes used for a single character.
     * @param available Number of bytes available after the length field.
     * @throws BufferUnderflowException
     */
    private static void checkStringLength(short len, int bytesPerChar, int available)
            throws BufferUnderflowException {
        // The cast to long avoids int overflow. Zero length is accepted and yields "".
        if (len < 0 || (long) len * bytesPerChar > available) {
            throw new BufferUnderflowException();
        }
    }

}
