/*
 * Flies a remote LocationData with SpeedToNose over EulerMotion for 4000 steps of 10 ms, which is
 * 40 seconds. Every 50 steps it gives the remote a new random spin and passes it to a
 * SmoothedMotion as base data. The SmoothedMotion moves a local LocationData. After each step the
 * local rotation times its own transpose must be within 0.01 of the identity, so the rotation
 * stays orthonormal.
 */
package de.bradera.hq.location.motion;

import static org.junit.Assert.assertTrue;

import de.bradera.hq.location.LocationData;

import java.util.Random;

import javax.vecmath.Matrix3f;

import org.junit.Test;

/**
 * A remote plane as the game shows it: smoothed toward the updates of a plane that turns.
 */
public class SmoothedMotionTest
{
	@Test
	public void keepsAnOrthonormalRotationWhileFollowingTurningUpdates()
	{
		// The fixed seed makes the sequence of spins the same on every run.
		final Random random = new Random( 1 );
		final Motion flown = new SpeedToNose( new EulerMotion() );
		final SmoothedMotion shown = new SmoothedMotion( new SpeedToNose( new EulerMotion() ) );
		final LocationData remote = new LocationData();
		final LocationData local = new LocationData();
		remote.velocity().set( 0, 0, -0.07f );
		shown.setBaseData( remote );
		final Matrix3f rot = new Matrix3f();
		final Matrix3f product = new Matrix3f();
		final Matrix3f identity = new Matrix3f();
		identity.setIdentity();
		for (int step = 1; step <= 4000; step++)
		{
			flown.move( remote, step * 10, 10 );
			remote.setTimeStamp( step * 10 );
			if (step % 50 == 0)
			{
				remote.spin().set( spin( random ), spin( random ), spin( random ) );
				shown.setBaseData( remote );
			}
			shown.move( local, step * 10, 10 );
			local.position().getRotationScale( rot );
			product.mulTransposeRight( rot, rot );
			assertTrue( "step " + step + ": " + rot, product.epsilonEquals( identity, 0.01f ) );
		}
	}

	private static float spin( Random random )
	{
		// A spin component uniform in [-3e-4, 3e-4).
		return (random.nextFloat() * 2 - 1) * 3e-4f;
	}
}
