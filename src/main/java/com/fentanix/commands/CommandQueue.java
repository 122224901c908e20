package com.fentanix.commands;

import de.bradera.time.Ticker;

import java.util.ArrayList;

/**
 * Holds the current command list.
 */
public class CommandQueue {

    /**
     * List of commands.
     * 
     * @link aggregation
     * @stereotype composition<*> *
     * @supplierCardinality 0..*
     */
    private final ArrayList mCommands = new ArrayList();

    /**
     * Sole constructor. (For invocation by subclass constructors, typically
     * implicit.)
     */
    public CommandQueue() {}

    /**
     * Adds a new command to the queue.
     * 
     * @param command
     *            command to add
     */
    public final void add(final Command command) {
        // Always add a new command at the end.
        mCommands.add(command);
        // Resetting on add lets a finished or failed command be queued again and run from
        // SCHEDULED.
        command.reset();
    }

    /**
     * Updates commands one time. All {@link Command#SCHEDULED} or
     * {@link Command#EXECUTING} commands are executed, all others are removed
     * from the queue.
     * 
     * @param ticker
     *            current time base
     */
    public final void update(final Ticker ticker) {
        // Walks backwards so removing entry i does not shift the entries still to visit. Start
        // times are not checked here, so any timing check is up to the command.
        for (int i = mCommands.size() - 1; i >= 0; --i) {
            final Command command = (Command) mCommands.get(i);
            switch (command.getState()) {
                case Command.SCHEDULED:
                case Command.EXECUTING:
                    // A command reaching FINISHED or FAILED here is removed on the next update,
                    // not this one.
                    command.execute(ticker);
                    // State will be updated by subsequent loop
                    break;
                case Command.FINISHED:
                    mCommands.remove(i);
                    break;
                case Command.FAILED:
                    Log.logger.fine("Command failed to execute: " + command);
                    mCommands.remove(i);
                    break;
                default:
                    Log.logger.warning("Command with illegal state: " + command);
                    // With assertions off, the command stays queued and logs this warning on every
                    // update.
                    assert false;
            }
        }
    }
}
