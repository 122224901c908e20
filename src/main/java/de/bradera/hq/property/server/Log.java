/*
 * Holds one shared java.util.logging Logger named after this package.
 */
package de.bradera.hq.property.server;

import java.util.logging.Logger;

public class Log
{
   public static final Logger logger = Logger.getLogger(Log.class.getPackage().getName());

   private Log()
   { }
}
