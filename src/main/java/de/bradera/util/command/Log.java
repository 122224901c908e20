/*
 * Provides one shared logger, named after this package, for the command classes.
 */
package de.bradera.util.command;

import java.util.logging.Logger;

public class Log
{
    public static final Logger logger = Logger.getLogger(Log.class.getPackage().getName());
    
    private Log()
    {
    }
}
