/*
 * A one-shot command: its execution gives the actor a new vehicle of the stored type in the stored
 * scene and then marks itself FINISHED.
 */
package com.fentanix.game.cmds;

import com.fentanix.game.Actor;
import com.fentanix.scene.Scene;
import com.fentanix.scene.Vehicle;
import com.fentanix.types.Type;

import de.bradera.hq.identity.LongIdentity;
import de.bradera.time.Ticker;
import de.bradera.util.command.Command;

/**
 * Gives an actor a new vehicle of the given type.
 */
public class CreateVehicleForActor extends Command
{
	private final Scene mScene;
	private final Type mType;
	private final Actor mActor;

	public CreateVehicleForActor( Scene scene, Type type, Actor actor )
	{
		mScene = scene;
		mType = type;
		mActor = actor;
	}

	protected void execute( Ticker ticker )
	{
		// The vehicle gets a fresh random LongIdentity, whereas the player's plane carries the
		// player's own identity.
		mActor.setVehicle( new Vehicle( mScene, LongIdentity.createRandom( null ), mType ) );
		setState( FINISHED );
	}
}
