package de.bradera.time;

import java.util.ArrayList;

/**
 * A Ticker receives the ticks of a {@link Ticking} and hands each of them on to its
 * {@link TickerListener}s. It knows the time of the current tick and the time passed since the
 * previous one.
 */
public class Ticker
{
    private final ArrayList mListeners = new ArrayList();
    
    private long mTickTime = 0L;
    
    private float mDeltaT = 0.0f;
    
    /**
     * Adds a listener; it is reset before it receives its first tick.
     */
    public synchronized void addTickerListener(TickerListener listener)
    {
        // Reset happens before adding, under the same lock as tick, so no tick reaches the
        // listener first.
        listener.reset(this);
        mListeners.add(listener);
    }
    
    /**
     * Records the time of this tick and the milliseconds since the previous one, then calls all
     * listeners. The first tick counts from time 0, where the clocks start.
     */
    public synchronized void tick(long time)
    {
        // Delta is the difference of tick times, e.g. 1000 then 1020 gives 20.0. The first tick
        // counts from 0, so tick(20) gives 20.
        mDeltaT = (float) (time - mTickTime);
        mTickTime = time;
        // Size is read each pass, so a listener added from within tick on this thread is called in
        // the same tick.
        for (int i = 0; i < mListeners.size(); i++)
        {
            ((TickerListener) mListeners.get(i)).tick(this);
        }
    }
    
    /**
     * @return the time of the current tick in milliseconds.
     */
    public long getTickTime()
    {
        return mTickTime;
    }
    
    /**
     * @return the milliseconds between the previous and the current tick.
     */
    public float getDeltaT()
    {
        return mDeltaT;
    }
}
