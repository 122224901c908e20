package com.fentanix.scene;

import java.util.logging.Logger;

public class Log {
	/**
	 * Named after this package, "com.fentanix.scene".
	 */
	public static final Logger logger =
		Logger.getLogger(Log.class.getPackage().getName());

	/**
	 * Only the static logger is used, so no instances are made.
	 */
	private Log() {
	}
}
