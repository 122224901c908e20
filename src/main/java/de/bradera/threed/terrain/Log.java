package de.bradera.threed.terrain;

import java.util.logging.Logger;

public class Log
{
    // Logger named after this package
    public final static Logger logger = Logger.getLogger( Log.class.getPackage().getName() );
    
    private Log() {};
}
