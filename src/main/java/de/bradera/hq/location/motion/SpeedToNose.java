/*
 * Runs a base motion, then turns the velocity to point along the orientation's -z nose while
 * keeping its length. VELOCITY is always added to the returned flags.
 */
package de.bradera.hq.location.motion;

import de.bradera.hq.location.LocationData;

import javax.vecmath.Vector3f;

public class SpeedToNose implements Motion {

	private final Motion mBaseMotion;
	private static final Vector3f NOSE = new Vector3f( 0, 0, -1 );
	
	
	public SpeedToNose( Motion baseMotion ) {
		super();
		this.mBaseMotion = baseMotion;
	}

	public int move( LocationData locData, long timeStampNano, float seconds ) {
		
		int rc = mBaseMotion.move( locData, timeStampNano, seconds );
		
		// The speed must be read here, before the transform below overwrites the velocity.
		float mag = locData.velocity().length();
		
		// Point the velocity along the nose, keeping its magnitude
		locData.position().transform( NOSE, locData.velocity() );
		locData.velocity().scale( mag );
		
		return rc | VELOCITY;
	}
}
