/*
 * Copies incoming property changes onto local vehicles. It registers with the subsystem properties
 * on construction and unregisters on close. changed skips sets the game itself started, finds the
 * vehicle whose identity matches the set, and applies each DAMAGE and IS_SHOOTING change in order.
 * Creation and elimination events are ignored.
 */
package com.fentanix.game;

import com.fentanix.scene.Vehicle;

import de.bradera.hq.property.BooleanValue;
import de.bradera.hq.property.IntegerValue;
import de.bradera.hq.property.PropertyListener;
import de.bradera.hq.property.PropertySet;
import de.bradera.hq.property.changes.Change;

public class GamePropertyListener implements PropertyListener
//============================================================
{
	private final Game mGame;
		
	public GamePropertyListener( Game game )
	//--------------------------------------
	{
		mGame = game;
		mGame.getSubSystems().getProperties().addListener(this);
	}
		
	void close()
	//-----------
	{
		mGame.getSubSystems().getProperties().removeListener(this);
	}
	
	
	public void eliminated(PropertySet set, Object initiator)
	//-------------------------------------------------------
	{
	}
	
	public void changed(PropertySet set, Object initiator)
	//----------------------------------------------------
	{
		// Skips the game's own updates, so its changes are not applied again here.
		if (initiator == Game.GAME_INITIATED )
			return;
		
		final Vehicle v = mGame.getScene().getVehicle( set.getIdentity() );
		// Sets that belong to no vehicle in the scene are ignored.
		if ( null==v)
			return;
		
		// Changes are applied in order, so if one set holds two damage changes, the last one wins.
		for (int i = 0, l=set.getChanges().getChangeCount(); i < l; i++)
		{
			final Change ch = set.getChanges().getChange(i);
			if (ch.getValue().getIdentity().isSameAs( PlayerProperties.DAMAGE ))
			{
				// Assumes DAMAGE values are IntegerValue and IS_SHOOTING values are BooleanValue.
				final int dmg = ((IntegerValue)ch.getValue()).get();
				Log.logger.fine("Adjusting vehicle " + v.getIdentity() + " damage to " + dmg);				
				v.setDamage( dmg );
			}
			else
			if(ch.getValue().getIdentity().isSameAs( PlayerProperties.IS_SHOOTING ))
			{
				final boolean isShooting = ((BooleanValue)ch.getValue()).get();
				Log.logger.fine("Vehicle " + v.getIdentity() + (isShooting ? " is":"stops") + " shooting" ); 
				v.fireCannon(isShooting);
			}
		}
	}
	
	public void created(PropertySet set, Object initiator)
	//----------------------------------------------------
	{
	}
}
