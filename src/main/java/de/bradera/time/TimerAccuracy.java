package de.bradera.time;

/**
 * Measures the resolution of a clock.
 */
public class TimerAccuracy
{
    public static long sMinRes = -1;
    public static long sMaxRes = -1;
    
    private TimerAccuracy()
    {
    }
    
    /**
     * Measure the time of the given clock during timeToMeasure milliseconds.
     * @param clk the clock to measure
     * @param timeToMeasure the time for the measurment
     */
    public static final synchronized long measure(Clock clk, long timeToMeasure)
    {
        // The minimum starts at 999999 so that the first positive step replaces it; if the clock
        // never advances, 999999 is returned.
        sMaxRes = 0;
        sMinRes = 999999;
        // set thread priority to maximum
        int savePrio = Thread.currentThread().getPriority();
        // Maximum priority keeps other threads from inflating the measured steps.
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        
        long ms = clk.getCurrentTime();
        long EndMs = ms + timeToMeasure;
        // Busy-waits for timeToMeasure clock milliseconds; if the clock stands still, this never
        // ends.
        while ( ms < EndMs )
        {
            long oldms = ms;
            ms = clk.getCurrentTime();
            
            long diff = ms-oldms;
            if ( diff > sMaxRes ) { sMaxRes = diff; }
            // Zero differences are repeated reads within one clock step, so they are excluded from
            // the best resolution.
            if ( (diff > 0L) && (diff < sMinRes) )  { sMinRes = diff; }            
        }
        // reset
        Thread.currentThread().setPriority(savePrio);
        
        return sMinRes;
    }
    
    public static final long getBestResolution()
    {
        return sMinRes;
    }
    
    public static final long getWorstResolution()
    {
        return sMaxRes;
    }
    
    public static final String getResultAsString()
    {
        return( "best timer resolution: " + sMinRes +
                ", worst timer resolution: " + sMaxRes );
    }
}
