package com.fentanix.scene;

import com.fentanix.threed.ThreedEnv;
import com.fentanix.types.Type;
import com.sun.j3d.utils.picking.PickResult;
import com.sun.j3d.utils.picking.PickTool;

import de.bradera.hq.identity.Identifyable;
import de.bradera.hq.identity.Identity;
import de.bradera.hq.location.LocationData;
import de.bradera.hq.location.motion.Motion;
import de.bradera.threed.fx.CannonShot;
import de.bradera.threed.fx.Debris;
import de.bradera.threed.fx.Explosion;
import de.bradera.threed.fx.GroundHitSmoke;
import de.bradera.threed.fx.Smoke;
import de.bradera.threed.fx.TerrainShadow;
import de.bradera.threed.objects.ObjectGroup;
import de.bradera.threed.objects.SoundGroup;
import de.bradera.threed.terrain.TiledTerrain;
import de.bradera.time.Ticker;

import javax.media.j3d.Node;
import javax.media.j3d.Sound;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point3d;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

/**
 * Represents a vehicle in the scene.
 *
 */
public class Vehicle implements Identifyable {
// Data  -------------------------------------------------------------------------

  // sounds
  private SoundGroup       mGunSound         = null;
  private SoundGroup       mGunHitSound      = null;
  private SoundGroup       mExplodeSound     = null;
  private SoundGroup       mExplodeOnGroundSound = null;
  protected SoundGroup     mEngineSound      = null;

  // effects
  private CannonShot       mCannonShot       = null;
  private Smoke            mSmoke            = null;
  private GroundHitSmoke   mGroundHits       = null;
  private Debris           mAirHits          = null;
  private TerrainShadow    mTerrainShadow    = null;

  /** cannon/gun is shooting */
  private boolean          mIsShooting       = false;
  /** cannon/gun is supposed to be shooting */
  private boolean          mFireCannon       = false;
  /** true, if cannon bullets will induce damage */
  private boolean          mCannonCausesDamage = false;
  /** if auditable, we apply sounds */
  private boolean          mAuditable        = false;

  private int              mFireInterval     = 200;
  private long             mTimeLastBullet   = 0;

  private int              mDamage           = 0;

  private final Type       mType;
  private final Identity   mID;
  private final Scene      mScene;
  private ObjectGroup      m3DModel;

  private final LocationData mLocData        = new LocationData();
  private Motion             mMotion         = null;

  protected final Transform3D  mTmpTransform = new Transform3D();
  protected final Matrix4f     mTmpPosition  = new Matrix4f();


  private Transform3D       mGroundHitTrans  = null;
  private Vector3f          mGroundHitVector = null;
  private Point3f           mImpactPoint     = new Point3f();
  private final shotanalyis mShotAnalysis    = new shotanalyis();

// Code  -------------------------------------------------------------------------

  public Vehicle(Scene scene, Identity id, Type type) {
    super();
    mScene = scene;
    mID    = id;
    mType  = type;
    Log.logger.fine("Creating vehicle " + getIdentity() + " of type " + getType());

    m3DModel = ThreedEnv.theObject().getModelRepository().getModel(mType.getIdentity());
    // evalCannonHits recognises a picked vehicle by this user data.
    m3DModel.setUserData(this);

    ThreedEnv.theObject().addMoving(m3DModel);

    mScene.addVehicle(this);
    addShadow();
  }

  private void addShadow() {
    mTerrainShadow = new TerrainShadow(ThreedEnv.theObject().getFX(), m3DModel.getTransformGroup(), mScene.getTerrainData());
    mTerrainShadow.start();
  }

  public void close() {
    // close() must run only once; afterwards the model and effects are gone.
    assert null != m3DModel : "Model no longer set! Maybe close() called more than once.";
    Log.logger.fine("Closing vehicle " + getIdentity());

    // Sounds are detached before m3DModel is cleared, because disableSound removes them from the
    // model's transform group.
    setMotion(null);
    detachSounds();
    if (null != mSmoke) {
      mSmoke.stop();
    }
    if (null != mCannonShot) {
      mCannonShot.stop();
    }
    if (null != mGroundHits) {
      mGroundHits.stop();
    }
    if (null != mTerrainShadow) {
      mTerrainShadow.stop();
    }
    if (null != mAirHits) {
      mAirHits.stop();
    }
    mAirHits      = null;
    mSmoke        = null;
    mCannonShot   = null;
    mGroundHits   = null;
    mTerrainShadow = null;
    ThreedEnv.theObject().removeMoving(m3DModel);
    m3DModel      = null;
    mScene.removeVehicle(this);
  }


