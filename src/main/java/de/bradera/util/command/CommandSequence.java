package de.bradera.util.command;

import de.bradera.time.Ticker;

import java.util.ArrayList;

/**
 * Executes a given sequence of commands.
 * The sequence is executed ordered, from first to last.
 * If a child command cancels (FAILED), the complete
 * sequence will be stopped.
 */
public class CommandSequence extends Command
{
    private final ArrayList mSequence = new ArrayList();
    private int mCurrentIdx = -1;
    private Command mCurrentCmd = null;
    
    public CommandSequence()
    {
    }
    
    /**
     * Execute the commands of the sequence in the given order.
     * If a command cancels, the sequence will be canceled.
     * @todo Catch exception and set the commands failed!
     */
    public void execute(Ticker ticker)
    {
        // Runs children one after another within a single tick until a child is still pending or
        // the sequence ends.
        while( (null != mCurrentCmd) && 
               ( (mCurrentCmd.getState() == Command.SCHEDULED) ||
                 (mCurrentCmd.getState() == Command.EXECUTING)
               ) 
             )
        {
            // If the current child is not ready, its state stays SCHEDULED and the sequence waits
            // for a later tick.
            if( mCurrentCmd.isReadyToExecute(ticker) )
            {
                mCurrentCmd.execute(ticker);
            }
            
            int state = mCurrentCmd.getState();
            switch(state)
            {
                case Command.FINISHED:
                    // After the last child, mCurrentCmd becomes null and the loop ends.
                    nextCommand();
                break;
                case FAILED:
                    Log.logger.fine("Command failed to execute: "+mCurrentCmd);
                    stop();
                break;
                case Command.SCHEDULED:
                case Command.EXECUTING:
                    // the child goes on at a later tick
                    return;
                default:
                    Log.logger.warning("Command with illegal state: "+mCurrentCmd);
                    stop();
                    assert false;
            }
        }
        if( (null == mCurrentCmd) && (getState() != Command.FAILED) )
        {
            setState(Command.FINISHED);
        }
    }
    
    protected void reset()
    {
        super.reset();
        // Children must be added before this command is queued, because reset is what selects the
        // first child; the children are reset too, so a finished sequence can be queued again.
        for( int i = 0; i < mSequence.size(); i++ )
        {
            ((Command) mSequence.get(i)).reset();
        }
        if( !mSequence.isEmpty() )
        {
            mCurrentIdx = 0;
            mCurrentCmd = (Command) mSequence.get(mCurrentIdx);
        }
    }
    
    private final void stop()
    {
        mCurrentCmd = null;
        setState(Command.FAILED);
    }
    
    private final void nextCommand()
    {
        // A sequence of 3 children ends after index 2.
        if( mCurrentIdx + 1 >= mSequence.size() )
        {
            mCurrentIdx = -1;
            mCurrentCmd = null;
        }
        else
        {
            ++mCurrentIdx;
            mCurrentCmd = (Command) mSequence.get(mCurrentIdx);
        }
    }
    
    public final void add(Command c)
    {
        mSequence.add(c);
    }
}
