/*
 * Keeps a local property collection in step with other stations over an object bus, in both
 * directions. Tickets on the client's protocol are decoded in arrived and applied to the matching
 * set, creating sets and values on first sight. Listener callbacks turn local changes and
 * eliminations into broadcasts. Updates applied from the bus carry the client as mark, so the
 * callbacks can skip them instead of echoing them back.
 */
package de.bradera.hq.property.client;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.objectbus.BusLine;
import de.bradera.hq.objectbus.BusStation;
import de.bradera.hq.objectbus.BusTicket;
import de.bradera.hq.objectbus.BusTicketListener;
import de.bradera.hq.property.BooleanValue;
import de.bradera.hq.property.IntegerValue;
import de.bradera.hq.property.LongValue;
import de.bradera.hq.property.Properties;
import de.bradera.hq.property.PropertyListener;
import de.bradera.hq.property.PropertySet;
import de.bradera.hq.property.StringValue;
import de.bradera.hq.property.Value;
import de.bradera.hq.property.protocol.PropertyConstants;
import de.bradera.hq.property.protocol.PropertyMessage;

/**
 * A property client keeps a set of properties synchronized
 * with another station that transmits changes for them.
 * The "download" operation has to be performed
 * in order for data to start flowing in.
 *  
 */
public class PropertyClient implements BusTicketListener, PropertyListener {

    private final BusStation mStation;
    /**
     * Protocol for property messages in both directions; download requests go out on the separate
     * service protocol instead.
     */
    private final Identity mProtocolID;
    private final Identity mServiceProtocolID;
    private final Properties mProperties;
    /**
     * One message object, refilled before every broadcast.
     */
    private final PropertyMessage mMessage;
    
    public PropertyClient (
            final BusStation station, 
            final Identity protocolID,
            final Identity serviceProtocolID,
            final Properties properties)
    {
        mStation = station;
        mProtocolID = protocolID;
        mServiceProtocolID = serviceProtocolID;
        mProperties = properties;
        mMessage = new PropertyMessage( mProtocolID );
        mProperties.addListener( this );
        mStation.add( mProtocolID, this );
    }
    
    /**
     * Shut the client down. There must be no more
     * calls after this method is called.
     */
    public void close () {
        // Undoes both registrations made by the constructor.
        mStation.remove( mProtocolID, this );
        mProperties.removeListener( this );
    }
    
    /**
     * Emit a download request message.
     * This method returns immediately but some
     * time after it is called the requested properties
     * will be added to the collection.<br><br>
     * The download request is a message on some dedicated
     * protocol (the service protocol).
     */
    public void download () {
        final BusTicket request = new BusTicket( mServiceProtocolID );
        // The request body is a single zero byte; nothing here waits for an answer.
        request.putByte( (byte)0 );
        mStation.broadcast( request, null );
    }
    
    public void arrived (BusLine line, BusTicket ticket) {
        // Rewinds the ticket so reading starts with the set identity, then the command byte, then
        // for changes a count and entries.
        ticket.setPosition( 0 );
        // An unknown set identity creates a new set instead of failing.
        final PropertySet set = guaranteedResolve( ticket.getID() );

        final byte cmd = ticket.getByte();
        if (cmd == PropertyConstants.ELIMINATED) {
            // Passing this as mark makes eliminated skip re-broadcasting a removal that came from
            // the bus.
            set.eliminate( this );
        } else if (cmd == PropertyConstants.CHANGED) {
            set.startUpdate( this );
            // Count is read as a short; each entry is a type byte, a value identity and a payload
            // whose width depends on the type.
            final int count = ticket.getShort();
            Log.logger.fine("Received " + count + " changes.");
            for (int i = 0; i < count; i++) {
                final byte type = ticket.getByte();
                if (type == PropertyConstants.STRINGVALUE_CHANGED) {
                    final Identity id = ticket.getID();
                    final String s = ticket.getString();
                    ((StringValue)guaranteedGetValue(set, id, StringValue.class)).set( s );
                } else if (type == PropertyConstants.INTEGERVALUE_CHANGED) {
                    final Identity id = ticket.getID();
                    final int val = ticket.getInt();
                    ((IntegerValue)guaranteedGetValue(set, id, IntegerValue.class)).set( val );
                } else if (type == PropertyConstants.INTEGERVALUE_INCREMENTED) {
                    final Identity id = ticket.getID();
                    final int val = ticket.getInt();
                    ((IntegerValue)guaranteedGetValue(set, id, IntegerValue.class)).add( val );
                } else if (type == PropertyConstants.LONGVALUE_CHANGED) {
                    final Identity id = ticket.getID();
                    final long val = ticket.getLong();
                    ((LongValue)guaranteedGetValue(set, id, LongValue.class)).set( val );
                } else if (type == PropertyConstants.LONGVALUE_INCREMENTED) {
                    final Identity id = ticket.getID();
                    final long val = ticket.getLong();
                    ((LongValue)guaranteedGetValue(set, id, LongValue.class)).add( val );
                } else if (type == PropertyConstants.BOOLEANVALUE_CHANGED) {
                    final Identity id = ticket.getID();
                    // Any nonzero byte counts as true.
                    final byte bval = ticket.getByte();
                    ((BooleanValue)guaranteedGetValue( set, id, BooleanValue.class)).set( bval != 0 );
                }
            }
            // Ends the update begun with startUpdate before the loop.
            set.finishUpdate();
        } else {
            assert( false ) : "Unexpected message type";
        }
    }
    
    /**
     * Looks up the set by identity and, if absent, creates it with this client as mark.
     */
    private final PropertySet guaranteedResolve (final Identity id) {
        PropertySet set = mProperties.resolve( id );
        if (null == set) {
            set = mProperties.createPropertySet( id, this );
        }
        return set;
    }
    
    /**
     * Existing values are checked by exact class, only when assertions are on. Otherwise a value
     * of the requested kind is built on the set, e.g. IntegerValue.class yields new
     * IntegerValue(set, id); other classes yield null, which arrived never requests.
     */
    private final Value guaranteedGetValue (final PropertySet set, final Identity id, final Class type) {
        Value value = set.getValue( id );
        if (null != value) {
            assert( value.getClass().equals(type) ) : "Existing value does not match type of incoming data";
            return value;
        }
        
        if ( type.equals(StringValue.class))
            return new StringValue( set, id );

        if ( type.equals(IntegerValue.class))
            return new IntegerValue( set, id );

        if ( type.equals(LongValue.class))
            return new LongValue( set, id );

        if ( type.equals(BooleanValue.class))
            return new BooleanValue( set, id );

        return null;
    }
    
    /**
     * Only eliminations not marked by this client are sent, so removals received from the bus are
     * not echoed back.
     */
    public void eliminated(PropertySet set, Object mark) {
        if (mark != this) {
            mMessage.eliminated(set);
            mStation.broadcast(mMessage.getTicket(), null);
        }
    }

    /**
     * No message is sent for a created set.
     */
    public void created(PropertySet set, Object mark) {
    }

    /**
     * Same echo rule as eliminated: only changes not applied by this client are encoded into the
     * shared message and broadcast.
     */
    public void changed(PropertySet set, Object mark) {
        if (mark != this) {
            mMessage.changed(set);
            mStation.broadcast(mMessage.getTicket(), null);
        }
    }
    
}