  /**
   * get the 3DModel will return null, after {@link #close} is called.
   *
   * @return the current instance or null
   */
  public final ObjectGroup get3DModel() {
    return m3DModel;
  }


  /**
   * Get the associated object location/position data.
   * @return the location data of this vehicle
   */

  public final LocationData getLocationData() {
    return mLocData;
  }


  public final Motion getMotion() {
    return mMotion;
  }


  public void setMotion(Motion m) {
    mMotion = m;
  }

  public final Type getType() {
    return mType;
  }

  /**
   * Get the amount of damage done to this vehicle's surface.
   * @return <p><code>0</code> - perfect health (minimum value)</p>
   *            <code>100</code> - blown up</p>
   */
  public int getDamage() {
    return mDamage;
  }

  /**
   * Set the rate at which bullets are shooting from the "gun".
   * <p>
   * Currently we assume, that only one gun per vehicle is used/supported.
   *
   * @param msec  Number of milliseconds in which the next bullet is fired
   */
  public void setFireRate(int msec) {
    // Must be positive. The catch-up loop in update advances by this value, and with 0 it would
    // never finish.
    mFireInterval = msec;
  }

  /**
   * Set the amount in "damage points" (0-100) that this vehicle got hit by something.
   * Above 30 the vehicle smokes, on reaching 100 the explosion sound is played.
   *
   * @param dam  amount of damage to apply
   */
  public void setDamage(int dam) {
    // Effects react only to an increase. Smoke starts above 30. A decrease stops smoke only when
    // the new value is below 30, so a drop to exactly 30 keeps it.
    if (dam > mDamage) {
      mGunHitSound = enableSound(mGunHitSound, ThreedEnv.SOUND_MACHINEGUN_HIT, true);
      if (null != mGunHitSound) { mGunHitSound.getSound().setLoop(0); mGunHitSound.getSound().setEnable(true); }

      if (dam > 30) {
        if (null == mSmoke) {
          mSmoke = new Smoke(ThreedEnv.theObject().getFX(), m3DModel.getTransformGroup());
        }
        mSmoke.start();
      }

      // Plays only when crossing 100, not on every further hit at or above 100.
      if (dam >= 100 && mDamage < 100) {
        // play explode sound

        mExplodeSound = enableSound(mExplodeSound, ThreedEnv.SOUND_EXPLOSION, true);
        if (null != mExplodeSound) { mExplodeSound.getSound().setLoop(0); mExplodeSound.getSound().setEnable(true); }
      }
    }

    else if (dam < 30) {
      if (null != mSmoke) {
        mSmoke.stop();
        // Stop alone may leave particles rising; zero raise speed holds them.
        mSmoke.setRaiseSpeed(0.0f);
      }
    }

    mDamage = dam;
  }


  /**
   * Enable the sound instance by activating its sound node and make sure it is initialized.
   * @param s    The instance of <code>SoundGroup</code> or <code>null</code>
   * @param id   The Identity of the group to ask from sound repository
   * @param auxiliary Flag passed on to the sound repository
   * @return the <code>s</code> argument if non <code>null</code> SoundGroup is passed
   */
  private SoundGroup enableSound(SoundGroup s, Identity id, boolean auxiliary) {
    // An existing group is returned as is, so a sound is added to the model at most once.
    if (null != s) return s;
    s = ThreedEnv.theObject().getSoundRepository().getSound(id, auxiliary);
    if (null == s) {
      Log.logger.warning("No engine sound for type " + id);
    }
    else {
      m3DModel.getTransformGroup().addChild(s);
    }
    return s;
  }


  /**
   * Disable the sound instance by deactivating its sound node and make sure it is silent.
   * @param s    The instance of <code>SoundGroup</code> or <code>null</code>
   * @return always <code>null</code>
   */
  private SoundGroup disableSound(SoundGroup s) {
    // Returning null lets callers clear their field in one assignment.
    if (null == s) return s;
    m3DModel.getTransformGroup().removeChild(s);
    s.getSound().setEnable(false);
    s.getSound().setLoop(0);
    return null;
  }


  private void detachSounds() {
    mEngineSound        = disableSound(mEngineSound);
    mGunSound           = disableSound(mGunSound);
    mGunHitSound        = disableSound(mGunHitSound);
    mExplodeSound       = disableSound(mExplodeSound);
    mExplodeOnGroundSound = disableSound(mExplodeOnGroundSound);
  }


  public final void setAuditable(boolean b) {
    mAuditable = b;
    if (mAuditable) {
      mEngineSound = enableSound(mEngineSound, getType().getIdentity(), false);
      if (null != mEngineSound) mEngineSound.getSound().setEnable(true);
    }
    else {
      detachSounds();
    }
  }

