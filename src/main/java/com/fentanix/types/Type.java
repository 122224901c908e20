package com.fentanix.types;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.registry.IdentitySet;

import java.util.Iterator;

/**
 * A type of the game, standing on one IdentitySet of the game's registry: its instances are the
 * set's members, its subtypes the set's subsets.
 */
public class Type
{
	/**
	 * Source of the registry changes made by types.
	 */
	public static final Object TYPE_INITIATED = "TYPE_INITIATED";

	private final Types mTypes;
	private final IdentitySet mSet;

	/**
	 * Made only by Types, which records each one in its map.
	 */
	Type( Types types, IdentitySet set )
	{
		mTypes = types;
		mSet = set;
	}

	public final Identity getIdentity()
	{
		return mSet.getIdentity();
	}

	public final void addInstance( Identity id )
	{
		// Changes are marked with TYPE_INITIATED as their source.
		mSet.add( id, TYPE_INITIATED );
	}

	public final void removeInstance( Identity id )
	{
		mSet.remove( id, TYPE_INITIATED );
	}

	public final Type[] getSubTypes()
	{
		// The array is sized by the count, then filled from the iterator. A subset whose identity
		// Types does not know gives a null element.
		final Type[] tt = new Type[mSet.getSubsetCount()];
		final Iterator it = mSet.getSubsets();
		for (int i = 0; i < tt.length; i++)
			tt[i] = mTypes.getType( ((IdentitySet) it.next()).getIdentity() );
		return tt;
	}

	public final boolean isSubTypeOf( Type t )
	{
		return mSet.isSubsetOf( t.mSet );
	}

	public String toString()
	{
		return getIdentity().toString();
	}
}
