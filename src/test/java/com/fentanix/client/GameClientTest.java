/*
 * One GameClient is built for all tests and driven by a Ticker in simulated 20 ms steps through
 * run. Tests reach into its game via mGame, hand key events straight to the screen's listeners,
 * and read vehicle positions and the camera mount's transform. Because the client and sTime are
 * shared and time only moves forward, each test starts from whatever earlier tests left, and JUnit
 * fixes no order. Tests that depend on the plane's pose therefore reset it first.
 */
package com.fentanix.client;

import static org.junit.Assert.*;

import com.fentanix.game.AIOpponent;
import com.fentanix.game.Player;
import com.fentanix.game.PlayerProperties;
import com.fentanix.gui.GUI;
import com.fentanix.gui.Radar;
import com.fentanix.scene.Plane;
import com.fentanix.scene.Vehicle;
import com.fentanix.threed.ThreedEnv;

import de.bradera.hq.identity.LongIdentity;
import de.bradera.hq.property.IntegerValue;
import de.bradera.time.Ticker;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.Iterator;

import javax.media.j3d.Transform3D;
import javax.vecmath.Vector3f;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The game as GameClient assembles it, alone, ticked by the test (needs a display).
 */
public class GameClientTest
{
	static GameClient sClient;
	static final Ticker sTicker = new Ticker();
	static long sTime = 0;

	@BeforeClass
	public static void start() throws Exception
	{
		sClient = new GameClient( "Tester", 2, false, null );
		// addTickerListener resets the client before its first tick.
		sTicker.addTickerListener( sClient );
	}

	/**
	 * Ticks every 20 ms from the shared time; run(500) from 0 gives 25 ticks at 20..500, and an
	 * amount that is not a multiple of 20 overshoots to the next multiple.
	 */
	static void run( long ms )
	{
		for (long end = sTime + ms; sTime < end; )
			sTicker.tick( sTime += 20 );
	}

	static Vector3f position( Vehicle v )
	{
		final Vector3f p = new Vector3f();
		v.getLocationData().position().get( p );
		return p;
	}

	/**
	 * The event carries the real current time, while the game runs on the simulated ticks.
	 */
	static void key( int code, boolean pressed, int modifiers )
	{
		final Component screen = ThreedEnv.theObject().getScreen();
		final KeyEvent e = new KeyEvent( screen, pressed ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED,
			System.currentTimeMillis(), modifiers, code, KeyEvent.CHAR_UNDEFINED );
		// the screen of an unmanaged window has no focus, so the listeners get the keys directly
		final KeyListener[] ll = screen.getKeyListeners();
		for (int i = 0; i < ll.length; i++)
			if (pressed) ll[i].keyPressed( e ); else ll[i].keyReleased( e );
	}

	@Test
	public void startsWithPlayersPlaneOpponentsRadarAndName()
	{
		final Vehicle plane = sClient.mGame.getPlayer().getVehicle();
		assertTrue( plane instanceof Plane );
		assertTrue( plane.getIdentity().isSameAs( sClient.mGame.getPlayer().getIdentity() ) );
		assertEquals( 3, sClient.mGame.getScene().getVehicles().size() );
		final GUI gui = sClient.mGame.getGUI();
		// The GUI's player label shows the name passed to the constructor.
		assertEquals( "Tester", ((com.fentanix.gui.Player) gui.get( com.fentanix.gui.Player.class )).getText() );

		final Vector3f before = position( plane );
		run( 500 );
		// epsilonEquals compares each coordinate, so this passes once the plane has moved more
		// than 1 unit along any axis in 500 ms.
		assertTrue( position( plane ).epsilonEquals( before, 1f ) == false );

		final Radar radar = (Radar) gui.get( Radar.class );
		// The radar is not laid out in a window, so it is given a size before painting into the
		// image.
		radar.setSize( 200, 200 );
		final BufferedImage image = new BufferedImage( 200, 200, BufferedImage.TYPE_INT_RGB );
		radar.paint( image.getGraphics() );
		int red = 0;
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				if (0xff0000 == (image.getRGB( x, y ) & 0xffffff)) red++;
		assertTrue( red > 0 );
	}

