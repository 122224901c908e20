/*
 * Gets the InputPlaneController that PlaneControllerConfigurator sets up for a panel and drives it
 * with key events given straight to the panel's key listeners and mouse events through
 * dispatchEvent. The four axes are checked to move toward the held keys over real time between two
 * updates. The trigger is checked to follow the space key and mouse button 1 at once, with no
 * update needed. The throttle starts at exactly 1.0.
 */
package com.fentanix.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.Test;

public class PlaneControllerConfiguratorTest {

    private final JPanel mComp = new JPanel();

    @Test
    public void keysMoveTheControlsAndSpaceOrLeftButtonFire() throws Exception {
        final InputPlaneController controller = PlaneControllerConfigurator.getController(mComp);
        assertEquals(1.0f, controller.getThrottle(), 0.0f);

        // Right, down, D and S raise aileron, elevator and rudder and lower the throttle, as the
        // assertion below requires.
        keys(KeyEvent.KEY_PRESSED, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_D, KeyEvent.VK_S);
        holdFor(controller, 200);
        final float aileron = controller.getAileron();
        final float elevator = controller.getElevator();
        final float rudder = controller.getRudder();
        final float throttle = controller.getThrottle();
        assertTrue(aileron + " " + elevator + " " + rudder + " " + throttle, aileron > 0 && elevator > 0 && rudder > 0 && throttle < 1);

        // Releasing first keeps the opposite keys from being held together with the earlier ones.
        keys(KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT, KeyEvent.VK_DOWN, KeyEvent.VK_D, KeyEvent.VK_S);
        keys(KeyEvent.KEY_PRESSED, KeyEvent.VK_LEFT, KeyEvent.VK_UP, KeyEvent.VK_A, KeyEvent.VK_W);
        holdFor(controller, 200);
        // The values only have to move back from those after the first hold, not cross zero.
        assertTrue(controller.getAileron() < aileron && controller.getElevator() < elevator);
        assertTrue(controller.getRudder() < rudder && controller.getThrottle() > throttle);

        assertFalse(controller.getTrigger());
        keys(KeyEvent.KEY_PRESSED, KeyEvent.VK_SPACE);
        assertTrue(controller.getTrigger());
        keys(KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE);
        assertFalse(controller.getTrigger());
        mouse(MouseEvent.MOUSE_PRESSED);
        assertTrue(controller.getTrigger());
        mouse(MouseEvent.MOUSE_RELEASED);
        assertFalse(controller.getTrigger());
    }

    /**
     * The change between the two updates depends on the real time slept, 200 ms here, so the axes
     * need both calls.
     */
    private static void holdFor(final InputPlaneController controller, final long millis) throws InterruptedException {
        controller.update();
        Thread.sleep(millis);
        controller.update();
    }

    private void keys(final int id, final int... codes) {
        // handed to the key listeners as AWT would, since the unshown panel can't have the focus
        for (final int code : codes) {
            final KeyEvent e = new KeyEvent(mComp, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
            for (final KeyListener listener : mComp.getKeyListeners()) {
                if (id == KeyEvent.KEY_PRESSED) {
                    listener.keyPressed(e);
                } else {
                    listener.keyReleased(e);
                }
            }
        }
    }

    private void mouse(final int id) {
        // Mouse events need no focus, so dispatchEvent reaches the panel's mouse listeners: button
        // 1 at (10, 10) with one click.
        mComp.dispatchEvent(new MouseEvent(mComp, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 10, 10, 1,
            false, MouseEvent.BUTTON1));
    }
}
