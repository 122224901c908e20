/*
 * A one-shot command: executing it closes the given vehicle and marks the command FINISHED, so it
 * runs once.
 */
package com.fentanix.game.cmds;

import com.fentanix.scene.Vehicle;

import de.bradera.time.Ticker;
import de.bradera.util.command.Command;

/**
 * Takes a vehicle out of the scene.
 */
public class RemoveVehicle extends Command
{
	private final Vehicle mVehicle;

	public RemoveVehicle( Vehicle vehicle )
	{
		mVehicle = vehicle;
	}

	protected void execute( Ticker ticker )
	{
		mVehicle.close();
		setState( FINISHED );
	}
}
