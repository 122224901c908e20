package de.bradera.threed.terrain;

import java.util.logging.Logger;

public class Log
{
    // Logger named after this package
    public final static Logger logger = Logger.getLogger( ( Log.logClass == null ? Log.logClass = classForName("de.bradera.threed.terrain.Log") : Log.logClass ).getPackage().getName() );
    
    private Log() {};
    
    static Class logClass;
    static Class classForName( String name ) {
        try
        {
            try
            {
                return Class.forName( name );
            }
            catch ( ClassNotFoundException ex )
            {
                throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( ex );
            }
        }
        catch ( Throwable throwable )
        {
            // rethrow lets a checked Throwable escape without a throws clause; the declared return
            // type only lets callers write "throw".
            throw rethrow( throwable );
        }
        
    }

    private static <T extends Throwable> RuntimeException rethrow( Throwable throwable )
        throws T                                                          
    {
        // The cast to T is unchecked and erased, so any Throwable is rethrown unchanged.
        throw (T)throwable;
    }



}
