package com.fentanix.threed;

import com.fentanix.FentaNixIdentities;
import com.fentanix.database.Database;
import com.fentanix.database.URLProviders;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.NamedIdentity;
import de.bradera.threed.frame.Camera;
import de.bradera.threed.frame.CameraMount;
import de.bradera.threed.frame.Screen;
import de.bradera.threed.frame.Universe;
import de.bradera.threed.fx.Effects;
import de.bradera.threed.objects.ObjectGroup;
import de.bradera.threed.terrain.TerrainGroup;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix3d;
import javax.vecmath.Vector3d;

/**
 * The game's 3D world: universe, screen, camera and its mount, effects, models and sounds.
 * There is one of it, made by the game's start.
 */
public class ThreedEnv
{
	public static final Identity SOUND_MACHINEGUN_FIRE = new NamedIdentity( FentaNixIdentities.FENTANIX_ID, "SOUND_MACHINEGUN_FIRE" );
	public static final Identity SOUND_MACHINEGUN_HIT = new NamedIdentity( FentaNixIdentities.FENTANIX_ID, "SOUND_MACHINEGUN_HIT" );
	public static final Identity SOUND_EXPLOSION = new NamedIdentity( FentaNixIdentities.FENTANIX_ID, "SOUND_EXPLOSION" );
	public static final Identity SOUND_GROUND_EXPLOSION = new NamedIdentity( FentaNixIdentities.FENTANIX_ID, "SOUND_GROUND_EXPLOSION" );

	/**
	 * Where the camera sits relative to a followed model, whose nose points along -z.
	 */
	private static final Transform3D BEHIND = new Transform3D();
	/**
	 * The cockpit view keeps the model's orientation and sits 2 above its origin.
	 */
	private static final Transform3D COCKPIT = new Transform3D();
	static
	{
		// rotX must come first because it resets the whole transform and would erase a translation
		// set before it. A rotation of -0.15 radians, about 8.6 degrees, tilts the view down. The
		// camera sits 6 up and 25 behind, since +z points backward.
		BEHIND.rotX( -0.15 );
		BEHIND.setTranslation( new Vector3d( 0, 6, 25 ) );
		COCKPIT.setTranslation( new Vector3d( 0, 2, 0 ) );
	}

	/**
	 * Each constructor sets this, so a second ThreedEnv replaces the first here.
	 */
	private static ThreedEnv sTheObject = null;

	private final boolean mLowQuality;
	private final Universe mUniverse;
	private final Camera mCamera;
	private final CameraMount mMount;
	private final Screen mScreen;
	private final Effects mFX;
	private final ModelRepository mModels;
	private final SoundRepository mSounds;

	/**
	 * While this is null, update leaves the camera where it is.
	 */
	private ObjectGroup mFollowed = null;
	private boolean mBehind = true;
	/**
	 * These are reused by every update to avoid allocation, so update must not run on two threads
	 * at once.
	 */
	private final Transform3D mTmpTransform = new Transform3D();
	private final Matrix3d mTmpRotation = new Matrix3d();
	private final Vector3d mTmpSide = new Vector3d();
	private final Vector3d mTmpUp = new Vector3d();
	private final Vector3d mTmpBack = new Vector3d();

	/**
	 * Creates the 3D world and makes it theObject().
	 *
	 * @param lowQuality true for less detail
	 * @param database   names the models and sounds of the plane types
	 */
	public ThreedEnv( boolean lowQuality, Database database )
	{
		mLowQuality = lowQuality;
		mUniverse = new Universe();
		mCamera = new Camera();
		mCamera.setViewRange( 1, 2000 );
		mMount = new CameraMount();
		mCamera.mount( mMount );
		mUniverse.add( mMount );
		mScreen = new Screen();
		mScreen.setCamera( mCamera );
		mFX = new Effects( URLProviders.FX_URLPROVIDER, mUniverse.getContent() );
		mModels = new ModelRepository( database );
		mSounds = new SoundRepository( database );
		// The instance is published last, once every field is set.
		sTheObject = this;
	}

	/**
	 * @return the latest ThreedEnv made
	 */
	public static ThreedEnv theObject() { return sTheObject; }

	public final boolean isLowQuality() { return mLowQuality; }
	public final Universe getUniverse() { return mUniverse; }
	public final Screen getScreen() { return mScreen; }
	public final Effects getFX() { return mFX; }
	public final ModelRepository getModelRepository() { return mModels; }
	public final SoundRepository getSoundRepository() { return mSounds; }

	public void addMoving( ObjectGroup model ) { mUniverse.add( model ); }
	public void removeMoving( ObjectGroup model ) { mUniverse.remove( model ); }

	public void useTerrain( TerrainGroup terrain ) { mUniverse.add( terrain ); }
	public void releaseTerrain( TerrainGroup terrain ) { mUniverse.remove( terrain ); }

	/**
	 * Lets the camera follow a model from behind or from its cockpit, from the next update on.
	 *
	 * @param model the model to follow, or null to leave the camera where it is
	 */
	public void followVehicle( ObjectGroup model, boolean behind )
	{
		mFollowed = model;
		mBehind = behind;
	}

	/**
	 * Runs the effects and moves the camera to the followed model.
	 */
	public void update( long time, float deltaT )
	{
		// The effects run even when nothing is followed.
		mFX.update( time, deltaT );
		if (null != mFollowed)
		{
			mFollowed.getTransformGroup().getTransform( mTmpTransform );
			// The camera takes only the rigid part: a model may be a little scaled or sheared, which
			// Java 3D refuses above the view platform. Back and up are made unit and square.
			mTmpTransform.getRotationScale( mTmpRotation );
			mTmpRotation.getColumn( 1, mTmpUp );
			mTmpRotation.getColumn( 2, mTmpBack );
			mTmpBack.normalize();
			// Side is up × back, then up is back × side. This gives a right-handed unit basis in
			// which back keeps its direction and up loses only its lean toward back. A model
			// scaled by 2 has columns of length 2, which come out as 1.
			mTmpSide.cross( mTmpUp, mTmpBack );
			mTmpSide.normalize();
			mTmpUp.cross( mTmpBack, mTmpSide );
			mTmpRotation.setColumn( 0, mTmpSide );
			mTmpRotation.setColumn( 1, mTmpUp );
			mTmpRotation.setColumn( 2, mTmpBack );
			mTmpTransform.setRotationScale( mTmpRotation );
			// Multiplying on the right takes the offset in the model's own axes, so the camera is
			// 25 along the model's back wherever it points.
			mTmpTransform.mul( mBehind ? BEHIND : COCKPIT );
			mMount.setTransform( mTmpTransform );
		}
	}
}
