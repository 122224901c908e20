/*
 * Supplies one shared logger named after this package; it cannot be instantiated.
 */
package de.bradera.hq.property.client;

import java.util.logging.Logger;

public class Log {

	public static final Logger logger = Logger.getLogger(Log.class.getPackage().getName());

	private Log() {
		super();
	}
}