	@Test
	public void keysBankAndFireAndCameraKeysFollowVehicles() throws Exception
	{
		final Vehicle plane = sClient.mGame.getPlayer().getVehicle();
		// a crash puts the plane back level at the start, whatever the earlier tests left
		plane.getLocationData().position().setTranslation( new Vector3f( 5000, -50, 5000 ) );
		// One tick applies the reset position before the keys go in.
		run( 20 );
		key( KeyEvent.VK_RIGHT, true, 0 );
		key( KeyEvent.VK_SPACE, true, 0 );
		// the key axes move in real time
		Thread.sleep( 500 );
		run( 600 );
		// The plane's matrix turns the unit wing vector; a y part above 0.05 means the plane has
		// rolled.
		final Vector3f wing = new Vector3f( 1, 0, 0 );
		plane.getLocationData().position().transform( wing );
		assertTrue( Math.abs( wing.y ) > 0.05f );
		assertTrue( plane.isFiring() );
		key( KeyEvent.VK_RIGHT, false, 0 );
		key( KeyEvent.VK_SPACE, false, 0 );
		run( 40 );
		assertFalse( plane.isFiring() );

		// the first C follows the first vehicle of the scene, the player's, the next C the next one
		key( KeyEvent.VK_C, true, 0 );
		run( 40 );
		key( KeyEvent.VK_C, true, 0 );
		run( 40 );
		// After the second C the camera follows another vehicle, more than 100 units from the
		// player's plane.
		assertTrue( cameraDistanceTo( plane ) > 100 );
		// Shift with C brings the camera back to within 40 units of the player's plane.
		key( KeyEvent.VK_C, true, KeyEvent.SHIFT_DOWN_MASK );
		run( 40 );
		assertTrue( cameraDistanceTo( plane ) < 40 );
		key( KeyEvent.VK_V, true, 0 );
		run( 40 );
		// V brings the camera to within 5 units; the second V is only ticked, not checked.
		assertTrue( cameraDistanceTo( plane ) < 5 );
		key( KeyEvent.VK_V, true, 0 );
		run( 40 );
	}

	@Test
	public void cameraFollowsSlightlyShearedVehicles()
	{
		// the opponents' motion multiplies rotations tick after tick, which leaves a little shear
		for (Iterator it = sClient.mGame.getAIOpponents().iterator(); it.hasNext(); )
			((AIOpponent) it.next()).getVehicle().getLocationData().position().m01 += 0.02f;
		// One C per vehicle makes the camera follow each sheared vehicle in turn; the test passes
		// if no tick throws.
		for (int i = 0; i < sClient.mGame.getScene().getVehicles().size(); i++)
		{
			key( KeyEvent.VK_C, true, 0 );
			run( 40 );
		}
	}

	/**
	 * Distance from the translation of the camera mount to the vehicle's position.
	 */
	static float cameraDistanceTo( Vehicle v )
	{
		final Transform3D t = ThreedEnv.theObject().getScreen().getCamera().getMount().getTransform();
		final Vector3f camera = new Vector3f();
		t.get( camera );
		camera.sub( position( v ) );
		return camera.length();
	}

	@Test
	public void crashIntoTheGroundRespawnsAtTheStart()
	{
		final Vehicle plane = sClient.mGame.getPlayer().getVehicle();
		// The plane goes 500 units off the terrain's centre on both axes and below ground at y =
		// -50.
		final float x = sClient.mGame.getScene().getTerrainData().getWidth() / 2f;
		final float z = sClient.mGame.getScene().getTerrainData().getDepth() / 2f;
		plane.getLocationData().position().setTranslation( new Vector3f( x + 500, -50, z + 500 ) );
		run( 40 );
		final Vector3f p = position( plane );
		// Two ticks must bring it back within 20 units of the centre and above the terrain's
		// highest point there.
		assertEquals( x, p.x, 20 );
		assertEquals( z, p.z, 20 );
		assertTrue( p.y > sClient.mGame.getScene().getTerrainData().getMaxHeight( x, z ) );
	}

	@Test
	public void playerPublishesTheDamageOfAVehicleOfAnotherIdentity()
	{
		final Player player = sClient.mGame.getPlayer();
		final Vehicle plane = player.getVehicle();
		// A second plane of the same type but with a random identity, so the vehicle's identity
		// differs from the player's.
		final Vehicle other = new Plane( sClient.mGame.getScene(), LongIdentity.createRandom( null ), plane.getType() );
		player.setVehicle( other );
		other.setDamage( 30 );
		run( 40 );
		// The damage is published under the player's identity even though the vehicle has another
		// one.
		assertEquals( 30, ((IntegerValue) sClient.mGame.getSubSystems().getProperties().resolve( player.getIdentity() )
			.getValue( PlayerProperties.DAMAGE )).get() );
		// Restores the player's plane for later tests and closes the extra one.
		player.setVehicle( plane );
		other.close();
	}

	@Test
	public void shotDownOpponentFallsAndComesBackAfterThirtySeconds()
	{
		final AIOpponent ai = (AIOpponent) sClient.mGame.getAIOpponents().iterator().next();
		final Vehicle shotDown = ai.getVehicle();
		shotDown.setDamage( 100 );
		// Allows up to 500 runs of 20 ms, 10 simulated seconds, for the opponent to lose its
		// vehicle.
		for (int i = 0; i < 500 && null != ai.getVehicle(); i++)
			run( 20 );
		assertNull( ai.getVehicle() );
		// The shot-down vehicle stays in the scene while it falls.
		assertTrue( sClient.mGame.getScene().getVehicles().contains( shotDown ) );
		// Thirty seconds plus 100 ms of margin.
		run( 30100 );
		assertNotNull( ai.getVehicle() );
		assertNotSame( shotDown, ai.getVehicle() );
		assertFalse( sClient.mGame.getScene().getVehicles().contains( shotDown ) );
		// Every vehicle left is below 100 damage, so the wreck is gone.
		for (Iterator it = sClient.mGame.getScene().getVehicles().iterator(); it.hasNext(); )
			assertTrue( ((Vehicle) it.next()).getDamage() < 100 );
	}
}
