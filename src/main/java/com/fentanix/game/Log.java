package com.fentanix.game;

import java.util.logging.Logger;

public class Log
//===============
{
	/**
	 * The logger is named after this class's package, so every class in the package shares it. The
	 * Class lookup is cached in logClass.
	 */
	public static final Logger logger = Logger.getLogger(  ( Log.logClass == null ?( Log.logClass = classForName("com.fentanix.game.Log")) : Log.logClass ).getPackage().getName() );

	static Class logClass;
	static Class classForName(String n)   {
		try {
			return Class.forName(n);
		} catch (ClassNotFoundException e) {
			// A missing class is rethrown as an Error with the original cause.
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
		}
	}
	
	private Log() {}
}
