package de.bradera.hq.property;

import de.bradera.hq.identity.ByteIdentity;
import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.NamedIdentity;

/**
 * This class exists to give things like names of PropertySets some commen way
 * to refer to the {@link Identity}.
 * Attributes regarding the nature of a PropertySet, e.g. owned, created, 
 * representing... are not kept here. Any other properties, such as name, 
 * lastname etc. are kept here.
 */
public class StockProperties
{
  /**
   * This Identity can be used to consistantly reference StockProperties to
   * other Identities.
   *
   * To put some order into the property sets, the Identity is always of the
   * Identity type {@link ByteIdentity}.
   */
  private static final Identity STOCKPROPERTY_SCOPE = new NamedIdentity("SP");
  /**
   * Represent the full name of a PropertySet. Keep in mind that different
   * PropertySets may represent the same real world object.
   */
  public static final Identity NAME = new ByteIdentity(STOCKPROPERTY_SCOPE, 
                                                       (byte) 0);
  /** The primary email address. */
  public static final Identity EMAIL = new ByteIdentity(STOCKPROPERTY_SCOPE, 
                                                        (byte) 1);
  /** An ICQ number. */
  public static final Identity ICQ = new ByteIdentity(STOCKPROPERTY_SCOPE, 
                                                      (byte) 2);

  /** This Identity represents the username of the user for a protocol. */
  public static final Identity LOGIN = new ByteIdentity(STOCKPROPERTY_SCOPE, 
                                                        (byte) 3);
  /** This Identity represents the password of the user for a protocol. */
  public static final Identity PASSWORD = new ByteIdentity(STOCKPROPERTY_SCOPE, 
                                                           (byte) 4);
}
