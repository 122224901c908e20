/*
 * Gives a LocationData a small spin about x and checks that one EulerMotion.move over 10 ms sets
 * bit 0 of the returned flags.
 */
package de.bradera.hq.location.motion;

import static org.junit.Assert.assertEquals;

import de.bradera.hq.location.LocationData;

import org.junit.Test;

public class EulerMotionTest
{
	@Test
	public void spinAboutTheXAxisReportsAChangedOrientation()
	{
		final LocationData data = new LocationData();
		data.spin().set( 1e-3f, 0, 0 );
		assertEquals( 1, new EulerMotion().move( data, 10, 10 ) & 1 );
	}
}
