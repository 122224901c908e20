/*
 * Defines the named identities for the chat, time, registry, property and location protocols and
 * their service nodes. Each is built from its own plain name, with no parent identity, and
 * TestServer passes them when it installs its services.
 */
package de.bradera.hq.app;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.NamedIdentity;

public class TestIDs {

	/**
	 * TestServer binds its ChatServer to this identity, while TestClient uses TestServer's own
	 * CHAT_ID, which is built from the same name.
	 */
	public static final Identity CHAT_ID		=new NamedIdentity( "CHAT" );
	public static final Identity TIME_ID 		=new NamedIdentity( "TIME" );
	public static final Identity REGISTRY_ID                =new NamedIdentity( "REGISTRY" );
	public static final Identity REGISTRY_SERVICE_ID = new NamedIdentity( "REGISTRY_SERVICE" );
	public static final Identity PROPERTY_ID                =new NamedIdentity( "PROPERTY" );
	public static final Identity PROPERTY_SERVICE_ID = new NamedIdentity( "PROPERTY_SERVICE" );
	public static final Identity LOCATION_ID                =new NamedIdentity( "LOCATION" );
	public static final Identity LOCATION_SERVICE_ID = new NamedIdentity( "LOCATION_SERVICE" );
			
	
}
