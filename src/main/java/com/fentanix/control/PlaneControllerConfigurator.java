/*
 * Builds an InputPlaneController by combining up to three input sources: the first JXInput device
 * when one exists, keyboard keys driving virtual axes, and a MouseDevice on the given component.
 * Devices created by one call are kept in static fields and torn down at the start of the next
 * call, so calling getController again replaces the earlier keyboard, virtual and mouse devices
 * instead of stacking them.
 */
package com.fentanix.control;

import de.bradera.jxinput.Axis;
import de.bradera.jxinput.Button;
import de.bradera.jxinput.JXInputDevice;
import de.bradera.jxinput.JXInputManager;
import de.bradera.jxinput.keyboard.JXKeyboardInputDevice;
import de.bradera.jxinput.util.LatestChangedValueAxis;
import de.bradera.jxinput.util.OrButton;
import de.bradera.jxinput.virtual.JXVirtualInputDevice;
import de.bradera.jxinput.virtual.VirtualAxis;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * Creates a reasonable JXInput device configuration based on the devices that
 * are currently available.
 * 
 */
public class PlaneControllerConfigurator {

    /**
     * These three fields hold only the devices of the latest getController call; they are null
     * before the first call.
     */
    private static JXKeyboardInputDevice mKbdDevice;

    private static JXVirtualInputDevice mVirtualDevice;

    private static MouseDevice mMouseDevice;

    public static InputPlaneController getController(final Component comp) {

        Axis aileronHW = null;
        Axis elevatorHW = null;
        Axis rudderHW = null;
        Axis throttleHW = null;
        Button fireButtonHW = null;

        // Removing the previous devices first keeps an old MouseDevice from still listening on its
        // component after a rebuild.
        if (null != mKbdDevice) {
            JXInputManager.deleteKeyboardDevice(mKbdDevice);
        }
        if (null != mVirtualDevice) {
            JXInputManager.deleteVirtualDevice(mVirtualDevice);
        }
        if (null != mMouseDevice) {
            mMouseDevice.close();
        }

        // With no device at index 0, the hardware locals stay null and each control below falls
        // back to keyboard input only.
        final JXInputDevice joystick = JXInputManager.getJXInputDevice(0);
        if (null != joystick) {
            aileronHW = joystick.getAxis(0);
            elevatorHW = joystick.getAxis(1);
            rudderHW = joystick.getAxis(5);
            throttleHW = joystick.getAxis(6);
            fireButtonHW = joystick.getButton(0);
        }

        mKbdDevice = JXInputManager.createKeyboardDevice(comp);

        final JXKeyboardInputDevice keyboard = mKbdDevice;
        final Button left = keyboard.createButton(KeyEvent.VK_LEFT);
        final Button right = keyboard.createButton(KeyEvent.VK_RIGHT);
        final Button up = keyboard.createButton(KeyEvent.VK_UP);
        final Button down = keyboard.createButton(KeyEvent.VK_DOWN);

        final Button a = keyboard.createButton(KeyEvent.VK_A);
        final Button d = keyboard.createButton(KeyEvent.VK_D);
        final Button s = keyboard.createButton(KeyEvent.VK_S);
        final Button w = keyboard.createButton(KeyEvent.VK_W);

        final Button space = keyboard.createButton(KeyEvent.VK_SPACE);

        mVirtualDevice = JXInputManager.createVirtualDevice();
        final JXVirtualInputDevice virtualJoystick = mVirtualDevice;
        // The virtual axes use the same indices 0, 1, 5 and 6 as the joystick axes they are paired
        // with.
        final VirtualAxis aileronKbd = virtualJoystick.createAxis(0);
        final VirtualAxis elevatorKbd = virtualJoystick.createAxis(1);
        final VirtualAxis rudderKbd = virtualJoystick.createAxis(5);
        final VirtualAxis throttleKbd = virtualJoystick.createAxis(6);
        aileronKbd.setButtons(right, left);
        aileronKbd.setTimeFor0To1(1000);
        aileronKbd.setTimeFor1To0(500);
        aileronKbd.setName("Aileron");

        elevatorKbd.setButtons(down, up);
        elevatorKbd.setTimeFor0To1(1000);
        elevatorKbd.setTimeFor1To0(500);
        elevatorKbd.setName("Elevator");

        rudderKbd.setButtons(d, a);
        rudderKbd.setName("Rudder");

        // Throttle alone is a slider with spring speed 0; InputPlaneController later reports it as
        // 1 minus the axis value.
        throttleKbd.setType(VirtualAxis.SLIDER);
        throttleKbd.setButtons(s, w);
        throttleKbd.setSpringSpeed(0);
        throttleKbd.setTimeFor0To1(1500);
        throttleKbd.setName("Throttle");

        mMouseDevice = new MouseDevice(comp);
        final MouseAxis xAxis = mMouseDevice.getXAxis();
        final MouseAxis yAxis = mMouseDevice.getYAxis();
        final MouseButton button1 = mMouseDevice.getLeftButton();

        // Each control is wrapped in up to two layers: hardware paired with keyboard when a
        // joystick exists, then mouse X added on top for aileron; elevator gets mouse Y the same
        // way, while rudder and throttle get no mouse input.
        Axis aileron = null == aileronHW ? aileronKbd : new LatestChangedValueAxis(aileronKbd, aileronHW);
        aileron = new LatestChangedValueAxis(aileron, xAxis);
        Axis elevator =
            null == elevatorHW ? elevatorKbd : new LatestChangedValueAxis(elevatorKbd, elevatorHW);
        elevator = new LatestChangedValueAxis(elevator, yAxis);
        final Axis rudder = null == rudderHW ? rudderKbd : new LatestChangedValueAxis(rudderKbd, rudderHW);
        final Axis throttle =
            null == throttleHW ? throttleKbd : new LatestChangedValueAxis(throttleKbd, throttleHW);
        // Firing is an OR of the joystick button when there is one, the space key and the left
        // mouse button.
        Button fire = null == fireButtonHW ? space : new OrButton(fireButtonHW, space);
        fire = new OrButton(fire, button1);

        return new InputPlaneController(aileron, elevator, rudder, throttle, fire);
    }
}
