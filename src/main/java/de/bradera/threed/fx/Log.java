package de.bradera.threed.fx;

import java.util.logging.Logger;

/**
 * Holds the package-wide logger.
 */
public class Log {
  public static final Logger logger;
  static Class cachedLogClass;

  static {
    // The logger is named after this class's package and is shared by every fx class.
    logger = Logger.getLogger((Log.cachedLogClass == null
          ? (Log.cachedLogClass = Log.loadClass("de.bradera.threed.fx.Log"))
          : Log.cachedLogClass).getPackage().getName());
  }

  private Log() {
  }

  static Class loadClass(String name) {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      // Rethrows a failed lookup as an Error that keeps the original exception as its cause.
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
