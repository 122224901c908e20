/*
 * Mirrors another player's vehicle from shared location and property data. setVehicle attaches a
 * VehiclePositioner that listens for changes to that vehicle's location, and it creates or reuses
 * the DAMAGE value in a property set keyed by the vehicle identity. createMotion gives the vehicle
 * a SmoothedMotion, and each update passes the newest received location to it as base data so the
 * vehicle eases toward it. Each tick the vehicle's damage is also raised into the shared DAMAGE
 * value.
 */
package com.fentanix.game;

import com.fentanix.scene.Vehicle;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.location.Location;
import de.bradera.hq.location.LocationData;
import de.bradera.hq.location.LocationListener;
import de.bradera.hq.location.motion.EulerMotion;
import de.bradera.hq.location.motion.SmoothedMotion;
import de.bradera.hq.location.motion.SpeedToNose;
import de.bradera.hq.property.IntegerValue;
import de.bradera.hq.property.PropertySet;
import de.bradera.time.Ticker;

public class RemotePlayer extends Actor
{
  /**
   * Exists only while a vehicle is set, and it is replaced on each vehicle change.
   */
  private VehiclePositioner mPositioner = null;
  private SmoothedMotion mSmoothedMotion = null;

  private PropertySet mPropSet;
  private IntegerValue mDamageValue;


  public RemotePlayer( Game game, Identity identity )
  {
    super( game, identity );
  }

  public void update(Ticker ticker)
  {
    super.update(ticker);

    if( null != getVehicle() ) {
      // setVehicle creates a positioner for every non-null vehicle, so one must exist here.
      assert null != mPositioner;
      LocationData update = mPositioner.getUpdate();
      // Null means no newer timestamp has arrived, and the smoothed motion then keeps its current
      // base data.
      if( null != update ) {
        mSmoothedMotion.setBaseData(update);
      }

      final int damage = getVehicle().getDamage();
      applyDamage(damage);
    }
  }

  protected void createMotion( Vehicle vehicle )
  {
    EulerMotion eulerMotion = new EulerMotion();
    SpeedToNose speedToNoseMotion = new SpeedToNose(eulerMotion);

    mSmoothedMotion = new SmoothedMotion(speedToNoseMotion);
    // Rotation and translation use the same time constant of 500.
    mSmoothedMotion.setRotationTimeConstant(500.0f);
    mSmoothedMotion.setTranslationTimeConstant(500.0f);

    // Smoothing starts from the vehicle's current location, which setVehicle has already filled
    // from the shared location.
    mSmoothedMotion.setBaseData( vehicle.getLocationData() );

    vehicle.setMotion(mSmoothedMotion);
  }

  public void setVehicle( Vehicle vehicle )
  {
    // The old listener is removed so that it stops receiving location changes once the vehicle is
    // replaced or cleared.
    if( null != mPositioner ) {
      mPositioner.close();
      mPositioner = null;
    }
    if( null != vehicle ) {
      Location loc = getGame().getSubSystems().getLocations().resolve( vehicle.getIdentity() );
      // A remote vehicle is expected to have a shared location already published under its
      // identity.
      assert null != loc;
      mPositioner = new VehiclePositioner( loc );
      // Copies the shared location into the vehicle before super.setVehicle, so the vehicle starts
      // at its known position.
      loc.getData( vehicle.getLocationData() );
    }
    super.setVehicle( vehicle );
    if( null != vehicle ) {
      // Local effects are turned off here, unlike in Player.
      vehicle.setAuditable( false );
      vehicle.setCannonIsDangerous( false );
      setupProperties();
    }
  }

  private void setupProperties()
  {
    // The set is keyed by the vehicle identity, so it is the property set of the vehicle being
    // mirrored.
    mPropSet = getGame().getSubSystems().getProperties().createPropertySet(getVehicle().getIdentity(),
                                                                           Game.GAME_INITIATED);
    // An existing DAMAGE value in the set is reused, and one is created only when it is missing.
    mDamageValue = (IntegerValue)mPropSet.getValue( PlayerProperties.DAMAGE );
    if( null == mDamageValue ) {
      mDamageValue = new IntegerValue( mPropSet, PlayerProperties.DAMAGE );
    }
  }

  private class VehiclePositioner implements LocationListener
  {
    /**
     * Each change overwrites this object in place, and getUpdate hands out the same instance.
     */
    LocationData mLatestPosition = new LocationData();
    /**
     * Starting at -1 lets the first position with a timestamp of zero or more count as new.
     */
    long mLastUpdated = -1;
    private final Identity mListenTo;

    VehiclePositioner( Location loc )
    {
      mListenTo = loc.getIdentity();
      getGame().getSubSystems().getLocations().addListener(this);
      loc.getData(mLatestPosition);
    }

    void close()
    {
      getGame().getSubSystems().getLocations().removeListener(this);
    }

    public void created( Location location, Object updateType )
    { }

    public void changed( Location location, int updateType, Object updateSource )
    {
      // The listener hears changes to every location, so data is copied only for the tracked
      // identity.
      if( location.getIdentity().isSameAs(mListenTo) ) {
        location.getData( mLatestPosition );
      }
    }

    public void eliminated( Location location, Object updateType )
    { }

    // Returns the latest position only if it is newer than the last one handed out.
    LocationData getUpdate()
    {
      // A timestamp equal to the last one returned yields null, so each position is handed out
      // once.
      if( mLatestPosition.getTimeStamp() > mLastUpdated ) {
        mLastUpdated = mLatestPosition.getTimeStamp();
        return mLatestPosition;
      }
      else {
        return null;
      }
    }
  }


  // Raises the shared damage value to the vehicle's damage; it is never lowered here.
  private final void applyDamage( int vehicleDamage )
  {
    // Nothing is written until setupProperties has run for a vehicle.
    if( null == mPropSet || null == mDamageValue ) {
      return;
    }

    final int currDamage = mDamageValue.get();
    // Only the difference is added; for example, a shared damage of 30 and a vehicle damage of 45
    // adds 15, while a vehicle damage of 20 changes nothing.
    if( currDamage < vehicleDamage ) {
      int damage = vehicleDamage - currDamage;
      mPropSet.startUpdate( Game.GAME_INITIATED );
      mDamageValue.add(damage);
      mPropSet.finishUpdate();
    }
  }
}
