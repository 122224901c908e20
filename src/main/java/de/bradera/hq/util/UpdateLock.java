package de.bradera.hq.util;

import java.util.logging.Logger;

/**
 * Marks an object as being updated by an owner, from lock until unlock. Locking never blocks: the
 * objects using it lock and unlock in synchronized methods, and an update begun by one thread may
 * be finished while another thread locks again, so the lock counts its depth and keeps the first
 * owner until the last unlock.
 */
public class UpdateLock
{
    private static final Logger logger = Logger.getLogger(UpdateLock.class.getPackage().getName());
    
    private Object mOwner = null;
    
    private Thread mThread = null;
    
    private int mDepth = 0;
    
    public synchronized void lock(Object owner)
    {
        // Only the outermost lock records owner and thread; nested locks only deepen the count, so
        // lock(a) then lock(b) keeps a as owner until both unlock.
        if (0 == mDepth++)
        {
            mOwner = owner;
            mThread = Thread.currentThread();
        }
    }
    
    public synchronized void unlock()
    {
        // An unlock with no lock held is ignored instead of driving the depth below zero. Only the
        // last unlock clears the owner and wakes the waiters.
        if (0 < mDepth && 0 == --mDepth)
        {
            mOwner = null;
            mThread = null;
            notifyAll();
        }
    }
    
    /**
     * @return the owner of the running update, or null if none runs.
     */
    public synchronized Object getOwner()
    {
        return mOwner;
    }
    
    /**
     * Blocks until no update of another thread runs.
     */
    public synchronized void waitForUnlock()
    {
        // The thread that began the update never waits for itself, which would never end.
        while (0 < mDepth && mThread != Thread.currentThread())
        {
            try
            {
                wait();
            }
            catch (InterruptedException irex)
            {
                // An interrupt returns at once, possibly while the update still runs.
                return;
            }
        }
    }
    
    /**
     * Reports a change made outside an update. Such changes are kept and go out with the next
     * update, so this only logs.
     */
    public synchronized void verifyIsLocked()
    {
        if (0 == mDepth)
        {
            logger.fine("change outside an update");
        }
    }
}
