/*
 * Encodes each registry change into one BusTicket addressed to the protocol ID: an action byte
 * from RegistryConstants, then the set's identity, then the member's or subset's identity for all
 * but elimination. Every writer clears the ticket first, so it holds only the latest message and
 * must be sent before the next write.
 */
package de.bradera.hq.registry.protocol;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.objectbus.BusTicket;
import de.bradera.hq.registry.IdentitySet;

/**
 * Fills a reusable {@link BusTicket} with registry change messages.
 */
public class RegistryMessage
{

    private final BusTicket  mTicket;
    private final Identity mProtocolID;
    
    public RegistryMessage(Identity pProtocolID)
    {
        mProtocolID = pProtocolID;
        // Created once and reused; getTicket returns this same object after every write.
        mTicket  = new BusTicket(mProtocolID);
    }

    public BusTicket getTicket ( )
    {
        return ( mTicket );
    }
    
    public void eliminated(IdentitySet pSet)
    {
        // Clearing drops the previous message so the reader's first byte is this action.
        mTicket.clear();
        mTicket.putByte(RegistryConstants.ELIMINATED);
        // Elimination carries only the set identity; RegistryClient.arrived reads no second
        // identity for it.
        mTicket.putID(pSet.getIdentity());
    }

    public void addedMember(IdentitySet pSet, Identity pID)
    {
        mTicket.clear();
        mTicket.putByte(RegistryConstants.MEMBER_ADDED);
        mTicket.putID(pSet.getIdentity());
        mTicket.putID(pID);
    }

    public void addedSubset(IdentitySet pSet, IdentitySet pSubset)
    {
        mTicket.clear();
        mTicket.putByte(RegistryConstants.SUBSET_ADDED);
        mTicket.putID(pSet.getIdentity());
        mTicket.putID(pSubset.getIdentity());
    }
    
    public void removedMember(IdentitySet pSet, Identity pID)
    {
        mTicket.clear();
        mTicket.putByte(RegistryConstants.MEMBER_REMOVED);
        mTicket.putID(pSet.getIdentity());
        mTicket.putID(pID);
    }

    public void removedSubset(IdentitySet pSet, IdentitySet pSubset)
    {
        mTicket.clear();
        mTicket.putByte(RegistryConstants.SUBSET_REMOVED);
        mTicket.putID(pSet.getIdentity());
        mTicket.putID(pSubset.getIdentity());
    }
}
