/*
 * Drives a TickingThread with a clock that steps a fixed amount on each reading, so the tick times
 * and deltas a listener sees are predictable. The second test checks that stopTicking still
 * returns after a negative interval is set.
 */
package de.bradera.time;

import static org.junit.Assert.*;

import org.junit.Test;

public class TickingThreadTest
{
    /**
     * A clock that moves on by 20 ms at each reading.
     */
    static class SteppingClock implements Clock
    {
        long mTime = 1000;
        /**
         * Each reading adds 20 before returning, so readings go 1020, 1040, 1060 and so on from
         * the start value 1000.
         */
        public long getCurrentTime() { return mTime += 20; }
        public void adjust(long refvalue) { mTime = refvalue; }
    }

    @Test
    public void listenersGetTickTimeAndDeltaSinceThePreviousTick() throws Exception
    {
        final Ticker ticker = new Ticker();
        // StringBuffer is synchronized, so the ticking thread can append while this thread reads
        // the length.
        final StringBuffer seen = new StringBuffer();
        ticker.addTickerListener(new TickerListener() {
            public void reset(Ticker t) { seen.append("reset;"); }
            public void tick(Ticker t) { seen.append(t.getTickTime() + "/" + t.getDeltaT() + ";"); }
        });
        TickingThread thread = new TickingThread(new SteppingClock(), ticker, 5);
        thread.startTicking();
        // The expected prefix "reset;1020/1020.0;1040/20.0;1060/20.0;" is 38 characters, so
        // waiting for 40 ensures all three ticks have been recorded.
        while (seen.length() < 40)
            Thread.sleep(5);
        thread.stopTicking();
        // The first delta 1020.0 equals the first tick time, while later deltas are the 20 ms
        // step.
        assertTrue(seen.toString(), seen.toString().startsWith("reset;1020/1020.0;1040/20.0;1060/20.0;"));
    }

    @Test
    public void stopTickingReturnsWithANegativeInterval() throws Exception
    {
        final TickingThread thread = new TickingThread(new SteppingClock(), new Ticker(), 5);
        thread.startTicking();
        thread.setInterval(-1);
        final Thread stopper = new Thread() {
            public void run() { thread.stopTicking(); }
        };
        // Making the stopper a daemon means a stopTicking that never returns cannot keep the JVM
        // alive after the test.
        stopper.setDaemon(true);
        stopper.start();
        // The join waits at most 2000 ms, and a stopper that is still alive afterwards fails the
        // test.
        stopper.join(2000);
        thread.setInterval(1000);
        assertFalse(stopper.isAlive());
    }
}
