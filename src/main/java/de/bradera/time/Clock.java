package de.bradera.time;

/**
 * A gameclock is used to perform ticker updates of the form
 * tick(long cgt). If should be monotonically rising, but it may
 * even stand still.
 * A typical used gameclock is the HiResClock class based on the
 * Java3D's J3DTimer.
 */
public interface Clock
{
    /**
     * Returns the time in milliseconds relative to the base that adjust last set.
     */
    public long getCurrentTime();
    
    /**
     * Rebases the clock so that getCurrentTime returns refvalue at this moment.
     */
    public void adjust(long refvalue);
}
