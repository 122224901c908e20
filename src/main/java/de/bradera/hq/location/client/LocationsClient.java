package de.bradera.hq.location.client;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.location.Location;
import de.bradera.hq.location.LocationListener;
import de.bradera.hq.location.Locations;
import de.bradera.hq.objectbus.BusLine;
import de.bradera.hq.objectbus.BusStation;
import de.bradera.hq.objectbus.BusTicket;
import de.bradera.hq.objectbus.BusTicketListener;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

import static de.bradera.hq.location.LocationConstants.ACCELERATION;
import static de.bradera.hq.location.LocationConstants.POSITION;
import static de.bradera.hq.location.LocationConstants.SPIN;
import static de.bradera.hq.location.LocationConstants.TURN;
import static de.bradera.hq.location.LocationConstants.VELOCITY;

/**
 * Mirrors locations over a bus station: local changes are broadcast,
 * arriving tickets update the local locations.
 */
public class LocationsClient implements BusTicketListener, LocationListener {
    /**
     * Listens to both the locations and the bus, and uses itself as update context to tell its own
     * writes from local ones.
     */
    private final Locations mLocations;
    private final BusStation mStation;
    private final Identity mProtocolID;
    private final Identity mServiceProtocolID;
    /**
     * One ticket reused for every outgoing change.
     */
    private final BusTicket mTicket;
    /**
     * Scratch objects reused for every arrived ticket, so arrived is not reentrant.
     */
    private final preallocated mTmp = new preallocated();

    public LocationsClient(BusStation station, Identity protocolID,
                           Identity serviceProtocolID, Locations locations) {
        mStation = station;
        mProtocolID = protocolID;
        mServiceProtocolID = serviceProtocolID;
        mLocations = locations;
        mTicket = new BusTicket(mProtocolID);
        mLocations.addListener(this);
        mStation.add(mProtocolID, this);
    }

    public void close() {
        mStation.remove(mProtocolID, this);
        mLocations.removeListener(this);
    }

    /**
     * Asks the service protocol for the current state; replies come back as ordinary tickets
     * through arrived.
     */
    public void download() {
        final BusTicket downloadTicket = new BusTicket(mServiceProtocolID);
        mStation.broadcast(downloadTicket, null);
        mTicket.clear();
    }

    /**
     * Ticket layout: id, long timestamp, byte flags, then floats for each flagged part in
     * POSITION, VELOCITY, SPIN, ACCELERATION, TURN order; must match changed.
     */
    public void arrived(BusLine line, BusTicket ticket) {
        ticket.setPosition(0);
        // An unknown identity creates the location, with this client as context.
        final Location l = guaranteedResolve(ticket.getID());
        l.startUpdate(this);
        final long timeStamp = ticket.getLong();
        final byte flags = ticket.getByte();

        // Column-major, 12 floats: rows 0 to 2 for each of the 4 columns.
        if (0 != (flags & POSITION)) {
            // only the upper three rows of the matrix are transmitted
            for (int i = 0; 4 > i; i++)
                for (int j = 0; 3 > j; j++) {
                    mTmp.matrix.setElement(j, i, ticket.getFloat());
                }
            // Row 3 is not transmitted; the scratch matrix keeps the 0 0 0 1 it was made with.
            l.setPosition(mTmp.matrix);
        }
        if (0 != (flags & VELOCITY)) {
            mTmp.vector.set(ticket.getFloat(), ticket.getFloat(), ticket
                    .getFloat());
            l.setVelocity(mTmp.vector);
        }
        if (0 != (flags & SPIN)) {
            mTmp.vector.set(ticket.getFloat(), ticket.getFloat(), ticket
                    .getFloat());
            l.setSpin(mTmp.vector);
        }
        if (0 != (flags & ACCELERATION)) {
            mTmp.vector.set(ticket.getFloat(), ticket.getFloat(), ticket
                    .getFloat());
            l.setAcceleration(mTmp.vector);
        }
        if (0 != (flags & TURN)) {
            mTmp.vector.set(ticket.getFloat(), ticket.getFloat(), ticket
                    .getFloat());
            l.setTurn(mTmp.vector);
        }
        // Ends the update with the sender's timestamp, not a local one.
        l.finishUpdate(timeStamp);
    }

    private final Location guaranteedResolve(Identity ident) {
        Location l = mLocations.resolve(ident);
        if (null == l)
            l = mLocations.createLocation(ident, this);
        return l;
    }

    public void changed(Location location, int changeFlags, Object context) {
        // Skips changes this client applied itself from the bus, so arriving tickets are not
        // broadcast back out.
        if (context != this) {
            mTicket.clear();
            mTicket.putID(location.getIdentity());
            mTicket.putLong(location.getTimeStamp());
            // The flags fit in a byte because ALL is 31.
            mTicket.putByte((byte) changeFlags);
            if (0 != (changeFlags & POSITION)) {
                final Matrix4f m = location.getPosition();
                // Same 12-float order that arrived reads: three rows for each column.
                for (int i = 0; 4 > i; i++)
                    for (int j = 0; 3 > j; j++) {
                        mTicket.putFloat(m.getElement(j, i));
                    }
            }
            if (0 != (changeFlags & VELOCITY)) {
                final Vector3f v = location.getVelocity();
                mTicket.putFloat(v.x);
                mTicket.putFloat(v.y);
                mTicket.putFloat(v.z);
            }
            if (0 != (changeFlags & SPIN)) {
                final Vector3f v = location.getSpin();
                mTicket.putFloat(v.x);
                mTicket.putFloat(v.y);
                mTicket.putFloat(v.z);
            }
            if (0 != (changeFlags & ACCELERATION)) {
                final Vector3f v = location.getAcceleration();
                mTicket.putFloat(v.x);
                mTicket.putFloat(v.y);
                mTicket.putFloat(v.z);
            }
            if (0 != (changeFlags & TURN)) {
                final Vector3f v = location.getTurn();
                mTicket.putFloat(v.x);
                mTicket.putFloat(v.y);
                mTicket.putFloat(v.z);
            }
            mStation.broadcast(mTicket, null);
        }
    }

    public void created(Location location, Object context) {
    }

    public void eliminated(Location location, Object context) {
    }

    class preallocated {
        final Vector3f vector = new Vector3f();
        final Matrix4f matrix = new Matrix4f();

        preallocated() {
            matrix.setIdentity();
        }
    }
}
