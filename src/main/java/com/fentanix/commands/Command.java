package com.fentanix.commands;

import de.bradera.time.Ticker;

/**
 * Base class for command objects. Represents a command that can be executed by
 * a {@link CommandQueue}.
 * 
 */
public abstract class Command {

    /**
     * State values returned by getState(); a CommandQueue drops commands in FINISHED or FAILED on
     * a later update.
     */
    public static final int SCHEDULED = 0;

    public static final int FINISHED = 1;

    public static final int EXECUTING = 2;

    public static final int FAILED = 3;

    /**
     * Represents the earliest possible timestamp for a command. You can use
     * this timestamp to execute the command at the first possible timeslot.
     */
    public static final long NOW = Long.MIN_VALUE;

    /**
     * State of the command.
     */
    protected int mState;

    /**
     * Start time to start the command.
     */
    protected long mStartTime;

    {
        // A new command is SCHEDULED and may start at the first tick.
        mState = SCHEDULED;
        mStartTime = NOW;
    }

    /**
     * Runs the command. Subclasses implement this method to do the actual work.
     * 
     * @param ticker
     *            time base
     */
    protected abstract void execute(final Ticker ticker);

    /**
     * Resets the command to the initial state.
     */
    protected void reset() {
        // Only the state is restored; a start time set earlier stays in place.
        mState = SCHEDULED;
    }

    /**
     * Returns the state of the command. This can be one of {@link #SCHEDULED},
     * {@link #EXECUTING}, {@link #FINISHED}, {@link #FAILED}.
     * 
     * @return state
     */
    public final int getState() {
        return mState;
    }

    /**
     * Sets the state of the command. Assumes that the state is a valid one. No
     * checks are performed.
     * 
     * @param newState
     *            state to set
     */
    protected final void setState(final int newState) {
        mState = newState;
    }

    /**
     * Sets the earliest time at that this command can be executed. Setting this
     * timestamp does not mean that the command is executed at this timestamp,
     * but rather that it might be executed at that timestamp or shortly
     * afterwards.
     * 
     * @param startTime
     *            next timestamp to execute this command
     */
    public final void setStartTime(final long startTime) {
        mStartTime = startTime;
    }

    /**
     * Returns the timestamp after this command will be executed next time.
     * 
     * @return timestamp to execute next
     */
    public final long getStartTime() {
        return mStartTime;
    }

    /**
     * Hook method to allow commands to decide whether they are ready to execute
     * now.
     * 
     * @return {@code true} if the command can execute now, {@code false}
     *         otherwise
     */
    protected boolean readyToExecute(final Ticker ticker) {
        // Strict comparison: a command whose start time equals the tick time waits one more tick.
        // NOW (Long.MIN_VALUE) is ready at any tick time above the minimum.
        return getStartTime() < ticker.getTickTime();
    }
}
