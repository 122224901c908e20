package com.fentanix.game.cmds;

import com.fentanix.game.Game;
import com.fentanix.game.RemotePlayer;
import com.fentanix.scene.Plane;
import com.fentanix.types.Type;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.registry.IdentitySet;
import de.bradera.time.Ticker;
import de.bradera.util.command.Command;

/**
 * Sets up a player of another host: its RemotePlayer at once, and its plane, which carries the
 * player's identity, once the registry tells the plane's type and its location is known.
 */
public class SetupRemotePlayer extends Command
{
	private final Game mGame;
	private final Identity mID;
	/**
	 * Null until the first run. Once the player is set, later runs only retry the plane.
	 */
	private RemotePlayer mPlayer = null;

	public SetupRemotePlayer( Game game, Identity id )
	{
		mGame = game;
		mID = id;
	}

	protected void execute( Ticker ticker )
	{
		if (null == mPlayer)
		{
			mPlayer = new RemotePlayer( mGame, mID );
			// EXECUTING keeps the command running, tick after tick, until the plane is made.
			setState( EXECUTING );
		}
		final Type type = getPlaneType();
		// Until both the type and a location are known, the command stays as it is and tries again
		// next time.
		if (null != type && null != mGame.getSubSystems().getLocations().resolve( mID ))
		{
			mPlayer.setVehicle( new Plane( mGame.getScene(), mID, type ) );
			setState( FINISHED );
		}
	}

	private Type getPlaneType()
	{
		final Type[] tt = mGame.getTypes().PLANE.getSubTypes();
		for (int i = 0; i < tt.length; i++)
		{
			final IdentitySet set = mGame.getSubSystems().getRegistry().resolve( tt[i].getIdentity() );
			// The first plane type whose set holds the identity wins; the result is null while the
			// registry names none.
			if (set.hasMember( mID, IdentitySet.SEARCH_FLAT ))
				return tt[i];
		}
		return null;
	}
}
