/*
 * Turns registry membership events into queued game commands instead of acting at once. A member
 * added to the PLAYER set queues SetupRemotePlayer. A member removed from it queues RemoveActor
 * when a matching actor exists. A member leaving a vehicle-type set queues RemoveVehicle. Events
 * started by the type system or the game itself are skipped, and subset and elimination events do
 * nothing.
 */
package com.fentanix.game;

import com.fentanix.game.cmds.RemoveActor;
import com.fentanix.game.cmds.RemoveVehicle;
import com.fentanix.game.cmds.SetupRemotePlayer;
import com.fentanix.scene.Vehicle;
import com.fentanix.types.Type;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.registry.IdentitySet;
import de.bradera.hq.registry.RegistryListener;

public class GameRegistryListener implements RegistryListener
//============================================================
{
	private final Game mGame;
		
	public GameRegistryListener( Game game )
	//--------------------------------------
	{
		mGame = game;
		mGame.getSubSystems().getRegistry().addListener(this);
	}
		
	void close()
	//-----------
	{
		mGame.getSubSystems().getRegistry().removeListener(this);
	}
		
	
	public void addedSubset(IdentitySet superSet, IdentitySet subSet, Object initiator)
	//---------------------------------------------------------------------------------
	{
	}	
	
	public void removedSubset(IdentitySet superSet, IdentitySet subSet, Object initiator)
	//-----------------------------------------------------------------------------------
	{
	}
	
	public void addedMember(IdentitySet superSet, Identity id, Object initiator)
	//--------------------------------------------------------------------------
	{
		// Together with the next check, this means only outside registry changes lead to commands.
		if (initiator == Type.TYPE_INITIATED )
			return;
		if (initiator == Game.GAME_INITIATED )
			return;
		

		// Compares the set's identity directly, so only the PLAYER set itself matches here, not
		// its subtypes.
		if ( superSet.getIdentity().isSameAs(mGame.getTypes().PLAYER.getIdentity()))
		{
			Log.logger.fine("New PLAYER entered registry: " + id.toString() );
			
			
			SetupRemotePlayer cmd = new SetupRemotePlayer(mGame, id);
			mGame.getCommands().add( cmd );
		}
		
		
	}
	
	public void removedMember(IdentitySet superSet, Identity id, Object initiator)
	//----------------------------------------------------------------------------
	{
		if (initiator == Type.TYPE_INITIATED )
			return;
		if (initiator == Game.GAME_INITIATED )
			return;
		
		if ( superSet.getIdentity().isSameAs(mGame.getTypes().PLAYER.getIdentity()))
		{
			Log.logger.fine("PLAYER left registry: " + id.toString() );

			// A departing player with no local actor queues nothing.
			final Actor actor = mGame.getActor( id );
			if ( null != actor )
			{
				RemoveActor cmd = new RemoveActor(actor);
				mGame.getCommands().add( cmd );
			}
		}

			
		// The vehicle check runs whether or not the player branch ran. Sets that match no known
		// type give null and are skipped.
		final Type st = mGame.getTypes().getType( superSet.getIdentity()  );
		if ( null != st && st.isSubTypeOf(mGame.getTypes().VEHICLE) )
		{
			Log.logger.fine("VEHICLE left registry: " + id.toString() );

			final Vehicle v = mGame.getScene().getVehicle( id  );
			// An identity with no vehicle in the scene queues nothing.
			if ( null == v )
				return;
			RemoveVehicle cmd = new RemoveVehicle(v);
			mGame.getCommands().add( cmd );
		}
		
		
		
	}
	
	public void eliminated(IdentitySet superSet, Object initiator)
	//--------------------------------------------------------------------------------
	{
	}
}
