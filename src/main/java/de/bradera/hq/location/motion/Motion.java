/*
 * Contract for models that advance LocationData to a time stamp and return change flags.
 */
package de.bradera.hq.location.motion;

import de.bradera.hq.location.LocationConstants;
import de.bradera.hq.location.LocationData;

public interface Motion extends LocationConstants {
	
	public int move( LocationData refData, long timeStampNano, float seconds );
}
