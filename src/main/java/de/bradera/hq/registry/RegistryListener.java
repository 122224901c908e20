/*
 * Callbacks Registry makes to listeners, last added first, for each eliminated set and for each
 * member or subset change that actually altered a set.
 */
package de.bradera.hq.registry;

import de.bradera.hq.identity.Identity;

/**
 * Receives change notifications from a {@link Registry}.
 */
public interface RegistryListener
{
    /**
     * Called after the set is unregistered and detached from every other set.
     */
    public void eliminated(IdentitySet pSet, Object pSource);
    public void addedMember(IdentitySet pSet, Identity pID, Object pSource);
    public void removedMember(IdentitySet pSet, Identity pID, Object pSource);
    public void addedSubset(IdentitySet pSet, IdentitySet pSubset, Object pSource);
    public void removedSubset(IdentitySet pSet, IdentitySet pSubset, Object pSource);
    
}
