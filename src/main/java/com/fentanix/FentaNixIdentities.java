package com.fentanix;

import de.bradera.hq.HeadQuarterIdentities;
import de.bradera.hq.identity.ByteIdentity;
import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.NamedIdentity;

/**
 * A central location to keep track of all the Identities used by Fentanix
 * for both logical and development purposes. Some of these Identities are simply
 * elements of a tree structure, so these identities themselves have no
 * existance in the game.
 *
 */
public class FentaNixIdentities
{
	private static final boolean DEBUG_ID=true;


	/**
	 * The default chat channel
	 */
	public static final Identity CHAT_ID = HeadQuarterIdentities.CHAT_ID;
	
	/**
	 * The default time service
	 */
	public static final Identity TIME_SERVICE_ID = HeadQuarterIdentities.TIME_SERVICE_ID;

	/**
	 * The default registry
	 */
	public static final Identity REGISTRY_ID = HeadQuarterIdentities.REGISTRY_ID;

	/**
	 * The default registry service
	 */
	public static final Identity REGISTRY_SERVICE_ID = HeadQuarterIdentities.REGISTRY_SERVICE_ID;

	/**
	 * The default property
	 */
	public static final Identity PROPERTY_ID = HeadQuarterIdentities.PROPERTY_ID;

	/**
	 * The default property service
	 */
	public static final Identity PROPERTY_SERVICE_ID = HeadQuarterIdentities.PROPERTY_SERVICE_ID;

 	/**
	 * The default locations
	 */
	public static final Identity LOCATIONS_ID = HeadQuarterIdentities.LOCATIONS_ID;

	/**
	 * The default locations service
	 */
	public static final Identity LOCATIONS_SERVICE_ID = HeadQuarterIdentities.LOCATIONS_SERVICE_ID;

	/**
	 * The Flying Guns root Identity
	 */
	public static final Identity FENTANIX_ID = new NamedIdentity( "FG" );


	/**
	 * The Flying Guns Type root Identity
	 */
	public static final Identity TYPES_ID = new ByteIdentity( FENTANIX_ID, (byte) 1 );

	/**
	 * Static finals are initialised in the order they are written, so TYPES_ID must be declared
	 * above its children. Otherwise they are built with an uninitialised parent.
	 */
	public static final Identity PLAYER_TYPE_ID = new NamedIdentity( TYPES_ID, "PLAYER" );
	public static final Identity AI_TYPE_ID = new NamedIdentity( TYPES_ID, "AI" );
	public static final Identity SCENE_TYPE_ID = new NamedIdentity( TYPES_ID, "SCENE" );
	public static final Identity TERRAIN_TYPE_ID = new NamedIdentity( TYPES_ID, "TERRAIN" );
	/**
	 * These two type identities are keyed by bytes 20 and 21 under TYPES_ID, while the four above
	 * are keyed by names.
	 */
	public static final Identity STATIC_TYPE_ID = new ByteIdentity( TYPES_ID, (byte) 20 );
	public static final Identity VEHICLE_TYPE_ID = new ByteIdentity( TYPES_ID, (byte) 21 );

	/**
	 * The vehicle kinds are children of VEHICLE_TYPE_ID, which must therefore be declared above
	 * them.
	 */
	public static final Identity PLANE_TYPE_ID = new NamedIdentity( VEHICLE_TYPE_ID, "PLANE" );
	public static final Identity TANK_TYPE_ID = new NamedIdentity( VEHICLE_TYPE_ID, "TANK" );
	public static final Identity CANONTOWER_TYPE_ID = new NamedIdentity( VEHICLE_TYPE_ID, "CANONTOWER" );
	
}
