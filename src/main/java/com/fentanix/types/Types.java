package com.fentanix.types;

import com.fentanix.FentaNixIdentities;
import com.fentanix.database.Database;
import com.fentanix.database.PlaneInfo;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.registry.Registry;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The game's types in its registry: PLANE is a subtype of VEHICLE, and each plane of the database
 * a subtype of PLANE.
 */
public class Types
{
	private final Registry mRegistry;
	private final HashMap mTypes = new HashMap();

	public final Type PLAYER;
	public final Type AI;
	public final Type VEHICLE;
	public final Type PLANE;

	public Types( Registry registry, Database db )
	{
		mRegistry = registry;
		// VEHICLE must exist before PLANE, and PLANE before the plane types, because create
		// resolves the supertype's set.
		PLAYER = create( FentaNixIdentities.PLAYER_TYPE_ID, null );
		AI = create( FentaNixIdentities.AI_TYPE_ID, null );
		VEHICLE = create( FentaNixIdentities.VEHICLE_TYPE_ID, null );
		PLANE = create( FentaNixIdentities.PLANE_TYPE_ID, VEHICLE );
		// Plane types are created in the order of planes.xml.
		for (Iterator it = db.getPlaneInfos().iterator(); it.hasNext(); )
			create( ((PlaneInfo) it.next()).getIdentity(), PLANE );
	}

	private Type create( Identity id, Type superType )
	{
		final Type t = new Type( this, mRegistry.createSet( id ) );
		mTypes.put( id, t );
		if (null != superType)
			mRegistry.resolve( superType.getIdentity() ).addSubset( mRegistry.resolve( id ), Type.TYPE_INITIATED );
		return t;
	}

	/**
	 * @return the type of that identity, or null
	 */
	public final Type getType( Identity id )
	{
		return (Type) mTypes.get( id );
	}
}
