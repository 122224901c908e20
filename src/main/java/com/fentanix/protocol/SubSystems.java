/*
 * Holds the game's Registry, Properties and Locations and builds, for each of them, a client on
 * the given station, bound to a pair of FentaNixIdentities. The constructor wires up all three
 * clients, and download asks each one in turn for its state, in the order registry, properties,
 * locations. GameClient calls download right after construction and before Types builds on the
 * registry.
 */
package com.fentanix.protocol;

import com.fentanix.FentaNixIdentities;

import de.bradera.hq.location.Locations;
import de.bradera.hq.location.client.LocationsClient;
import de.bradera.hq.objectbus.BusStation;
import de.bradera.hq.property.Properties;
import de.bradera.hq.property.client.PropertyClient;
import de.bradera.hq.registry.Registry;
import de.bradera.hq.registry.client.RegistryClient;

/**
 * The game's Registry, Properties and Locations, each kept in step with the other stations of the
 * bus by its client.
 */
public class SubSystems
//=====================
{
	/**
	 * The three stores are created empty with this object, and the getters return these same
	 * instances that were handed to the clients.
	 */
	private final Registry mRegistry = new Registry();
	private final Properties mProperties = new Properties();
	private final Locations mLocations = new Locations();
	private final RegistryClient mRegistryClient;
	private final PropertyClient mPropertyClient;
	private final LocationsClient mLocationsClient;

	public SubSystems( BusStation station )
	//-------------------------------------
	{
		// Each client gets its subsystem's own identity, the matching service identity and the
		// store it serves.
		mRegistryClient = new RegistryClient( station, FentaNixIdentities.REGISTRY_ID,
			FentaNixIdentities.REGISTRY_SERVICE_ID, mRegistry );
		mPropertyClient = new PropertyClient( station, FentaNixIdentities.PROPERTY_ID,
			FentaNixIdentities.PROPERTY_SERVICE_ID, mProperties );
		mLocationsClient = new LocationsClient( station, FentaNixIdentities.LOCATIONS_ID,
			FentaNixIdentities.LOCATIONS_SERVICE_ID, mLocations );
	}

	/**
	 * Asks the services for the current state of the three subsystems.
	 */
	public final void download()
	//--------------------------
	{
		// The registry comes first.
		mRegistryClient.download();
		mPropertyClient.download();
		mLocationsClient.download();
	}

	public final Registry getRegistry() { return mRegistry; }

	public final Properties getProperties() { return mProperties; }

	public final Locations getLocations() { return mLocations; }
}
