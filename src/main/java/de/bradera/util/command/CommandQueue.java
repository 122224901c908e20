/*
 * Holds pending commands and drives them from the ticker: update runs each scheduled or executing
 * command whose start time has passed and drops those that finished or failed. add resets a
 * command before it is queued. Both methods are synchronized, so commands can be added from
 * another thread between updates.
 */
package de.bradera.util.command;

import de.bradera.time.Ticker;

import java.util.ArrayList;

/**
 * A command queue containing commands (of type Command).
 * This class implements the command design pattern.
 */
public class CommandQueue
{
    private final ArrayList mCommands = new ArrayList();
    
    public CommandQueue()
    {
    }
    
    public final synchronized void add(Command c)
    {
        mCommands.add(c);
        c.reset();
    }
    
    public final synchronized void update(Ticker ticker)
    {
        Command c;
        int n = mCommands.size();
        // Walking from the end lets remove(i) drop an entry without shifting ones not yet visited;
        // a command added during this pass waits until the next update.
        for( int i = n - 1; i >= 0; --i )
        {
            c = (Command) mCommands.get(i);
            int state = c.getState();
            switch(state)
            {
                case Command.SCHEDULED:
                case Command.EXECUTING:
                    if( c.isReadyToExecute(ticker) ) c.execute(ticker);
                break;
                case Command.FINISHED:
                    mCommands.remove(i);
                break;
                case Command.FAILED:
                    Log.logger.fine("Command failed to execute: "+c);
                    mCommands.remove(i);
                break;
                default:
                    Log.logger.warning("Command with illegal state: "+c);
                    assert false;
            }
        }
    }
}
