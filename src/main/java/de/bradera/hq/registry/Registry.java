package de.bradera.hq.registry;

import de.bradera.hq.identity.IdentifyableRegistry;
import de.bradera.hq.identity.Identity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Creates and owns IdentitySets and forwards their changes to registered listeners.
 */
public class Registry
{
	private final ArrayList mListeners = new ArrayList();
    private final IdentifyableRegistry mIdentRegistry = new IdentifyableRegistry ( );

    /**
     * returns the known {@link IdentitySet} with the given ID, or creates an empty one and registers it right away.  
     * @param pIdentity
     * @return the known or new {@link IdentitySet}.
     */
    public final IdentitySet createSet(Identity pIdentity)
    {
        // Returning the existing set keeps one IdentitySet per identity.
        IdentitySet lSet = resolve(pIdentity);
        if(null != lSet)
            return lSet;
            
        lSet = new IdentitySet(this, pIdentity);
        mIdentRegistry.register(lSet);
        return ( lSet );
    }
    

    /**
     * @return an {@link Iterator} of the currently known  {@link IdentitySet}s.
     * @see #createSet
     */
    public final Iterator getIdentitySets() {
        return(mIdentRegistry.getIdentifyables());
    }
    
    /**
     * removes a {@link IdentitySet} from this {@link Registry} and clears links, parents
     * might have to this one.
     */
    public void eliminate(IdentitySet pSet, Object pSource)
    {
        // Unregistering first means the loop below visits only the remaining sets.
        mIdentRegistry.unregister(pSet);
        
        Iterator lIt = mIdentRegistry.getIdentifyables();
        while(lIt.hasNext())
        {
            IdentitySet lParent = (IdentitySet)lIt.next();
            // Both the set's identity as a member and the set itself as a subset are removed. A
            // null source makes listeners treat the change as local, so it is rebroadcast.
            lParent.remove ( pSet.getIdentity(), null );
            lParent.removeSubset ( pSet, null );
        }
        // Listeners hear about the elimination only after every link to the set has been removed.
        notifyEliminated(pSet, pSource);
    }

    /**
     * try to resolve the specified id and find a known IdentitySet
     * @param pIdentity
     * @return the IdentitySet or null if it cannot be found.
     */
    public final IdentitySet resolve ( Identity pIdentity )
    {
        return((IdentitySet) mIdentRegistry.resolve ( pIdentity ));
    }

    /**
     * adds a listener whose interface gets called from {@link IdentitySet}.
     * @param pListener
     */    
    public final void addListener(RegistryListener pListener)
    {
        mListeners.add(pListener);
    }

    /**
     * removes a listener.
     * @param pListener
     */    
    public final void removeListener(RegistryListener pListener)
    {
        mListeners.remove(pListener);
    }
    
    final void notifyEliminated(IdentitySet pSet, Object pSource)
    {
        // Listeners are called from last to first, so a listener may remove itself during the
        // callback without skipping others.
        int lSize = mListeners.size()-1;
        for(int i=lSize; i>=0; i--)
        {
            RegistryListener lListener = (RegistryListener)mListeners.get(i);
            lListener.eliminated(pSet, pSource);
        }
    }
    
    final void notifyMemberAdded(IdentitySet pSet, Identity pID, Object pSource)
    {
        int lSize = mListeners.size()-1;
        for(int i=lSize; i>=0; i--)
        {
            RegistryListener lListener = (RegistryListener)mListeners.get(i);
            lListener.addedMember(pSet, pID, pSource);
        }
    }
    
    final void notifyMemberRemoved(IdentitySet pSet, Identity pID, Object pSource)
    {
        int lSize = mListeners.size()-1;
        for(int i=lSize; i>=0; i--)
        {
            RegistryListener lListener = (RegistryListener)mListeners.get(i);
            lListener.removedMember(pSet, pID, pSource);
        }
    }
    
    final void notifySubsetAdded(IdentitySet pSet, IdentitySet pSubset, Object pSource)
    {
        int lSize = mListeners.size()-1;
        for(int i=lSize; i>=0; i--)
        {
            RegistryListener lListener = (RegistryListener)mListeners.get(i);
            lListener.addedSubset(pSet, pSubset, pSource);
        }
    }
    
    final void notifySubsetRemoved(IdentitySet pSet, IdentitySet pSubset, Object pSource)
    {
        int lSize = mListeners.size()-1;
        for(int i=lSize; i>=0; i--)
        {
            RegistryListener lListener = (RegistryListener)mListeners.get(i);
            lListener.removedSubset(pSet, pSubset, pSource);
        }
    }

}
