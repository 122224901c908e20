/*
 * Runs a Scene and its Vehicles on one ThreedEnv shown in a 320x240 AWT window. The class setup
 * builds the environment, window, scene and types once. Each test places planes, advances them
 * through the shared Ticker and then inspects the scene graph, the effects group, picking, the
 * camera mount or screen captures. Rendering runs on its own schedule, so tests call settle after
 * changes and look sleeps before capturing. The effects group is shared by all tests, so effect
 * counts are taken before an action and compared after it.
 */
package com.fentanix.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fentanix.database.Database;
import com.fentanix.threed.ThreedEnv;
import com.fentanix.types.Type;
import com.fentanix.types.Types;
import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.picking.PickTool;

import de.bradera.hq.identity.LongIdentity;
import de.bradera.hq.registry.Registry;
import de.bradera.threed.frame.CameraMount;
import de.bradera.threed.frame.KeyboardCameraNavigation;
import de.bradera.threed.fx.Explosion;
import de.bradera.threed.fx.GroundHitSmoke;
import de.bradera.threed.fx.Smoke;
import de.bradera.threed.fx.TerrainShadow;
import de.bradera.threed.objects.SoundGroup;
import de.bradera.time.Ticker;

import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.Robot;
import java.awt.image.BufferedImage;

import javax.media.j3d.Group;
import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A Scene and its Vehicles on the ThreedEnv, shown in a window (needs a display).
 */
public class SceneTest
{
	private static ThreedEnv sEnv;
	private static Frame sFrame;
	private static Scene sScene;
	private static Types sTypes;
	/**
	 * A single Ticker per test instance; tick sets its time and hands it to Vehicle.update.
	 */
	private final Ticker mTicker = new Ticker();

	@BeforeClass
	public static void open() throws Exception
	{
		final Database db = new Database();
		sEnv = new ThreedEnv( false, db );
		sFrame = new Frame();
		sFrame.add( sEnv.getScreen() );
		sFrame.setSize( 320, 240 );
		sFrame.setVisible( true );
		sScene = new Scene( SceneDescription.DEFAULT );
		// A fresh Registry, filled from the same Database as the environment.
		sTypes = new Types( new Registry(), db );
	}

	@AfterClass
	public static void close()
	{
		sScene.close();
		sFrame.dispose();
	}

	@Test
	public void showsTerrainWaterWoodsSkyAndLights() throws Exception
	{
		// A camera 800 high, tilted by 0.3 radians, must see only the first colour. The second
		// view looks straight down at x 1400 and must see only the second colour. Tolerance is 8
		// per component.
		assertEquals( 1.0, share( look( 6000, 800, 6000, 0.3 ), 0x8ab4e6, 8 ), 0.01 );
		assertEquals( 1.0, share( look( 1400, 800, 6000, -Math.PI / 2 ), 0x2a5a9a, 8 ), 0.01 );
		float woods = 0;
		// Five views straight down from 1500 high, at x 4800, 5760, 6720, 7680 and 8640. Each view
		// must be more than half land colour. At least one view must show the woods colour on more
		// than 0.5% of its pixels.
		for (int x = 4800; x < 9000; x += 960)
		{
			final BufferedImage land = look( x, 1500, 6240, -Math.PI / 2 );
			// the land is lit by the directional light; ambient light alone leaves it far darker
			assertTrue( share( land, 0x4f7933, 24 ) > 0.5 );
			woods = Math.max( woods, share( land, 0x1e5a1e, 16 ) );
		}
		assertTrue( woods > 0.005 );
	}

	@Test
	public void closedSceneTakesItsLightsAlong()
	{
		final Group content = sEnv.getUniverse().getContent();
		final int children = content.numChildren();
		new Scene( SceneDescription.DEFAULT ).close();
		// The child count must be the same as before a second Scene was created and closed, so
		// close removes all that the constructor added.
		assertEquals( children, content.numChildren() );
	}

