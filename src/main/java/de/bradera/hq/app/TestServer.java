package de.bradera.hq.app;

import de.bradera.hq.chat.server.ChatServer;
import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.NamedIdentity;
import de.bradera.hq.location.Locations;
import de.bradera.hq.location.client.LocationsClient;
import de.bradera.hq.location.server.LocationsServer;
import de.bradera.hq.objectbus.NetStation;
import de.bradera.hq.objectbus.ServerBusStationDriver;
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

public class TestServer
{

    /**
     * Clients use the same number to reach this station.
     */
    static final int SERVER_DEFAULT_PORT = 13664;

	/**
	 * Not used by createServer, which registers chat under TestIDs.CHAT_ID, a separate object with
	 * the same name.
	 */
	public static final Identity CHAT_ID = new NamedIdentity("CHAT");
	
	NetStation mStation;
	Registry   mRegistry;
	Locations  mLocations;
	Properties mProperties;
	
    public TestServer()
	{
		createServer();
	}
		
	
	/**
	 * Creates the test server, and construct all needed services
	 */
	void createServer()
	{
 		mStation    = new NetStation(SERVER_DEFAULT_PORT);

		// we need to start receiving as soon as possible, otherwise, we might miss out on
		// some early broadcast messages... (see also close)
		
		mStation.startReceive();
		
		// create some test server services to demonstrate that they actually work.

		new ChatServer          (mStation, TestIDs.CHAT_ID);
		
		// now set up all standard services, we want
		
		setupRegistry();
		setupLocations();
		setupProperties();
		new TimeService     (mStation, TestIDs.TIME_ID, new SystemClock());
		
		// Finally tell the BusStation that it may start broadcasting the Bus.
		// this also tells all clients that this server is a live and running!
		 
		new ServerBusStationDriver(mStation);
	}
	
	/**
	 * Order is server, service, then a local client sharing the same Registry object.
	 */
	private final void setupRegistry()
	{
//		 create an instance of the central registry
		 mRegistry = new Registry();
		 
		 //		 create an instance of the registry server
		 new RegistryServer ( mStation , TestIDs.REGISTRY_ID );         
		 
		 // create a service 
		 new RegistryService( mStation , TestIDs.REGISTRY_ID, TestIDs.REGISTRY_SERVICE_ID, mRegistry );
		 
		 // create also a client for itself (this is used on the server side
		 // to access the registry itself)
		 
		 new RegistryClient ( mStation , TestIDs.REGISTRY_ID, TestIDs.REGISTRY_SERVICE_ID, mRegistry );         
	}
	
	/**
	 * Unlike the other setups, no service object is created here; the client gets both IDs and the
	 * Locations instance.
	 */
	private final void setupLocations()
	{
//		 create an instance of the central locations
		 mLocations = new Locations();
		 
		 //		 create an instance of the locations server
		 new LocationsServer ( mStation , TestIDs.LOCATION_ID );         
		 
		 // create also a client for itself (this is used on the server side
		 // to access the locations itself)
		 
		 new LocationsClient( mStation , TestIDs.LOCATION_ID, TestIDs.LOCATION_SERVICE_ID, mLocations);         
	}
	
	private final void setupProperties()
	{
//		 create an instance of the central properties
		 mProperties = new Properties();
		 
		 //		 create an instance of the property server
		 new PropertyServer ( mStation , TestIDs.PROPERTY_ID );         
		 
		 // create a service 
		 new PropertyService( mStation , TestIDs.PROPERTY_ID, TestIDs.PROPERTY_SERVICE_ID, mProperties );
		 
		 // create also a client for itself (this is used on the server side
		 // to access the properties itself)
		 
		 new PropertyClient ( mStation , TestIDs.PROPERTY_ID, TestIDs.PROPERTY_SERVICE_ID, mProperties );         
	}
	
	
	/**
	 * Construction does all the work; the process keeps running on whatever threads the station
	 * started.
	 */
	public static void main(String args[])
	{
		// Finally instantiate the server itself
		new TestServer();
	}
}
