/*
 * Drives the locally controlled actor and publishes its state to the shared subsystems. The
 * constructor wraps the given controller in a DamagedPlaneController, registers the player's
 * random identity as a PLAYER instance, creates the subsystems handler and builds Properties over
 * that handler's property set. createMotion builds the terrain-collision motion that update later
 * checks for crashes, so update relies on createMotion having run for the current vehicle. Each
 * tick, update passes trigger and throttle to the vehicle, respawns it after a ground crash,
 * publishes its location and properties through the handler and feeds its damage back to the
 * controller. close undoes the handler and PLAYER registrations.
 */
package com.fentanix.game;

import com.fentanix.control.DamagedPlaneController;
import com.fentanix.control.PlaneController;
import com.fentanix.motion.SimpleFlightMotion;
import com.fentanix.motion.TerrainCollision;
import com.fentanix.scene.Plane;
import com.fentanix.scene.Vehicle;

import de.bradera.hq.identity.LongIdentity;
import de.bradera.hq.location.LocationData;
import de.bradera.hq.property.PropertySet;
import de.bradera.hq.property.StringValue;
import de.bradera.time.Ticker;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

public class Player extends Actor
{
  /**
   * Owns the player's shared property set and the published location of the current vehicle, so it
   * must follow every vehicle change.
   */
  private final PlayerSubsystemsHandler mSubSysHandler;

  public class Properties
  {
    private final PropertySet mProps;
    private final StringValue mNameValue;
    private final com.fentanix.gui.Player mGui;
    
    /**
     * Reuses a NAME value already present in the set, and creates one inside an update bracket
     * only when it is missing.
     */
    Properties( PropertySet props, com.fentanix.gui.Player gui ) {
      mGui = gui;
      mProps = props;

      StringValue nameValue = (StringValue) mProps.getValue( PlayerProperties.NAME );
      if( null == nameValue ) {
        mProps.startUpdate( Game.GAME_INITIATED );
        nameValue = new StringValue( mProps, PlayerProperties.NAME );
        mProps.finishUpdate();
      }
      mNameValue = nameValue;
    }

    public String getName() {
      return mNameValue.get();
    }

    /**
     * The shared value is written inside its own update bracket first, and the GUI is told of the
     * new name afterwards.
     */
    public void setName( String newName ) {
      mProps.startUpdate( Game.GAME_INITIATED );
      mNameValue.set(newName);
      mProps.finishUpdate();
      mGui.setPlayerName(newName);
    }
  }

  private TerrainCollision mTerrainCollision;

  private final Properties mProperties;

  /**
   * The controller receives the vehicle's damage at the end of each update, which closes the loop
   * between vehicle state and control input.
   */
  private final DamagedPlaneController mController;

  public Player( Game theGame, PlaneController controller )
  {
    // The player gets a fresh random identity, which also keys the property set created by the
    // subsystems handler.
    super( theGame, LongIdentity.createRandom(null) );
    mController = new DamagedPlaneController(controller);
    theGame.getTypes().PLAYER.addInstance(getIdentity());

    mSubSysHandler = new PlayerSubsystemsHandler( this, theGame.getSubSystems() );
    mProperties = new Properties( mSubSysHandler.getPropertySet(),
                                  (com.fentanix.gui.Player)theGame.getGUI().get( com.fentanix.gui.Player.class ) );
  }

  public void close()
  {
    super.close();
    if( null != mSubSysHandler ) {
      mSubSysHandler.close();
    }
    getGame().getTypes().PLAYER.removeInstance( getIdentity() );
  }

  public void update( Ticker aTicker )
  {
    super.update( aTicker );

    if( null != getVehicle() ) {
      getVehicle().fireCannon( mController.getTrigger() );
      // Only a Plane takes a throttle, so any other vehicle gets just the cannon trigger.
      if( getVehicle() instanceof Plane ) {
        ((Plane)getVehicle()).setThrottle( mController.getThrottle() );
      }

      // After a crash into the terrain, the vehicle is repaired and respawned.
      if( mTerrainCollision.hasCrashed() ) {
        // The crash flag is reset first so that the same crash is not handled again on the next
        // tick.
        mTerrainCollision.reset();
        getVehicle().explodeOnGround();
        getVehicle().setDamage(0);
        setToStartPosition();
      }
      // This runs after a possible respawn, so the published location already holds the start
      // position.
      mSubSysHandler.update( getVehicle().getLocationData(), aTicker );
      mController.setDamage( getVehicle().getDamage() );
    }
  }

  public Properties getProperties()
  {
    return mProperties;
  }

  public void setVehicle( Vehicle newVehicle )
  {
    // The handler moves its location and type registration to the new vehicle before the base
    // class takes it over.
    if( null != mSubSysHandler ) {
      mSubSysHandler.setVehicle( newVehicle );
    }
    super.setVehicle(newVehicle);
    if( null != newVehicle ) {
      // A local vehicle is auditable and its cannon does damage, whereas RemotePlayer sets both to
      // false.
      newVehicle.setAuditable( true );
      newVehicle.setCannonIsDangerous(true);
    }
  }

  private void setToStartPosition()
  {
    // The vehicle is placed 20 units above the highest terrain at the map centre; for example, a
    // 200 by 100 terrain gives x 100 and z 50.
    float posX = getGame().getScene().getTerrainData().getWidth() / 2.0f;
    float posZ = getGame().getScene().getTerrainData().getDepth() / 2.0f;
    float posY = 20 + getGame().getScene().getTerrainData().getMaxHeight(posX, posZ);

    Matrix4f pos = new Matrix4f();
    pos.setIdentity();
    pos.setTranslation(new Vector3f(posX, posY, posZ));
    LocationData data = getVehicle().getLocationData();
    data.position().set(pos);
    // The respawned vehicle starts with a small velocity along negative z instead of standing
    // still.
    data.velocity().set(0.0f, 0.0f, -0.07f);
  }

  protected void createMotion( Vehicle v )
  {
    SimpleFlightMotion motion = MotionFactory.theObject().createSimpleFlightMotion( v.getType() );
    // The flight motion is wrapped so that the vehicle moves through the collision check, and
    // update reads the crash state from this wrapper.
    mTerrainCollision = new TerrainCollision( getGame().getScene().getTerrainData(), motion );
    motion.setController(mController);
    v.setMotion( mTerrainCollision );
    setToStartPosition();

    // Registration happens each time a vehicle's motion is created, so it follows every vehicle
    // change.
    OpponentManager.getInstance().registerOpponent(this);
  }
}
