/*
 * Builds the USBTesting panel with System.out captured, clicks two of its radio buttons and
 * toggles button 0 of joystick device 0, checking the printed reports.
 */
import static org.junit.Assert.assertTrue;

import de.bradera.jxinput.JXInputManager;
import de.bradera.jxinput.StandInJoystick;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class USBTestingTest {

    @Test
    public void radioButtonTellsButton1AndButtonChangesPrintTheirNames() throws Exception {
        final StandInJoystick joystick = (StandInJoystick) JXInputManager.getJXInputDevice(0);
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            final USBTesting panel = new USBTesting();
            // The radio button reports button 1's state at once on the clicking thread, so a plain
            // contains check suffices here.
            panel.radio2.doClick();
            assertTrue(printed.toString(), printed.toString().contains("button 1 is not pushed down."));
            joystick.setButtonState(0, true);
            // Button index 0 is reported as "Button 1"; the event arrives asynchronously, hence
            // the polling of EventTestTest.waitFor.
            assertTrue(printed.toString(), EventTestTest.waitFor(printed, "Button Button 1: down"));
            panel.radio3.doClick();
            assertTrue(printed.toString(), printed.toString().contains("button 1 is pushed down."));
            joystick.setButtonState(0, false);
            assertTrue(printed.toString(), EventTestTest.waitFor(printed, "Button Button 1: up"));
        } finally {
            System.setOut(out);
        }
    }
}