  /**
   * Tick in the wheel of game run time. Motion calculation has to
   * come first, that one updates the object's location which is
   * then used by the other parts.
   * @param tt The <code>Ticker</code> with the current time, in case
   *           we use time dependent calculation.
   */
  public void update(Ticker tt) {
    // first update motion, if any

    if (null != mMotion) {
      mMotion.move(mLocData, tt.getTickTime(), tt.getDeltaT());
    }

    // Copy the location into the scene graph only after motion has moved it. This fails once
    // close() has cleared the model.
    mTmpTransform.set(mLocData.position());
    this.get3DModel().getTransformGroup().setTransform(mTmpTransform);


    // now update everything else

    if (isFiring()) {
      if ( ! mIsShooting) {
        // short delay before starting a new round
        if (tt.getTickTime() - mTimeLastBullet > 500) {
          mGunSound = enableSound(mGunSound, ThreedEnv.SOUND_MACHINEGUN_FIRE, true);
          // Loops until firing stops, where loop is reset to 0.
          if (null != mGunSound) { mGunSound.getSound().setEnable(true); mGunSound.getSound().setReleaseEnable(true); mGunSound.getSound().setLoop(Sound.INFINITE_LOOPS); }

          if (null == mCannonShot) {
            mCannonShot = new CannonShot(ThreedEnv.theObject().getFX(), m3DModel.getTransformGroup());
          }
          mCannonShot.start();
          // Backdates the last shot so the loop below evaluates a hit in this same tick. With
          // interval 200 and tick 1000 it becomes 799, and 1000 - 799 = 201 > 200. The max keeps
          // it from moving backwards.
          mTimeLastBullet = Math.max(mTimeLastBullet, tt.getTickTime() - mFireInterval - 1);
          mIsShooting   = true;
        }
      }

      // Catch-up loop: one hit is evaluated per full interval elapsed, so a 450 ms gap at 200 ms
      // yields two hits. Without damage the timestamp stays at the round's start and only the
      // visual effect runs.
      while (mIsShooting && mCannonCausesDamage && (tt.getTickTime() - mTimeLastBullet) > mFireInterval) {
        mTimeLastBullet += mFireInterval;
        evalCannonHits();
      }
    }
    else {
      // Only a running round is stopped, so idle ticks touch nothing.
      if (mIsShooting && null != mCannonShot) {
        mCannonShot.stop();
      }
      if (mIsShooting && mGunSound != null) { mGunSound.getSound().setEnable(false); mGunSound.getSound().setLoop(0); }
      mIsShooting = false;
    }
  }


  public void explodeOnGround() {
    mExplodeOnGroundSound = enableSound(mExplodeOnGroundSound, ThreedEnv.SOUND_GROUND_EXPLOSION, true);
    if (null != mExplodeOnGroundSound) { mExplodeOnGroundSound.getSound().setEnable(true); mExplodeOnGroundSound.getSound().setLoop(0); }

    if (null != mSmoke) {
      // keep smoking a bit
      mSmoke.setRaiseSpeed(0.01F);
    }

    // The explosion is placed at the vehicle's current position.
    mTmpTransform.set(mLocData.position());

    // use a little bit explosion as well

    Explosion e = new Explosion (ThreedEnv.theObject().getFX());
    e.start(mTmpTransform);
    e.setRaiseSpeed(0.02F);
  }

  /**
   * Get the identifier of this instance.
   * @return <code>Identity</code> instance with the ID
   */
  public Identity getIdentity() {
    return mID;
  }

  /**
   * Set whether the shots from the gun cause damage to vehicles they hit.
   * @param dangerous true, if the shots cause damage
   */
  public void setCannonIsDangerous(boolean dangerous) {
    mCannonCausesDamage = dangerous;
  }


  /**
   * The gun on the vehicle is started and eventually shoots.
   * By default no gun is fired.
   * @param b true, if the gun is firing
   */
  public void fireCannon(boolean b) {
    mFireCannon = b;
  }


  /**
   * Check, if cannon is fired.
   * @return boolean true, if the shots from the gun should be simulated
   */
  public boolean isFiring() {
    return mFireCannon;
  }


