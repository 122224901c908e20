/*
 * Identities that key the player values in shared property sets: the stock name key plus damage
 * and shooting keys.
 */
package com.fentanix.game;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.NamedIdentity;
import de.bradera.hq.property.StockProperties;

public interface PlayerProperties
{
  public static final Identity NAME = StockProperties.NAME;
  public static final Identity DAMAGE = new NamedIdentity("DAMAGE");
  public static final Identity IS_SHOOTING = new NamedIdentity("SHOOTS");
}
