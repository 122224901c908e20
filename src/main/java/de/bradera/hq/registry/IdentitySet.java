package de.bradera.hq.registry;

import de.bradera.hq.identity.Identifyable;
import de.bradera.hq.identity.Identity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * A registered set of member identities that may contain further IdentitySets as subsets.
 */
public class IdentitySet implements Identifyable
{

	/**
	 * The owning registry receives every change notification and performs elimination.
	 */
	private final Registry      mRegistry;
	private final HashSet       mMembers = new HashSet ( );
	private final HashSet       mSubsets = new HashSet ( );
	private       Identity      mIdentity;

	/**
	 * SEARCH_FLAT checks direct entries only; SEARCH_DEEP allows unbounded recursion into subsets.
	 */
	public static final int SEARCH_FLAT = 0;
	public static final int SEARCH_DEEP = Integer.MAX_VALUE;

	IdentitySet ( Registry pRegistry, Identity pIdentity )
	{
		super ( );
		
		mRegistry = pRegistry;
		mIdentity = pIdentity;
	}
	
	public void eliminate ( Object pSource )
	{
		mRegistry.eliminate ( this, pSource );
	}
	
	/**
	 * @see de.bradera.hq.identity.Identifyable#getIdentity()
	 */
	public Identity getIdentity ( )
	{
		return mIdentity;
	}
	
	/**
	 * Listeners are notified only when the member was not already present, so duplicate adds are
	 * silent.
	 */
	public final void add ( Identity  pID, Object pSource )
	{
		if ( mMembers.add ( pID ) )
			mRegistry.notifyMemberAdded ( this, pID, pSource );
	}

	/**
	 * Removing an absent member changes nothing and notifies no one.
	 */
	public final void remove ( Identity pID, Object pSource )
	{
		if ( mMembers.remove ( pID ) )
			mRegistry.notifyMemberRemoved ( this, pID, pSource );
	}

	/**
	 * The iterator is live over the internal set; changing members while iterating fails fast.
	 */
	public final Iterator getMembers ( )
	{
		return ( mMembers.iterator ( ) );
	}

	public final int getMemberCount ()
	{
		return ( mMembers.size ( ) );
	}

	/**
	 * Duplicate subsets are ignored without notification. Nothing stops a set from becoming its
	 * own subset.
	 */
	public final void addSubset ( IdentitySet pSet, Object pSource )
	{
		if ( mSubsets.add ( pSet ) )
			mRegistry.notifySubsetAdded ( this, pSet, pSource );
	}

	public final void removeSubset ( IdentitySet pSet, Object pSource )
	{
		if ( mSubsets.remove ( pSet ) )
			mRegistry.notifySubsetRemoved ( this, pSet, pSource );
	}

	public final Iterator getSubsets ( )
	{
		return ( mSubsets.iterator ( ) );
	}

	public final int getSubsetCount ()
	{
		return ( mSubsets.size ( ) );
	}

	/**
	 * Checks whether or not the specified <code>pID</code> exists as a member. If the specified
	 * <code>pSearchDepth</code> is different from <code>SEARCH_FLAT</code> subsets of this <code>IdentitySet</code>
	 * are scanned recursively.
	 *
	 * @param pID         the ID to check for.
	 * @param pSearchDepth the levels to recurse into subsets ( from getSubsets )
	 *
	 * @return true if the id exists as a direct member or as a sub set entry, false otherwise.
	 * @see #hasSubset
	 */
	public final boolean hasMember ( Identity  pID, int pSearchDepth )
	{
		if ( mMembers.contains ( pID ) )
			return ( true );

		// Each recursion level uses one unit of depth, so depth 1 scans direct subsets and depth 0
		// scans none.
		if ( pSearchDepth > 0 )
		{
			pSearchDepth--;
			Iterator lIt = mSubsets.iterator ( );
			while ( lIt.hasNext ( ) )
			{
				IdentitySet lSet = (IdentitySet) lIt.next ( );
				// With SEARCH_DEEP, a cycle among subsets would recurse until the stack overflows.
				if ( lSet.hasMember ( pID, pSearchDepth ) )
					return ( true );
			}
		}
		return ( false );
	}
	
    /**
     * Returns every set reachable from pRoot, pRoot included, that holds pID directly.
     */
    public static final Set getMemberShips ( Identity pID, IdentitySet pRoot )
    {
        HashSet lTarget = new HashSet();
        collectMemberShips(pID, pRoot, lTarget);
        return lTarget;
    }

    private static final void collectMemberShips ( Identity pID, IdentitySet pSet, Set pTarget )
    {
        // Only direct membership counts here because the walk below already visits every nested
        // set.
        if(pSet.hasMember(pID, SEARCH_FLAT))
            pTarget.add(pSet);

        Iterator lIt = pSet.getSubsets();
        // This walk has no depth limit and no visited check, so a subset cycle never terminates.
        while(lIt.hasNext())
            collectMemberShips(pID, (IdentitySet)lIt.next(), pTarget);
    }

    public Set getMemberShips ( Identity pID )
	{
	    return getMemberShips(pID, this);
	}

	/**
	 * Checks whether or not the given IdentitySet is a subset known from this one. If the specified
	 * <code>pSearchDepth</code> is different from <code>SEARCH_FLAT</code> subsets of this <code>IdentitySet</code>
	 * are scanned recursively.
	 *
	 * @param pSet        the possible subset to check for.
	 * @param pSearchDepth the levels to recurse into subsets ( from getSubsets )
	 *
	 * @return true if the IdentitySet is a direct subset or a subset of a subset, false otherwise.
	 * @see #hasMember
	 */
	public final boolean hasSubset ( IdentitySet  pSet, int pSearchDepth )
	{
		if ( mSubsets.contains ( pSet ) )
			return ( true );

		if ( pSearchDepth > 0 )
		{
			pSearchDepth--;
			Iterator lIt = mSubsets.iterator ( );
			while ( lIt.hasNext ( ) )
			{
				IdentitySet lSet = (IdentitySet) lIt.next ( );
				if ( lSet.hasSubset ( pSet, pSearchDepth ) )
					return ( true );
			}
		}
		return ( false );
	}
	
	/**
	 * performs an recursive check if the given {@link IdentitySet} is a superset of this.
	 * @param pSet
	 * @return true if the give <code>pSet</code> already contains this as a (sub)subSet.
	 */
	public final boolean isSubsetOf (IdentitySet  pSet)
	{
	    return pSet.hasSubset(this, SEARCH_DEEP);
	}


}
