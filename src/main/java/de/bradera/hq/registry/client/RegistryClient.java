/*
 * Mirrors a local Registry over a BusStation in both directions. Local changes whose source is not
 * this client are encoded by the shared RegistryMessage and broadcast on the registry protocol ID.
 * Tickets arriving on that ID are decoded and applied to the Registry with this client as source,
 * so the echo guard in each callback keeps them from being broadcast again. The constructor
 * registers with both the registry and the station, and close undoes both, so call close before
 * dropping the client.
 */
package de.bradera.hq.registry.client;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.objectbus.BusLine;
import de.bradera.hq.objectbus.BusStation;
import de.bradera.hq.objectbus.BusTicket;
import de.bradera.hq.objectbus.BusTicketListener;
import de.bradera.hq.registry.IdentitySet;
import de.bradera.hq.registry.Registry;
import de.bradera.hq.registry.RegistryListener;
import de.bradera.hq.registry.protocol.RegistryConstants;
import de.bradera.hq.registry.protocol.RegistryMessage;

/**
 * Keeps a local {@link Registry} in sync with the registry messages on a {@link BusStation}.
 */
public class RegistryClient implements BusTicketListener, RegistryListener
{

    /**
     * Identity under which registry tickets are both received and broadcast.
     */
    private final Identity      mProtocolID;
    private final Identity      mServiceProtocolID;
    private final Registry      mRegistry;
    /**
     * One message object reused for every outgoing broadcast; its ticket is refilled on each
     * change.
     */
    private final RegistryMessage mMessage;
    private final BusStation     mStation;
    
    /**
     * constructor.
     * @param pStation the station used to send and receive registry messages
     * @param pProtocolID the identity of the registry protocol
     * @param pServiceProtocolID the identity of the service protocol. This must be a non registry id.
     * @param pRegistry the registry to use with this client.
     */
    public RegistryClient ( BusStation pStation, Identity pProtocolID, Identity pServiceProtocolID, Registry pRegistry )
    {
        super ( );
        
        mStation = pStation;
        mProtocolID = pProtocolID;
        mServiceProtocolID = pServiceProtocolID;
        mRegistry = pRegistry;
        mMessage = new RegistryMessage(mProtocolID);
        
        // Registered as a registry listener first, so local changes are broadcast even before
        // station registration completes.
        mRegistry.addListener(this);
        mStation.add(mProtocolID, this);
    }
    
    public void close()
    {
        mStation.remove(mProtocolID, this);
        mRegistry.removeListener(this);
    }
    
    
    /**
     * broadcasts a download request on the service protocol.
     */
    public void download()
    {
        // The request holds a single zero byte and goes out on the service protocol, not the
        // registry protocol.
        BusTicket lTicket = new BusTicket(mServiceProtocolID);
        lTicket.putByte((byte) 0);
        mStation.broadcast(lTicket, null);
    }

    public void arrived ( BusLine pLine, BusTicket pTicket )
    {
        // Rewinds the ticket so reading starts at the action byte, wherever an earlier reader left
        // the position.
        pTicket.setPosition ( 0 );
        byte lAction = pTicket.getByte();
        
        // The first identity after the action byte always names the affected set; unknown sets are
        // created on the fly.
        IdentitySet lSet = guaranteedResolve(pTicket.getID());
        if(lAction == RegistryConstants.ELIMINATED)
            lSet.eliminate ( this );
        else
        {
            // Only non-eliminate actions carry this second identity, naming the member or subset.
            Identity lID = pTicket.getID();
             
            // Any action byte other than the tested ones, MEMBER_REMOVED included, takes the final
            // branch and removes lID.
            if(lAction == RegistryConstants.SUBSET_ADDED)
                lSet.addSubset ( guaranteedResolve(lID), this );
            else if(lAction == RegistryConstants.SUBSET_REMOVED)
                lSet.removeSubset ( guaranteedResolve(lID), this );
            else if(lAction == RegistryConstants.MEMBER_ADDED)
                lSet.add ( lID, this );
            else
                lSet.remove ( lID, this );
        }
    }
    
    /**
     * Returns the known set for pID, or creates and registers an empty one, so a message about an
     * unseen set still applies.
     */
    private final IdentitySet guaranteedResolve(Identity pID)
    {
        IdentitySet lSet = mRegistry.resolve(pID);
        if(null == lSet)
            lSet = mRegistry.createSet(pID);
        return(lSet);
    }
    
    public void eliminated ( IdentitySet pSet, Object pSource )
    {
        // Changes applied by arrived carry this as source and are not echoed back. Removals that
        // Registry.eliminate makes on other sets use a null source, so they are still broadcast.
        if(pSource == this)
            return;
            
        mMessage.eliminated(pSet);
        mStation.broadcast(mMessage.getTicket(), null);
    }

    public void addedMember ( IdentitySet pSet, Identity pID, Object pSource )
    {
        if(pSource == this)
            return;
            
        mMessage.addedMember ( pSet, pID );
        mStation.broadcast(mMessage.getTicket(), null);
    }

    public void addedSubset ( IdentitySet pSet, IdentitySet pSubset, Object pSource )
    {
        if(pSource == this)
            return;
            
        mMessage.addedSubset ( pSet, pSubset );
        mStation.broadcast(mMessage.getTicket(), null);
    }

    public void removedMember ( IdentitySet pSet, Identity pID, Object pSource )
    {
        if(pSource == this)
            return;
            
        mMessage.removedMember ( pSet, pID );
        mStation.broadcast(mMessage.getTicket(), null);
    }

    public void removedSubset ( IdentitySet pSet, IdentitySet pSubset, Object pSource )
    {
        if(pSource == this)
            return;
            
        mMessage.removedSubset ( pSet, pSubset );
        mStation.broadcast(mMessage.getTicket(), null);
    }

}
