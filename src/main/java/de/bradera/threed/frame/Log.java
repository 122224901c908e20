/*
 * Gives the package one shared logger, named after this package.
 */
package de.bradera.threed.frame;

import java.util.logging.Logger;

public class Log
{
    public static final Logger logger = Logger.getLogger(Log.class.getPackage().getName());

    /**
     * Private, so the class only serves as a holder for the logger.
     */
    private Log()
    {
        /** Not instantiable. */
    }
}
