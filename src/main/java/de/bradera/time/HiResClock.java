/*
 * Measures milliseconds from Java 3D's high-resolution timer by dividing its nanosecond value by
 * 1,000,000. adjust shifts a base so that getCurrentTime returns refvalue at that moment and
 * counts up from there; a new clock starts at zero.
 */
package de.bradera.time;

import com.sun.j3d.utils.timer.J3DTimer;

/**
 * A clock based on java3rd's j3dtimer.
 */
public class HiResClock implements Clock
{
    private long mBaseMS = 0L;
    
    public HiResClock()
    {
        adjust(0L);
    }
    
    public static final boolean isAvailable()
    {
        try
        {
            // Availability requires both that the timer class loads and that it returns a non-zero
            // value.
            ClassLoader.getSystemClassLoader().loadClass(
                "com.sun.j3d.utils.timer.J3DTimer");
        
            if( J3DTimer.getValue() != 0) return true;
            else
            {
                return false;
            }
        }
        catch( ClassNotFoundException cnfe )
        {
            return false;
        }
    }
    
    public void adjust(long refvalue)
    {
        mBaseMS = getMS()-refvalue;
    }
    
    public long getCurrentTime()
    {
        return getMS()-mBaseMS;
    }
    
    private final long getMS()
    {
        return J3DTimer.getValue()/1000000L;
    }
    
    public static void main(String[] argv)
    {
        System.out.println(isAvailable());
    }
}
