package de.bradera.hq.location.motion;

import java.util.logging.Logger;

/**
 * Holds the package-wide logger, named after this class's package.
 */
public class Log {

	public static final Logger logger =
		Logger.getLogger( Log.logClass == null ? ( Log.logClass = loadClass( "de.bradera.hq.location.motion.Log" ) ).getPackage().getName() : Log.logClass.getPackage().getName() );

	private Log() {
	}
	static Class logClass;

	static Class loadClass( String name ) {
		try {
			return Class.forName( name );
		}
		catch( ClassNotFoundException e ) {
			// Turns the checked lookup failure into an error so the static initializer can throw
			// it.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( e );
		}
	}

}
