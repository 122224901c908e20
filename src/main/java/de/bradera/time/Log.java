package de.bradera.time;

import java.util.logging.Logger;

/**
 * interface to the standard java.util.logging API.
 */
public class Log
{
    /**
     * The logger is named after this package, so logging for this package can be configured by
     * that name.
     */
    public static final Logger logger = Logger.getLogger(Log.class.getPackage().getName());
    
    private Log()
    {
    }
}
