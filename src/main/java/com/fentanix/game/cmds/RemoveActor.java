/*
 * A one-shot command: executing it closes the actor and marks the command FINISHED.
 */
package com.fentanix.game.cmds;

import com.fentanix.game.Actor;

import de.bradera.time.Ticker;
import de.bradera.util.command.Command;

/**
 * Takes an actor out of the game.
 */
public class RemoveActor extends Command
{
	private final Actor mActor;

	public RemoveActor( Actor actor )
	{
		mActor = actor;
	}

	protected void execute( Ticker ticker )
	{
		mActor.close();
		setState( FINISHED );
	}
}
