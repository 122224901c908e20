/*
 * Base for anything that controls a vehicle. The constructor registers it with the game, and close
 * unregisters it and detaches its vehicle. setVehicle stores the vehicle first and then, only for
 * a non-null one, calls the subclass's createMotion, so that hook can read getVehicle.
 */
package com.fentanix.game;

import com.fentanix.scene.Vehicle;

import de.bradera.hq.identity.Identifyable;
import de.bradera.hq.identity.Identity;
import de.bradera.time.Ticker;

public abstract class Actor implements Identifyable
//=================================================
{
	private final Game mGame;
	private final Identity mID;
	private Vehicle mVehicle;
 
	protected Actor(Game g, Identity id) { mGame = g; mID = id; getGame().addActor(this); }  
	public   Game     getGame()          { return(mGame);}

	public void close() 					 
	//===================================
	{ 
		  // Removes from the game first, then detaches; setVehicle(null) skips createMotion.
		  getGame().removeActor(this);
		  setVehicle(null);
	}

	
	public Identity getIdentity() { return(mID);}
	
	protected abstract void createMotion(Vehicle v);
	
	public void update(Ticker ticker)	
	//===============================
	{}

	public final Vehicle getVehicle() { return(mVehicle); } 
	public void setVehicle(Vehicle v) 
	//===============================
	{
		mVehicle = v;
		if (null != v) 
			createMotion(v);
	}
}
