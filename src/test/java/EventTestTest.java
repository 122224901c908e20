/*
 * Runs EventTest's main with System.out redirected into a buffer, then drives joystick device 0 by
 * setting an axis and a button and checks that the printed text reports each change. The events
 * reach the printout asynchronously, so each expectation polls the buffer through waitFor instead
 * of reading it once.
 */
import static org.junit.Assert.assertTrue;

import de.bradera.jxinput.JXInputManager;
import de.bradera.jxinput.StandInJoystick;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class EventTestTest {

    @Test
    public void printsEachChangeOfTheJoystick() throws Exception {
        final StandInJoystick joystick = (StandInJoystick) JXInputManager.getJXInputDevice(0);
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush on println so each printed line is in the buffer by the time it is polled.
        System.setOut(new PrintStream(printed, true));
        try {
            EventTest.main(new String[0]);
            // Axis index 1 is reported as "Y Axis" and button index 2 as "Button 3"; the delta is
            // 0.5 because the axis starts from 0.
            joystick.setAxisValue(1, 0.5);
            joystick.setButtonState(2, true);
            assertTrue(printed.toString(), waitFor(printed, "Axis Y Axis changed : value=0.5, event causing delta=0.5"));
            assertTrue(printed.toString(), waitFor(printed, "Button Button 3 changed : state=true"));
            joystick.setAxisValue(1, 0);
            joystick.setButtonState(2, false);
            // Going back from 0.5 to 0 gives the delta 0 - 0.5 = -0.5.
            assertTrue(printed.toString(), waitFor(printed, "Axis Y Axis changed : value=0.0, event causing delta=-0.5"));
            assertTrue(printed.toString(), waitFor(printed, "Button Button 3 changed : state=false"));
        } finally {
            // Restores the console even when an assertion fails, so later tests print normally.
            System.setOut(out);
        }
    }

    /**
     * Polls up to 100 times every 20 ms, about two seconds, then returns the last check, so a
     * timeout yields false and the assertion message shows all printed text.
     */
    static boolean waitFor(final ByteArrayOutputStream printed, final String line) throws InterruptedException {
        for (int i = 0; i < 100 && !printed.toString().contains(line); ++i) {
            Thread.sleep(20);
        }
        return printed.toString().contains(line);
    }
}
