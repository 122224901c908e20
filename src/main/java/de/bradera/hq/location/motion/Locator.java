/*
 * Runs a wrapped Motion on the data and then publishes the result to a Location between
 * startUpdate and finishUpdate. The update is tagged with the given owner and uses the time stamp
 * the motion set.
 */
package de.bradera.hq.location.motion;

import de.bradera.hq.location.Location;
import de.bradera.hq.location.LocationData;

public class Locator implements Motion {
	
	private final Location mLocation;
	private final Motion mMotion;
	private final Object mWho;
	
	public Locator( Location location, Motion motion, Object who ) {
		mLocation = location;
		mMotion = motion;
		mWho = who;
	}
	
	public int move( LocationData refData, long timeStampNano, float seconds ) {
		int flags = mMotion.move( refData, timeStampNano, seconds );
		mLocation.startUpdate( mWho );
		mLocation.setData( refData, flags );
		mLocation.finishUpdate( refData.getTimeStamp() );
		return flags;
	}
}
