package de.bradera.hq;

import de.bradera.hq.identity.ByteIdentity;
import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.NamedIdentity;

/**
 * Identities form a tree rooted at HEADQUARTER_ID; each child pairs its parent with a name or a
 * byte.
 */
public class HeadQuarterIdentities
{
    private static final boolean DEBUG_ID = true;

	/*
	 * This configures the HeadQuarters Identities. It is a good base for
	 * own or customized identity sets.
	 */

	/**
	 * HeadQuarter top level protocol node
	 */
	public static final Identity HEADQUARTER_ID = new NamedIdentity("HQ");	

	
	/**
	 * Registry protocol ID
	 */
	public static final Identity REGISTRY_ID = new NamedIdentity(HEADQUARTER_ID, "REG");
	/**
	 * Registry services protocol node
	 */
	public static final Identity REGISTRY_SERVICE_ID = new NamedIdentity(REGISTRY_ID, "REG_SVC");

    
    /**
     * Chat protocol ID
     */
    public static final Identity CHAT_ID = new ByteIdentity(HEADQUARTER_ID, (byte)2);

	/**
	 * Location manager protocol ID
	 */
	public static final Identity LOCATIONS_ID = new ByteIdentity(HEADQUARTER_ID, (byte)3);
	/**
	 * Location manager services protocol node
	 */
	public static final Identity LOCATIONS_SERVICE_ID = new ByteIdentity(LOCATIONS_ID, (byte)1);
	
	/**
	 * Property manager protocol ID
	 */
	public static final Identity PROPERTY_ID = new ByteIdentity(HEADQUARTER_ID, (byte)4);
	/**
	 * Property manager services protocol node
	 */
	public static final Identity PROPERTY_SERVICE_ID = new ByteIdentity(PROPERTY_ID, (byte)1);
	
	/**
	 * Event protocol ID
	 */
	public static final Identity EVENT_ID = new ByteIdentity(HEADQUARTER_ID, (byte)5);
	
	/**
	 * Time protocol
	 */
	public static final Identity TIME_SERVICE_ID = new NamedIdentity(HEADQUARTER_ID, "TME_SVC");

}
