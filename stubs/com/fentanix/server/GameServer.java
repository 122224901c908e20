// Stand-in for the game's server, which is not rebuilt: it only assembles the project's own HQ
// server classes, as de.bradera.hq.app.TestServer does, on the game's identities.
package com.fentanix.server;

import com.fentanix.FentaNixIdentities;

import de.bradera.hq.objectbus.NetStation;
import de.bradera.hq.objectbus.ServerBusStationDriver;
import de.bradera.hq.location.server.LocationsServer;
import de.bradera.hq.property.Properties;
import de.bradera.hq.property.client.PropertyClient;
import de.bradera.hq.property.server.PropertyServer;
import de.bradera.hq.property.server.PropertyService;
import de.bradera.hq.registry.Registry;
import de.bradera.hq.registry.client.RegistryClient;
import de.bradera.hq.registry.server.RegistryServer;
import de.bradera.hq.registry.server.RegistryService;
import de.bradera.hq.time.server.TimeService;
import de.bradera.time.SystemClock;

/**
 * Relays the game clients' registry, property and location traffic and answers their downloads
 * and their questions for the time.
 * The port is the setting fentanix.port (default 13664), which the game clients use too.
 */
public class GameServer
{
	public static final int PORT = Integer.getInteger( "fentanix.port", 13664 ).intValue();

	public GameServer()
	{
		final NetStation station = new NetStation( PORT );
		station.startReceive();

		final Registry registry = new Registry();
		new RegistryServer( station, FentaNixIdentities.REGISTRY_ID );
		new RegistryService( station, FentaNixIdentities.REGISTRY_ID, FentaNixIdentities.REGISTRY_SERVICE_ID, registry );
		new RegistryClient( station, FentaNixIdentities.REGISTRY_ID, FentaNixIdentities.REGISTRY_SERVICE_ID, registry );

		new LocationsServer( station, FentaNixIdentities.LOCATIONS_ID );

		final Properties properties = new Properties();
		new PropertyServer( station, FentaNixIdentities.PROPERTY_ID );
		new PropertyService( station, FentaNixIdentities.PROPERTY_ID, FentaNixIdentities.PROPERTY_SERVICE_ID, properties );
		new PropertyClient( station, FentaNixIdentities.PROPERTY_ID, FentaNixIdentities.PROPERTY_SERVICE_ID, properties );

		new TimeService( station, FentaNixIdentities.TIME_SERVICE_ID, new SystemClock() );

		new ServerBusStationDriver( station );
	}

	public static void main( String[] args )
	{
		new GameServer();
		System.out.println( "Game server on port " + PORT );
	}
}
