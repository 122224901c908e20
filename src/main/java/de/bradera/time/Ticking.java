package de.bradera.time;

/**
 * All ticking objects must implement this interface.
 */
public interface Ticking
{
    /**
     * Starts and stops delivery of ticks from getTicker, timed by getClock.
     */
    public void startTicking();
    
    public void stopTicking();
    
    public Clock getClock();
    
    public Ticker getTicker();
}
