/*
 * Checks that HiResClock.main prints only "true", then that a clock adjusted to 5000 reads about
 * 5000 plus the time slept. System.out is swapped for a buffer while main runs so its output can
 * be compared.
 */
package de.bradera.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class HiResClockTest
{
    @Test
    public void mainPrintsThatTheTimerWorksAndTheClockCountsFromItsReference() throws Exception
    {
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try
        {
            HiResClock.main(new String[0]);
        }
        finally
        {
            // Restoring System.out in finally keeps later tests printing to the console even if
            // main throws.
            System.setOut(out);
        }
        assertEquals("true", printed.toString().trim());
        final HiResClock clock = new HiResClock();
        clock.adjust(5000L);
        Thread.sleep(50);
        final long time = clock.getCurrentTime();
        // After adjust(5000) and a 50 ms sleep the reading must be at least 5040, which leaves 10
        // ms for sleep or timer coarseness, and below 6000.
        assertTrue(String.valueOf(time), time >= 5040 && time < 6000);
    }
}
