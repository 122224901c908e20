package com.fentanix.client;

import de.bradera.time.Ticker;

/**
 * Something that advances once per tick.
 */
public interface TimeStep
{
	/**
	 * Called once for each tick, with the ticker that ticked.
	 */
	public void step( Ticker ticker );
}
