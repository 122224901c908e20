package com.fentanix.motion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.bradera.hq.location.LocationData;
import de.bradera.threed.terrain.TerrainData;

import java.lang.reflect.Field;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import org.junit.Test;

/**
 * The motions that fly the computer's planes, over flat ground at height 0.
 */
public class AIMotionsTest
{
	/**
	 * Ground at height 0 everywhere and 4000 by 4000, so the planes at x and z 2000 fly over its
	 * middle.
	 */
	static final TerrainData FLAT = new TerrainData()
	{
		public float getHeight( float x, float z ) { return 0; }
		public float getMaxHeight( float x, float z ) { return 0; }
		public float getWidth() { return 4000; }
		public float getDepth() { return 4000; }
	};

	@Test
	public void everyEscapeStartsAtANewEscapePointAndLastsTwentySeconds()
	{
		final OppDebugMotion motion = new OppDebugMotion( new SimpleFlightMotionDesc() );
		motion.setTerrain( FLAT );
		final Point3f pos = new Point3f( 2000, 500, 2000 ), ahead = new Point3f( 2000, 500, 1800 );
		// The second round shows that an escape after an earlier one starts over with its own
		// point and its own twenty seconds.
		for (int escape = 0; escape < 2; escape++)
		{
			// an attack from the route breaks off as attackEnemy does when the victim is too close
			motion.mActionStack.push( OppDebugMotion.I_FOLLOWMAINTRG );
			motion.mActionStack.push( OppDebugMotion.I_ATTACK );
			motion.mAction = OppDebugMotion.I_ESCAPE;
			assertTrue( motion.getTarget( pos, ahead, 20 ).distance( ahead ) < 1000 );
			for (int s = 0; s < 19; s++)
			{
				motion.getTarget( pos, ahead, 1000 );
				assertEquals( OppDebugMotion.I_ESCAPE, motion.mAction );
			}
			motion.getTarget( pos, ahead, 2000 );
			// back to the attack, which finds no victim and goes back to the route
			assertEquals( OppDebugMotion.I_FOLLOWMAINTRG, motion.mAction );
		}
	}

	@Test
	public void smallTurnAboutTheLeftWingRollsALittleThenPitches() throws Exception
	{
		final SimpleMotion motion = new SimpleMotion( new SimpleFlightMotionDesc() );
		motion.setTerrain( FLAT );
		// every waypoint ahead, below and a little to the right
		final Field f = SimpleMotion.class.getDeclaredField( "mTrgs" );
		f.setAccessible( true );
		final Point3f[] trgs = (Point3f[]) f.get( motion );
		for (int i = 0; i < trgs.length; i++)
			trgs[i].set( 2000, 250, 1000 );
		final LocationData loc = new LocationData();
		loc.position().setIdentity();
		// From (1900, 550, 2000) the waypoints lie 100 along x, 300 below and 1000 along -z.
		loc.position().setTranslation( new Vector3f( 1900, 550, 2000 ) );
		for (int t = 20; t <= 1000; t += 20)
		{
			motion.move( loc, t, 20 );
			// the up axis stays up: the plane does not roll over
			assertTrue( loc.position().m11 > 0.5f );
		}
	}
}
