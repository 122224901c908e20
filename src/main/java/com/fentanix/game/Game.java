/*
 * Holds the running game: subsystems, types, scene, command queue, GUI, player and every actor.
 * The constructor wires a registry listener, a property listener, a keyboard camera controller on
 * the 3D screen and the player. step runs once per tick in a fixed order: scene, actors, queued
 * commands, radar (throttled to 100 ms), then the 3D environment. close unhooks the controller and
 * listeners and closes all actors.
 */
package com.fentanix.game;

import com.fentanix.client.TimeStep;
import de.bradera.util.command.CommandQueue;
import com.fentanix.control.PlaneController;
import com.fentanix.gui.GUI;
import com.fentanix.gui.Radar;
import com.fentanix.protocol.SubSystems;
import com.fentanix.scene.Scene;
import com.fentanix.scene.Vehicle;
import com.fentanix.threed.ThreedEnv;
import com.fentanix.types.Type;
import com.fentanix.types.Types;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.LongIdentity;
import de.bradera.time.Ticker;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.vecmath.Vector3f;

public class Game implements TimeStep
//===================================
{
	private final Player mPlayer;
	private final Types mTypes;
	private final Scene mScene;
	private final SubSystems mSubSys;
	private final CommandQueue mCommands = new CommandQueue();
	/**
	 * Every Actor adds itself here from its constructor; removeActor clears it from this list and
	 * the opponent list alike.
	 */
	private final ArrayList mActors = new ArrayList();
	private final ArrayList mOpponents = new ArrayList();
	private final GameRegistryListener mGameRegistryListener;
	private final GamePropertyListener mGamePropertyListener;
	private final GameController mGameController;
	/**
	 * Marker passed as the initiator of the game's own changes; both listeners return early when
	 * they see it.
	 */
	public final static Object GAME_INITIATED = new Object(); 
	private final GUI mGUI;
	/**
	 * Starts at -1, so tick time t passes the radar gate once t + 1 reaches 100.
	 */
	private long mRadarLastUpdated = -1L;
	private static final long RADAR_UPDATE_INTERVALL = 100; // ms
	private static final Vector3f FORWARD = new Vector3f(0f,0f,-1f);
	

	
	public Game( SubSystems subs, Types types, Scene scene, PlaneController controller, GUI gui) 
	//--------------------------------------------------------------------------------------------
	{ 
		mSubSys = subs; 
		mTypes=types; 
		mScene=scene; 
		mGUI=gui; 
		mGameRegistryListener = new GameRegistryListener(this);
		mGamePropertyListener = new GamePropertyListener(this);
		mGameController = new GameController(this, ThreedEnv.theObject().getScreen() );
		mPlayer = new Player(this, controller); 
	}
	
	public void close()
	//-----------------
	{
		mGameController.close();
		mGameRegistryListener.close();
		mGamePropertyListener.close();
		// Walks backwards because each Actor.close removes its entry. With three actors, closing
		// index 2 leaves indexes 0 and 1 still valid.
		for (int i=mActors.size()-1; i >= 0; i--  )
			((Actor)mActors.get(i)).close();
	}

	public void addNumberOfAIOpponents(int n)
	//---------------------------------------
	{
		// Plane subtypes are used in turn. With n = 5 and 3 subtypes, vehicles get subtypes 0, 1,
		// 2, 0, 1. setVehicle then places each one through createMotion.
		final Type[] tt = mTypes.PLANE.getSubTypes();
		for (int i = 0; i < n; i++ )
			new AIOpponent(this).setVehicle( 
			   new Vehicle( 
					   getScene(), 
					   LongIdentity.createRandom(null),
					   tt[i % tt.length] ));
			
	}

	public final SubSystems getSubSystems() { return mSubSys; }
	public final Types getTypes() { return mTypes; }
	public final Scene getScene() { return mScene; }
	public final GUI   getGUI() { return mGUI; }
	public final CommandQueue getCommands() { return mCommands; } 
	public final Player getPlayer() { return mPlayer; }
	/**
	 * Returns the live list, not a copy.
	 */
	public final Collection getAIOpponents() { return mOpponents; }
	
	void addActor(Actor actor) { mActors.add(actor);}
	void removeActor(Actor actor) 
	//----------------------------
	{
		mActors.remove(actor);
		mOpponents.remove(actor);
	}

	/**
	 * Linear search by identity; returns null when no actor matches.
	 */
	public Actor getActor(Identity id)
	//--------------------------------
	{
		for (int i = 0, li=mActors.size(); i < li; i++)
		{
			final Actor t = (Actor)mActors.get(i);
			if (t.getIdentity().isSameAs(id))
				return t;
		}
		return null;
	}
	
	
	
	
	
	
	
	
	
	
	public void step(Ticker ticker) 
	//=========================
	{
		mScene.update(ticker);
		
		// Reverse order keeps indexes valid if an actor leaves the list during its own update.
		for (int i=mActors.size()-1; i >= 0; i--  )
			((Actor)mActors.get(i)).update(ticker);
		
		// Commands queued during the actor updates above are already in the queue when it updates
		// here.
		mCommands.update(ticker);
		handleRadar(ticker);
		
		ThreedEnv.theObject().update( ticker.getTickTime(), ticker.getDeltaT() );
	}
	
	private void handleRadar(Ticker ticker)
	//-------------------------------------
	{
		// Example: last update at 1000 and tick 1050 gives 50 < 100, so it returns; tick 1100
		// passes.
		if ( (ticker.getTickTime() - mRadarLastUpdated) < RADAR_UPDATE_INTERVALL)
			return;

		final Radar r = (Radar)getGUI().get( Radar.class );
		mRadarLastUpdated = ticker.getTickTime();

		final Vector3f origin = new Vector3f();
		final Vector3f direction = new Vector3f();

		final Vehicle v = getPlayer().getVehicle();
		v.getLocationData().position().get(origin);
		// FORWARD is a Vector3f, so only the rotation part of the player's matrix applies, giving
		// the player's heading.
		v.getLocationData().position().transform(FORWARD,direction);
		r.setOrigin(origin,direction);
				
		final Collection c = getScene().getVehicles();
		// Sized one less than the vehicle count. This relies on the player's vehicle being in the
		// collection exactly once, since the loop skips it and every other vehicle fills one slot.
		final Vector3f[] pos = new Vector3f[c.size()-1];
		int i = 0;
		for (Iterator it=c.iterator(); it.hasNext(); )
		{
			final Vehicle t = (Vehicle)it.next();
			if (t == v)
				continue;
			final Vector3f p = new Vector3f();
			t.getLocationData().position().get(p);
			pos[i++] = p;
		}
		
		r.setContacts(pos);
	}
	
	
	
}


//---- E O F --------------------------------------------------
