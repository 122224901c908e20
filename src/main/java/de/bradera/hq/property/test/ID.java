/*
 * Fixed identities that the test client and server both pass in, so both sides match protocols.
 */
package de.bradera.hq.property.test;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.NamedIdentity;

public class ID
{
   public final static Identity PROPERTY_ID = new NamedIdentity("PROPERTY");
   public final static Identity PROPERTY_SERVICE_ID = new NamedIdentity("PROPERTY_SERVICE");
}
