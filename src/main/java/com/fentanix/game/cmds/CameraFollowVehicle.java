package com.fentanix.game.cmds;

import com.fentanix.scene.Vehicle;
import com.fentanix.threed.ThreedEnv;

import de.bradera.time.Ticker;
import de.bradera.util.command.Command;

/**
 * Lets the camera follow a vehicle, from behind or from its cockpit.
 */
public class CameraFollowVehicle extends Command
{
	private final Vehicle mVehicle;
	private final boolean mBehind;

	public CameraFollowVehicle( Vehicle vehicle, boolean behind )
	{
		mVehicle = vehicle;
		mBehind = behind;
	}

	/**
	 * This runs once. Without a model the camera keeps whatever it followed before, since
	 * followVehicle is not called.
	 */
	protected void execute( Ticker ticker )
	{
		// a vehicle removed meanwhile has no model left to follow
		if (null != mVehicle.get3DModel())
			ThreedEnv.theObject().followVehicle( mVehicle.get3DModel(), mBehind );
		setState( FINISHED );
	}
}
