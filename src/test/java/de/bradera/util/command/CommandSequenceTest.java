/*
 * Runs CommandSequence through a CommandQueue driven by a Ticker. Steps record their names in a
 * shared buffer, so the buffer shows which children ran and in what order. The tests cover a
 * sequence finishing after its last child, a sequence waiting for a child with a later start time,
 * and a sequence that is queued again after it has finished.
 */
package de.bradera.util.command;

import static org.junit.Assert.assertEquals;

import de.bradera.time.Ticker;

import org.junit.Test;

public class CommandSequenceTest
{
    /**
     * Notes its name at each run and finishes.
     */
    static class Step extends Command
    {
        final String mName;
        final StringBuffer mSeen;
        Step(String name, StringBuffer seen) { mName = name; mSeen = seen; }
        protected void execute(Ticker ticker)
        {
            mSeen.append(mName);
            // Marking itself FINISHED at once lets the sequence move on to its next child within
            // the same update.
            setState(FINISHED);
        }
    }

    private static void update(CommandQueue queue, Ticker ticker, long time)
    {
        // The ticker is advanced before the queue updates, so commands see the new time in this
        // update.
        ticker.tick(time);
        queue.update(ticker);
    }

    @Test
    public void finishesAfterItsLastChild()
    {
        final StringBuffer seen = new StringBuffer();
        final CommandSequence sequence = new CommandSequence();
        sequence.add(new Step("a", seen));
        sequence.add(new Step("b", seen));
        final CommandQueue queue = new CommandQueue();
        final Ticker ticker = new Ticker();
        queue.add(sequence);
        update(queue, ticker, 10);
        // Both children ran in the first update at time 10, one after the other.
        assertEquals("ab", seen.toString());
        assertEquals(Command.FINISHED, sequence.getState());
        update(queue, ticker, 20);
        // A finished sequence runs nothing more on later updates.
        assertEquals("ab", seen.toString());
    }

    @Test
    public void waitsForAChildThatStartsLater()
    {
        final StringBuffer seen = new StringBuffer();
        final Step later = new Step("b", seen);
        // With start time 100, this child cannot run at time 10, only from a tick at 100 or later.
        later.setStartTime(100);
        final CommandSequence sequence = new CommandSequence();
        sequence.add(new Step("a", seen));
        sequence.add(later);
        final CommandQueue queue = new CommandQueue();
        final Ticker ticker = new Ticker();
        queue.add(sequence);
        update(queue, ticker, 10);
        // Only "a" ran at time 10, so the sequence stays SCHEDULED while it waits for its second
        // child.
        assertEquals(Command.SCHEDULED, sequence.getState());
        // Time 200 is past the start time 100, so "b" runs and the sequence finishes.
        update(queue, ticker, 200);
        assertEquals("ab", seen.toString());
        assertEquals(Command.FINISHED, sequence.getState());
    }

    @Test
    public void runsItsChildrenAgainWhenQueuedAgain()
    {
        final StringBuffer seen = new StringBuffer();
        final CommandSequence sequence = new CommandSequence();
        sequence.add(new Step("a", seen));
        final CommandQueue queue = new CommandQueue();
        final Ticker ticker = new Ticker();
        queue.add(sequence);
        update(queue, ticker, 10);
        update(queue, ticker, 15);
        // Adding the finished sequence again must run its child a second time, giving "aa".
        queue.add(sequence);
        update(queue, ticker, 20);
        assertEquals("aa", seen.toString());
        assertEquals(Command.FINISHED, sequence.getState());
    }
}
