package de.bradera.time;

/**
 * Entities, which react on tick()s, must implement the TickerListener
 * and (somehow) register themselve to a Ticker.
 */
public interface TickerListener
{
    /**
     * Called to reset a listener's state before it receives ticks.
     */
    public void reset(Ticker ticker);
    
    public void tick(Ticker ticker);
}
