package de.bradera.time;

/**
 * A TickingThread is a separate thread, which does the ticker loop.
 * Several instances of this ticker are allowed at the same time.
 */
public class TickingThread extends Thread implements Ticking 
{
    // The time, which the ticker must wait for the next tick
    private volatile long mInterval;
    
    private final Clock mClock;
    
    private final Ticker mTicker;
    
    private volatile boolean mDoTick = false;
    
    public TickingThread(Clock clock, Ticker ticker, long interval) 
    {
        mClock = clock;
        mTicker = ticker;
        mInterval = interval;      
        // The thread starts idle and only delivers ticks after startTicking is called; as a daemon
        // it does not keep the program alive.
        setDaemon(true);
        start();
    }
    
    public Clock getClock() 
    {
        return mClock;
    }
    
    public Ticker getTicker() 
    {
        return mTicker;
    }
    
    public void startTicking() 
    {
        Log.logger.info("Start ticking");
        mDoTick = true;
    }
    
    /**
     * Blocks the caller until the loop notices that mDoTick is false and calls notify after its
     * next sleep, or at once if the interval is negative.
     */
    public synchronized void stopTicking() 
    {
        Log.logger.info("Stop ticking");
        mDoTick = false;
        // Warten bis Thread synchron gestoppt wurde
        try 
        {
            // The caller holds the monitor here, so the loop's notify can only run once wait has
            // released it.
            wait();
        } 
        catch (InterruptedException irex) { }
    }
    
    public boolean isTicking() 
    {
        return mDoTick;
    }
    
    public long getInterval() 
    {
        return mInterval;
    }
    
    public void setInterval(long interval) 
    {
        mInterval = interval;
    }
    
    /**
     * Warte das Interval, u.U. macht es Sinn ein Interval von <0 zu
     * setzen, damit der Ticker fuer den Loop nicht warten muss
     */
    protected void waitInterval() 
    {
        // A negative interval turns the loop into a busy spin with no sleep.
        if (mInterval >= 0L) 
        {
            try 
            {
                Thread.sleep(mInterval);
                
                // Stopticking vom primaeren Thread wurde angefordert
                // Diese Info gleich an mDoTicking weitergeben, damit
                // der primaere Thread weiterarbeiten kann !!
                synchronized(this) 
                {
                    if (!mDoTick) notify();
                }
            } 
            catch (InterruptedException irex) 
            {
                ;
            }
        }
        else synchronized(this) 
        {
            if (!mDoTick) notify();
        }
    }
    
    /**
     * Ticker thread
     * do the ticking
     */
    public void run() 
    {
        // The loop never exits, so the thread runs for the life of the program even while ticking
        // is stopped (it is a daemon, so it does not hold the program open).
        while(true) 
        {
            if ( mDoTick )
            {
                getTicker().tick( getClock().getCurrentTime() );
            }
            waitInterval();
        }
    }
}
