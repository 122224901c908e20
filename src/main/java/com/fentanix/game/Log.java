package com.fentanix.game;

import java.util.logging.Logger;

public class Log
//===============
{
	/**
	 * The logger is named after this class's package, so every class in the package shares it.
	 */
	public static final Logger logger = Logger.getLogger( Log.class.getPackage().getName() );

	private Log() {}
}
