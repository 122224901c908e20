/*
 * Supplies one shared logger named after this package; the private constructor blocks instances.
 */
package de.bradera.threed.fx;

import java.util.logging.Logger;

public class Log {
  public static final Logger logger;

  static {
    logger = Logger.getLogger(Log.class.getPackage().getName());
  }

  private Log() {
  }
}
