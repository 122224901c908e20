/*
 * Controls one computer-run opponent. The constructor adds it to the game's opponent list and to
 * the AI type's instance set, and close takes it out of both. When a vehicle is attached,
 * Actor.setVehicle calls createMotion, which installs a flight motion, drops the vehicle at a
 * random point near the terrain centre and registers it with OpponentManager. Each update checks
 * damage: any rise notifies the motion, and damage of 100 or more drives crashed. The first
 * crashed call starts a free fall; once that fall hits the ground, the wreck is removed and a
 * replacement vehicle is queued.
 */
package com.fentanix.game;

import com.fentanix.game.cmds.CreateVehicleForActor;
import com.fentanix.game.cmds.RemoveVehicle;
import com.fentanix.motion.OppDebugMotion;
import com.fentanix.motion.TerrainCollision;
import com.fentanix.scene.Vehicle;

import de.bradera.hq.identity.LongIdentity;
import de.bradera.hq.location.LocationData;
import de.bradera.hq.location.motion.EulerMotion;
import de.bradera.time.Ticker;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

public class AIOpponent extends Actor
//--------------------------------------
{
	
	private OppDebugMotion mMotion = null;
	private TerrainCollision mCrashMotion = null;
	/**
	 * Damage seen at the last check, so ImHit fires once per increase rather than every tick.
	 */
	private int mLastDamage = 0;

    /**
     * This is 9.8 scaled by one millionth, which equals 9.8 per second squared when time runs in
     * milliseconds.
     */
    final static float GRAVITY = 9.8E-6f;
	private static final int FIRERATE = 1000;

  		
	/**
	 * The Actor constructor has already added this actor to the game's actor list before the
	 * opponent-specific registrations here.
	 */
	public AIOpponent(Game g)  { super(g,LongIdentity.createRandom(null)); 
		getGame().getAIOpponents().add(this);
		getGame().getTypes().AI.addInstance(getIdentity());
	}
	public void close() 						{ 
		// Game.removeActor, reached through super.close, already drops this from the opponent
		// list, so the remove below finds nothing.
		super.close();
		getGame().getAIOpponents().remove(this);
		getGame().getTypes().AI.removeInstance(getIdentity());
	}

	public void update(Ticker ticker)	
	{
		super.update(ticker);
		
		// Example: damage goes from 20 to 35, so ImHit is called once and the baseline becomes 35;
		// a later tick still at 35 calls nothing.
		if (null != getVehicle() && getVehicle().getDamage() > mLastDamage)
		{
			mLastDamage = getVehicle().getDamage();
			mMotion.ImHit();
		}
		
		// This runs after the hit check, so a hit that reaches 100 both notifies the motion and
		// starts the crash in the same tick. It then repeats every tick until crashed detaches the
		// vehicle.
		if (null != getVehicle() && getVehicle().getDamage() >= 100 )
		//-------------------------------------------------------------
		{
			crashed( ticker.getTickTime() );
		}
	}	
	public void setVehicle(Vehicle v)
	//-------------------------------
	{
		super.setVehicle(v);
		if (null!=v)
		{
			v.setAuditable(false);
			v.setCannonIsDangerous(true);
			v.setFireRate(FIRERATE);
		}
	}
	

	/** if player wants to fire... decide wether it's dangerous or not. */
	public void setWeaponState(boolean isFiring, boolean isDangerous)
	//---------------------------------------------------------------
	{
		// Requires an attached vehicle.
		getVehicle().setCannonIsDangerous(isDangerous);
		getVehicle().fireCannon(isFiring);
	}
	
	
	
	/**
	 * Actor.setVehicle stores the vehicle before calling this, so getVehicle() below already
	 * returns v.
	 */
	protected void createMotion(Vehicle v)
	//------------------------------------
	{
		// Resets the baseline so a replacement vehicle's starting damage is not taken as a hit.
		mLastDamage = v.getDamage();
		
		// Relies on the database holding plane info for the type; otherwise the factory returns
		// null.
		mMotion = MotionFactory.theObject().createOppDebugMotion(v.getType());
		
		mMotion.setTerrain(getGame().getScene().getTerrainData());
		mMotion.setOwner(this);
		v.setMotion(mMotion);

		
		
		// Clearing this lets the next crash of a new vehicle start again with the fall phase.
		mCrashMotion = null;

		

		// The offset is in [-1000, 1000). For a width of 4000, posX falls in [1000, 3000).
		final float posX = (float)( getGame().getScene().getTerrainData().getWidth()/2.f + (Math.random() * 2000d - 1000d) ); 
		final float posZ = (float)( getGame().getScene().getTerrainData().getDepth()/2.f + (Math.random() * 2000d - 1000d) );
		// Five units above the highest terrain at that spot, so the vehicle starts clear of the
		// ground.
		final float posY =  getGame().getScene().getTerrainData().getMaxHeight(posX, posZ) + 5f;
	
		Matrix4f m = new Matrix4f(); m.setIdentity();m.setTranslation(new Vector3f(posX,posY,posZ));
		LocationData loc = getVehicle().getLocationData();
		loc.position().set( m );
		loc.velocity().set(0f, 0f, -0.07f);
			
		// Makes this opponent selectable by OpponentManager.getRandomOpponent.
		OpponentManager.getInstance().registerOpponent(this);
			
	}
	
	public void crashed(long timeStamp)
	//---------------------------------
	{
		// Repeated calls on later ticks are harmless, because unregister skips actors it cannot
		// find.
		OpponentManager.getInstance().unregisterOpponent(this);
			
		// The first call starts the fall; later calls only poll the terrain collision until it
		// reports ground contact.
		if (null == mCrashMotion)    // first crash .. just accelerate down!
		//------------------------------------------------------------
		{
			getVehicle().getLocationData().acceleration().set(0.f, -GRAVITY,0.f );
			getVehicle().getLocationData().spin().set(0.f, 0.f, 0.002f );
					
			EulerMotion m = new EulerMotion(); 
			mCrashMotion = new TerrainCollision( getGame().getScene().getTerrainData(), m);
			getVehicle().setMotion(mCrashMotion);
		}
		else                         // crashed .. remove / attach command 
		if (mCrashMotion.hasCrashed())
		//----------------------------
		{
			Log.logger.fine("Sending command to remove vehicle " + getVehicle().getIdentity());
			
			getVehicle().explodeOnGround();
			getVehicle().setMotion(null);
			RemoveVehicle rem = new RemoveVehicle( getVehicle() );
			// Removal of the wreck and creation of the new vehicle share one start time, 30000 ms
			// after this tick.
			rem.setStartTime( timeStamp + 30000L );
			getGame().getCommands().add(rem);
			CreateVehicleForActor cre = new CreateVehicleForActor( getGame().getScene(), getVehicle().getType(), this);
			cre.setStartTime( timeStamp + 30000L );
			getGame().getCommands().add(cre);
			
			
			// With no vehicle, update skips both damage checks, so this branch runs once per
			// wreck.
			setVehicle(null);
		}
		
		
	}
	

}
