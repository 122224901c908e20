package de.bradera.util.command;

import de.bradera.time.Ticker;

/**
 * Base command class. All commands must derive from this base class and implement
 * the abstract execute() method.
 * This class model a finite state machine.
 * NOTE: the state can only be changed by the consumer (internally). Which is in
 * general a CommandQueue object.
 * Each derived class must call super.reset() after resetting internal structures
 * in its reset()-method.
 */
public abstract class Command
{
    // stati
    public static final int SCHEDULED = 0;
    public static final int FINISHED = 1;
    public static final int EXECUTING = 2;
    public static final int FAILED = 3;
    
    // symbolic constant
    public static final long NOW = Long.MIN_VALUE;
    
    /**
     * Every command starts SCHEDULED and leaves that state only when its own execute calls
     * setState.
     */
    protected int mState = SCHEDULED;
    /**
     * The NOW start time is Long.MIN_VALUE, which is below any tick time, so such a command is
     * ready on the first tick.
     */
    protected long mStartTime = Long.MIN_VALUE;
    
    /**
     * Called once by the command consumer to allow resetting.
     */
    protected void reset()
    {
        mState = SCHEDULED;
    }
    
    public final int getState()
    {
        return mState;
    }
    
    /**
     * Only to be called from inside the execute() method of derived classes.
     */
    protected final void setState(int state)
    {
        mState = state;
    }
    
    /**
     * If start is < current tick time, command will be invoked immediately.
     * The meaning of the startTime is determined by the framework
     * in which the command is executed!
     * An typical example for the specification of startTime is a milliseconds
     * based GameClock, where the startTime specifies an milliseconds offset,
     * which is calulated the following way:
     * start = further + relativeTo, where further is the time the command
     * should start again and relativeTo is another time, with respect to which the
     * move should be measured.
     *
     */
    public final void setStartTime(long when)
    {
        mStartTime = when;
    }
    
    public final long getStartTime()
    {
        return mStartTime;
    }
    
    /**
     * execute()-implementations should not do long lasting operations, but use
     * the states to implement a finite state machine (see also
     * classSequence for an example).
     * @see CommandSequence.
     */
    protected abstract void execute(Ticker ticker);
    
    /**
     * This method is a fast check, in order to avoid the call of the execute() method.
     */
    protected boolean isReadyToExecute(Ticker ticker)
    {
        // The comparison is strict, so a command whose start time equals the tick time waits for a
        // later tick.
        return getStartTime() < ticker.getTickTime();
    }
}