	@Test
	public void vehicleOfEachPlaneTypeShowsModelAndShadowAndFollowsItsLocation()
	{
		final Type[] planes = sTypes.PLANE.getSubTypes();
		// The database is expected to hold exactly two plane types.
		assertEquals( 2, planes.length );
		for (int i = 0; i < planes.length; i++)
		{
			final int shadows = count( TerrainShadow.class );
			final Vehicle v = new Vehicle( sScene, LongIdentity.createRandom( null ), planes[i] );
			// Each new Vehicle adds exactly one TerrainShadow to the effects group.
			assertEquals( shadows + 1, count( TerrainShadow.class ) );
			v.getLocationData().position().rotY( 1f );
			v.getLocationData().position().setTranslation( new Vector3f( 5000, 400, 5000 + 100 * i ) );
			v.update( tick( 100 ) );
			// settle lets the renderer take in the update before the transform is read and the
			// pick runs.
			settle();

			final Transform3D t = new Transform3D();
			v.get3DModel().getTransformGroup().getTransform( t );
			final Matrix4f m = new Matrix4f();
			t.get( m );
			// update must have copied the location's position into the model's transform, within
			// 1e-3.
			assertTrue( m.epsilonEquals( v.getLocationData().position(), 1e-3f ) );
			final PickTool picker = new PickTool( sEnv.getUniverse().getContent() );
			picker.setMode( PickTool.GEOMETRY );
			// The ray starts 600 above the vehicle and points down. The closest geometry it hits
			// must carry the Vehicle as user data.
			picker.setShapeRay( new Point3d( 5000, 1000, 5000 + 100 * i ), new Vector3d( 0, -1, 0 ) );
			final PickResult hit = picker.pickClosest();
			assertEquals( v, hit.getObject().getUserData() );
			v.close();
		}
	}

	@Test
	public void shadowOfAPlaneDivingStraightDownStaysAffine()
	{
		final Vehicle v = plane( 6720, 724, 6200 );
		v.getLocationData().position().rotX( (float) -Math.PI / 2 );
		// rotX overwrites the whole matrix, translation included, so the position is set again
		// after it.
		v.getLocationData().position().setTranslation( new Vector3f( 6720, 724, 6200 ) );
		v.update( tick( 100 ) );
		// The test passes if updating the vehicle and the environment throws nothing for this
		// nose-down pose.
		sEnv.update( 100, 100 );
		v.close();
	}

	@Test
	public void firingDamagesByTenPerHitThenSmokesAndExplodes()
	{
		final Vehicle shooter = plane( 6000, 400, 6000 );
		// The target sits 40 units from the shooter along z.
		final Vehicle target = plane( 6000, 400, 5960 );
		shooter.setCannonIsDangerous( true );
		shooter.fireCannon( true );
		final int smokes = count( Smoke.class );
		int expected = 0;
		// Ten updates, 200 ms apart from 1000 to 2800, each add 10 damage, so damage runs 10, 20,
		// ... 100. One Smoke appears once damage passes 30, that is from 40. A second sound group
		// appears at 100.
		for (long time = 1000; time <= 2800; time += 200)
		{
			shooter.update( tick( time ) );
			expected += 10;
			assertEquals( expected, target.getDamage() );
			assertEquals( expected > 30 ? smokes + 1 : smokes, count( Smoke.class ) );
			// the hit sound from the first hit on, the explosion's from 100
			assertEquals( expected < 100 ? 1 : 2, sounds( target ) );
		}
		shooter.close();
		target.close();
	}

	@Test
	public void shotAtTheGroundMakesGroundSmoke()
	{
		final Vehicle shooter = plane( 7000, 400, 7000 );
		// rotX pitches by one radian and clears the translation, which is restored on the next
		// line.
		shooter.getLocationData().position().rotX( -1f );
		shooter.getLocationData().position().setTranslation( new Vector3f( 7000, 400, 7000 ) );
		shooter.update( tick( 0 ) );
		settle();
		shooter.setCannonIsDangerous( true );
		shooter.fireCannon( true );
		final int smokes = count( GroundHitSmoke.class );
		// One update a second later must leave exactly one new GroundHitSmoke.
		shooter.update( tick( 1000 ) );
		assertEquals( smokes + 1, count( GroundHitSmoke.class ) );
		shooter.close();
	}

	@Test
	public void explodeOnGroundShowsExplosion()
	{
		final Vehicle v = plane( 8000, 300, 8000 );
		final int explosions = count( Explosion.class );
		v.explodeOnGround();
		assertEquals( explosions + 1, count( Explosion.class ) );
		// The explosion brings one sound group onto the model.
		assertEquals( 1, sounds( v ) );
		v.close();
	}

	@Test
	public void cameraFollowsVehicleFromBehindOrCockpit()
	{
		final Vehicle v = plane( 5000, 400, 5000 );
		final Vector3f camera = new Vector3f();
		// true puts the camera behind and above the plane (z beyond 5010, y above 400). false puts
		// it at the cockpit, within 1 of z 5000 and less than 3 above y 400.
		sEnv.followVehicle( v.get3DModel(), true );
		sEnv.update( 0, 0 );
		sEnv.getScreen().getCamera().getMount().getTransform().get( camera );
		assertTrue( camera.z > 5010 && camera.y > 400 );
		sEnv.followVehicle( v.get3DModel(), false );
		sEnv.update( 0, 0 );
		sEnv.getScreen().getCamera().getMount().getTransform().get( camera );
		assertTrue( Math.abs( camera.z - 5000 ) < 1 && camera.y - 400 < 3 );
		// Stops following, so later tests can move the camera mount freely.
		sEnv.followVehicle( null, true );
		v.close();
	}

