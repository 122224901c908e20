/*
 * Measures milliseconds on the system clock, offset so that adjust(refvalue) makes getCurrentTime
 * return refvalue at that instant; a new clock starts at zero.
 */
package de.bradera.time;

/**
 * A clock based on java System.currentTimeMillis().
 */
public class SystemClock implements Clock
{
    private long mBaseMS = 0L;
    
    public SystemClock()
    {
        adjust(0L);
    }
    
    public void adjust(long refvalue)
    {
        mBaseMS = System.currentTimeMillis()-refvalue;
    }
    
    public long getCurrentTime()
    {
        return System.currentTimeMillis()-mBaseMS;
    }
}
