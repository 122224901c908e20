package de.bradera.hq.objectbus;

import java.util.logging.Logger;

/**
 * The logger class used to log internal events.
 */
public class Log {

    /**
     * The logger.
     *
     */
    public static final Logger logger = Logger.getLogger(Log.class.getPackage().getName());

    /**
     * Holder for the static logger only; no instances are made.
     */
    private Log() {
    }

}