	@Test
	public void keyboardCameraNavigationMovesItsMountOnArrowKeys() throws Exception
	{
		final CameraMount mount = new CameraMount();
		sEnv.getUniverse().add( mount );
		new KeyboardCameraNavigation( sEnv.getScreen(), mount );
		final Vector3f start = new Vector3f();
		mount.getTransform().get( start );
		// The up key stays pressed while the loop polls, for at most 100 settles, until the mount
		// has moved. It is released afterwards. The mount must have moved toward smaller z.
		key( KeyEvent.KEY_PRESSED );
		final Vector3f moved = new Vector3f();
		for (int i = 0; i < 100 && moved.equals( start ); i++)
		{
			settle();
			mount.getTransform().get( moved );
		}
		key( KeyEvent.KEY_RELEASED );
		sEnv.getUniverse().remove( mount );
		assertTrue( moved.z < start.z );
	}

	private static void key( int id )
	{
		// The event is a VK_UP key event with no char, sent to the screen component itself.
		sEnv.getScreen().dispatchEvent( new KeyEvent( sEnv.getScreen(), id, System.currentTimeMillis(), 0,
				KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED ) );
	}

	private Ticker tick( long time )
	{
		mTicker.tick( time );
		return mTicker;
	}

	/**
	 * Places a vehicle of the first plane type and runs one update at time 0, then settles so the
	 * model is in place when the test starts.
	 */
	private Vehicle plane( float x, float y, float z )
	{
		final Vehicle v = new Vehicle( sScene, LongIdentity.createRandom( null ), sTypes.PLANE.getSubTypes()[0] );
		v.getLocationData().position().setTranslation( new Vector3f( x, y, z ) );
		v.update( tick( 0 ) );
		settle();
		return v;
	}

	/**
	 * Waits a few frames, until the renderer has taken in the latest changes of the scene graph.
	 */
	private static void settle()
	{
		// Waits until the view's frame counter has gone 3 past its value on entry.
		final long frame = sEnv.getScreen().getCamera().getView().getFrameNumber();
		// Java 3D draws only on changes, so each round asks for a frame
		while (sEnv.getScreen().getCamera().getView().getFrameNumber() < frame + 3)
		{
			sEnv.getScreen().getCamera().getView().repaint();
			// An interrupt ends the wait early, without an error.
			try { Thread.sleep( 10 ); } catch (InterruptedException e) { return; }
		}
	}

	private static int count( Class effect )
	{
		final Group fx = sEnv.getFX().getFXGroup();
		int n = 0;
		for (int i = 0; i < fx.numChildren(); i++)
			if (effect == fx.getChild( i ).getClass())
				n++;
		return n;
	}

	/**
	 * Counts the SoundGroup children on the vehicle model's transform group.
	 */
	private static int sounds( Vehicle v )
	{
		final Group tg = v.get3DModel().getTransformGroup();
		int n = 0;
		for (int i = 0; i < tg.numChildren(); i++)
			if (tg.getChild( i ) instanceof SoundGroup)
				n++;
		return n;
	}

	/**
	 * Puts the camera at x, y, z, turned by pitch about the x axis, and takes a picture.
	 */
	private static BufferedImage look( double x, double y, double z, double pitch ) throws Exception
	{
		final Transform3D t = new Transform3D();
		t.rotX( pitch );
		t.setTranslation( new Vector3d( x, y, z ) );
		sEnv.getScreen().getCamera().getMount().setTransform( t );
		// The pause gives the renderer time to draw the new view. The capture reads that screen
		// area, so the window must be visible and not covered.
		Thread.sleep( 500 );
		final Point p = sEnv.getScreen().getLocationOnScreen();
		return new Robot().createScreenCapture( new Rectangle( p.x, p.y, sEnv.getScreen().getWidth(), sEnv.getScreen().getHeight() ) );
	}

	/**
	 * @return the share of pixels within tolerance of a colour in each component
	 */
	private static float share( BufferedImage image, int rgb, int tolerance )
	{
		int n = 0;
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
			{
				final int c = image.getRGB( x, y );
				boolean near = true;
				// Shifts 0, 8 and 16 compare blue, green and red; alpha is ignored. Example: for
				// 0x8ab4e6 with tolerance 8, red must lie in 130..146.
				for (int shift = 0; shift <= 16; shift += 8)
					near &= Math.abs( ((c >> shift) & 255) - ((rgb >> shift) & 255) ) <= tolerance;
				if (near)
					n++;
			}
		// Divides by the pixel count, so the result runs from 0 to 1.
		return n / (float) (image.getWidth() * image.getHeight());
	}
}
