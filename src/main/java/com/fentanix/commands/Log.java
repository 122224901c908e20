package com.fentanix.commands;

import java.util.logging.Logger;

/**
 * The logging facade for the commands package.
 */
public class Log {

    /**
     * The java logger to be used by this package.
     */
    public static final Logger logger = Logger.getLogger(Log.class.getPackage().getName());

    /**
     * Not instantiable.
     */
    private Log() {}
}
