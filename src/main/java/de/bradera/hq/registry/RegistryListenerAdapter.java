/*
 * Ignores every registry notification, so a subclass can override only the callbacks it needs.
 */
package de.bradera.hq.registry;

import de.bradera.hq.identity.Identity;

/**
 * {@link RegistryListener} with empty implementations of all notifications.
 */
public class RegistryListenerAdapter implements RegistryListener
{
    /**
     * Registry calls this after the set is unregistered and after each remaining set has dropped
     * it as member and subset.
     */
    public void eliminated(IdentitySet pSet, Object pSource)
    {
    }

    public void addedMember(IdentitySet pSet, Identity pID, Object pSource)
    {
    }

    public void removedMember(IdentitySet pSet, Identity pID, Object pSource)
    {
    }

    public void addedSubset(IdentitySet pSet, IdentitySet pSubset, Object pSource)
    {
    }

    public void removedSubset(IdentitySet pSet, IdentitySet pSubset, Object pSource)
    {
    }
}