  /**
   * Pick along the gun's line of fire and damage the closest vehicle hit;
   * if nothing is picked, check for a hit on the terrain.
   */
  private final void evalCannonHits() {
    mShotAnalysis.setup(m3DModel.getTransformGroup());
    // Cylinder ray of radius 0.5, starting 15 units ahead of the model along its forward
    // direction.
    mShotAnalysis.mPicker.setShapeCylinderRay(mShotAnalysis.mCenter, mShotAnalysis.mAhead, 0.5);
    PickResult a = mShotAnalysis.mPicker.pickClosest();

    if (a != null) {
      Node n = a.getObject();
      if (n != null) {
        if (n.getUserData() != null && n.getUserData() instanceof Vehicle) {
          // apply slight damage to vehicle hit
          Vehicle v = (Vehicle)n.getUserData();
          // Ten points per hit, so ten hits take a vehicle from 0 to 100.
          v.setDamage(v.getDamage() + 10);
          Log.logger.fine("Cannon hit vehicle " + ((Vehicle) n.getUserData()).getIdentity());

          // find the exact point at which we hit; a shot that only grazes the shape may give
          // none, and then shows no debris
          if (a.numIntersections() > 0) {
            Point3d p3 = a.getIntersection(0).getPointCoordinatesVW();
            mImpactPoint.set((float) p3.x, (float) p3.y, (float) p3.z);
            displayHit(mImpactPoint, true);
          }
        }
      }

      else {
        if (null != mGroundHits && mGroundHits.isActive()) {
          // a ground puff is currently active, nothing to do
        }
      }
    }

    else {
      evalCannonHitsTerrain();
    }
  }


  /**
   * Calculate the point on the terrain where a "bullet" hits on the ground.
   */
  private final void evalCannonHitsTerrain() {
    // we assume, that there is no rotation of the Terrain, otherwise
    // the local coordinates to be used herein would have to be calculated
    // from the unit vectors
    if (((TiledTerrain) mScene.getTerrainData()).getIntersectionPoint(mShotAnalysis.mAheadF, mShotAnalysis.mCenterF, 1000, mImpactPoint)) {
      displayHit(mImpactPoint, false);
    }
  }


  private final void displayHit(Point3f p3, boolean inAir) {
    if (mGroundHitTrans == null) {
      mGroundHitTrans  = new Transform3D();
    }
    if (mGroundHitVector == null) {
      mGroundHitVector = new Vector3f();
    }


    // Ground hits are raised by 0.5 so the smoke appears above the surface. Air hits use the exact
    // point.
    mGroundHitVector.set(p3.x, p3.y + ( (inAir) ? 0f : .5f), p3.z);
    mGroundHitTrans.setTranslation(mGroundHitVector);

    if ( ! inAir) {
      // The effect is created and started once, then reused for every further impact particle.
      if (mGroundHits == null) {
        mGroundHits = new GroundHitSmoke(ThreedEnv.theObject().getFX());
        mGroundHits.setRaiseSpeed(0.0f);
        mGroundHits.start();
      }
      mGroundHits.createParticle(mGroundHitTrans);
    }
    else {
      if (mAirHits == null) {
        mAirHits = new Debris(ThreedEnv.theObject().getFX());
        mAirHits.setRaiseSpeed(0.0f);
        mAirHits.start();
      }
      mAirHits.createParticle(mGroundHitTrans);
    }
  }


  /**
   * Holds the pick tool and the gun's line of fire, transformed into
   * world coordinates by {@link #setup}.
   */
static class shotanalyis {
  /**
   * Picks against the whole scene content.
   */
  final PickTool mPicker = new PickTool(ThreedEnv.theObject().getUniverse().getContent());
  final Point3d  mCenter = new Point3d(0,0,-15);
  final Point3f  mCenterF = new Point3f(0,0,-15);
  final Vector3d mAhead  = new Vector3d(0,0,-1);
  final Vector3f mAheadF  = new Vector3f(0,0,-1);
  final Transform3D mTransform = new Transform3D();

  shotanalyis() {
    super();
    // Geometry mode tests the actual shapes rather than their bounds.
    mPicker.setMode( PickTool.GEOMETRY );
  }

  void setup(TransformGroup tg) {
    tg.getTransform(mTransform);

    // Reset before transforming, because transform() overwrites in place. Without it the previous
    // tick's world values would be transformed again.
    mCenter.set(0.0f, 0.0f, -15f);
    mAhead.set(0.0f, 0.0f, -1.0f);

    mTransform.transform(mCenter);
    // As a vector it gets rotation and scale but no translation, so it stays a direction.
    mTransform.transform(mAhead);

    // The float origin is the model's own position, unlike mCenter.
    mCenterF.set(0.0f, 0.0f, 0.0f);
    mTransform.transform(mCenterF);

    mAheadF.set(0.0f, 0.0f, -1.0f);
    mTransform.transform(mAheadF);
  }
}


 // end of class
}
