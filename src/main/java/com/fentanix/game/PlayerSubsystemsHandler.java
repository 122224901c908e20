/*
 * Publishes the local player's vehicle location and its damage and shooting values to the shared
 * subsystems. The constructor creates a property set keyed by the player's identity with DAMAGE
 * and IS_SHOOTING values, and setVehicle moves the location and the type registration from the old
 * vehicle to the new one. update publishes the location only when dead reckoning asks for it, then
 * writes the vehicle's state into the property set. close eliminates the location and the property
 * set, and afterwards getPropertySet returns null.
 */
package com.fentanix.game;

import com.fentanix.protocol.SubSystems;
import com.fentanix.scene.Vehicle;

import de.bradera.hq.location.Location;
import de.bradera.hq.location.LocationData;
import de.bradera.hq.location.motion.DeadReckoner;
import de.bradera.hq.location.motion.EulerMotion;
import de.bradera.hq.location.motion.Motion;
import de.bradera.hq.location.motion.SpeedToNose;
import de.bradera.hq.property.BooleanValue;
import de.bradera.hq.property.IntegerValue;
import de.bradera.hq.property.PropertySet;
import de.bradera.time.Ticker;

public class PlayerSubsystemsHandler
{
  private final Player mPlayer;
  private final SubSystems mSubSystems;

  private Location mLocation = null;
  private PropertySet mPropertySet = null;
  private Vehicle mVehicle = null;
  private IntegerValue mDamage;
  private BooleanValue mIsShooting;

  /**
   * The reference motion serves as the model that the dead reckoner compares the real flight data
   * against.
   */
  private final Motion mRefMotion = new SpeedToNose( new EulerMotion() );

  private final DeadReckoner mDeadReckoner = new DeadReckoner(mRefMotion);

  public PlayerSubsystemsHandler( Player player, SubSystems subsys )
  {
    mPlayer = player;
    mSubSystems = subsys;

    // The set is keyed by the player identity, not the vehicle identity, so it lasts across
    // vehicle changes.
    mPropertySet = subsys.getProperties().createPropertySet( mPlayer.getIdentity(), Game.GAME_INITIATED );
    mPropertySet.startUpdate( Game.GAME_INITIATED );
    mDamage = new IntegerValue( mPropertySet, PlayerProperties.DAMAGE );
    mIsShooting = new BooleanValue( mPropertySet, PlayerProperties.IS_SHOOTING );
    mPropertySet.finishUpdate();
  }

  void close()
  {
    // Location and type registration exist only while a vehicle is set, so they are removed only
    // in that case.
    if( null != mVehicle ) {
      mSubSystems.getLocations().eliminate(mLocation, Game.GAME_INITIATED);
      mLocation = null;
      mVehicle.getType().removeInstance(mVehicle.getIdentity());
    }
    mPropertySet.eliminate(Game.GAME_INITIATED);
    mPropertySet = null;
  }

  PropertySet getPropertySet()
  {
    return mPropertySet;
  }

  void setVehicle( Vehicle vehicle )
  {
    // The previous vehicle's type registration and location are removed before the new vehicle is
    // registered.
    if( null != mVehicle ) {
      mVehicle.getType().removeInstance(mVehicle.getIdentity());
      mSubSystems.getLocations().eliminate( mLocation, Game.GAME_INITIATED );
      mLocation = null;
    }
    mVehicle = vehicle;
    if( null != mVehicle ) {
      // The location is keyed by the vehicle identity, which is the key RemotePlayer resolves on
      // the other side.
      mLocation = mSubSystems.getLocations().createLocation( mVehicle.getIdentity(), Game.GAME_INITIATED );
      mVehicle.getType().addInstance(mVehicle.getIdentity());
      mPropertySet.startUpdate( Game.GAME_INITIATED );
      // Seeding damage here makes the set show the new vehicle's damage before the next update.
      mDamage.set(mVehicle.getDamage());
      mPropertySet.finishUpdate();
    }
  }

  void update( LocationData data, Ticker ticker )
  {
    // The location is only published when dead reckoning reports a deviation.
    int upd = mDeadReckoner.eval(data, ticker.getTickTime(), ticker.getDeltaT());
    // A zero result means no update is due, and a nonzero result is passed unchanged to setData as
    // the update kind.
    if( 0 != upd ) {
      mLocation.startUpdate( Game.GAME_INITIATED );
      mLocation.setData( data, upd );
      mLocation.finishUpdate( ticker.getTickTime() );
    }
    if( null != mVehicle ) {
      // The values written belong to the player set, so the bracket is opened on that set.
      final PropertySet props = mPropertySet;
      props.startUpdate( Game.GAME_INITIATED );
      mIsShooting.set( mVehicle.isFiring() );
      mDamage.set( mVehicle.getDamage() );
      props.finishUpdate();
    }
  }
}
