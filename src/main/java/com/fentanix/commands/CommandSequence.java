package com.fentanix.commands;

import de.bradera.time.Ticker;

import java.util.ArrayList;

/**
 * Runs its added commands in order within one execute call and fails on the first child that
 * fails. Each child must reach FINISHED or FAILED within a single execute of its own.
 */
public class CommandSequence extends Command {

    /**
     * Holds sequence of commands.
     * 
     * @stereotype composition
     * @supplierCardinality 0..*
     * @link aggregation
     */
    private final ArrayList mSequence = new ArrayList();

    /**
     * Index of the current command in the sequence, -1 if none.
     */
    private int mCurrentIdx;

    /**
     * Command to execute currently.
     * 
     * @link aggregation <{lnk} Command>
     */
    private Command mCurrentCmd;

    {
        mCurrentIdx = -1;
        mCurrentCmd = null;
    }

    public void execute(final Ticker ticker) {
        // A child still SCHEDULED or EXECUTING after its execute falls into the default branch and
        // stops the sequence as FAILED.
        while (null != mCurrentCmd &&
               (Command.SCHEDULED == mCurrentCmd.getState() || Command.EXECUTING == mCurrentCmd
                                                                                                .getState())) {
            mCurrentCmd.execute(ticker);
            switch (mCurrentCmd.getState()) {
                case Command.FINISHED:
                    nextCommand();
                    break;
                case Command.FAILED:
                    Log.logger.fine("Command failed to execute: " + mCurrentCmd);
                    stop();
                    break;
                default:
                    Log.logger.warning("Command with illegal state: " + mCurrentCmd);
                    stop();
                    assert false;
            }
        }
    }

    protected void reset() {
        super.reset();
        // The children are reset too, so a sequence queued again runs each of them again.
        for (int i = 0; i < mSequence.size(); ++i) {
            ((Command) mSequence.get(i)).reset();
        }
        // With no commands added, the index stays -1 and the current command stays null, and
        // the sequence is FINISHED at once.
        if (!mSequence.isEmpty()) {
            mCurrentIdx = 0;
            mCurrentCmd = (Command) mSequence.get(mCurrentIdx);
        } else {
            setState(Command.FINISHED);
        }
    }

    private final void stop() {
        mCurrentCmd = null;
        // FAILED lets a CommandQueue drop the sequence on its next update.
        setState(Command.FAILED);
    }

    private final void nextCommand() {
        // After the last command, index goes back to -1 and the current command to null, which
        // ends the execute loop, and the sequence is FINISHED, so a CommandQueue drops it.
        if (mCurrentIdx + 1 >= mSequence.size()) {
            mCurrentIdx = -1;
            mCurrentCmd = null;
            setState(Command.FINISHED);
        } else {
            ++mCurrentIdx;
            mCurrentCmd = (Command) mSequence.get(mCurrentIdx);
        }
    }

    /**
     * Adds a command to the sequence.
     * 
     * @param command
     *            command to add
     */
    public final void add(final Command command) {
        mSequence.add(command);
    }
}
