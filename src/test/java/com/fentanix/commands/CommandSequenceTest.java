/*
 * Runs a sequence of two Count commands through a CommandQueue, checking that it finishes within
 * one update, that queuing it again reruns each child, and that an empty sequence is finished as
 * soon as it is added.
 */
package com.fentanix.commands;

import static org.junit.Assert.assertEquals;

import de.bradera.time.Ticker;

import org.junit.Test;

/**
 * A sequence in a command queue.
 */
public class CommandSequenceTest
{
	/**
	 * Counts each execution and finishes in the same call, so it never spans updates.
	 */
	static class Count extends Command
	{
		int mRuns;

		protected void execute( Ticker ticker )
		{
			mRuns++;
			setState( FINISHED );
		}
	}

	@Test
	public void finishesAfterItsLastChildAndRunsEachChildAgainWhenQueuedAgain()
	{
		final CommandQueue queue = new CommandQueue();
		final Ticker ticker = new Ticker();
		final Count a = new Count(), b = new Count();
		final CommandSequence sequence = new CommandSequence();
		sequence.add( a );
		sequence.add( b );
		queue.add( sequence );
		queue.update( ticker );
		assertEquals( Command.FINISHED, sequence.getState() );
		queue.update( ticker );

		queue.add( sequence );
		queue.update( ticker );
		// Each child ran once per queuing, two in all.
		assertEquals( 2, a.mRuns );
		assertEquals( 2, b.mRuns );
		assertEquals( Command.FINISHED, sequence.getState() );

		final CommandSequence empty = new CommandSequence();
		queue.add( empty );
		assertEquals( Command.FINISHED, empty.getState() );
	}
}
