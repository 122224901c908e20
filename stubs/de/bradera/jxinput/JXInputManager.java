// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput;

import de.bradera.jxinput.keyboard.JXKeyboardInputDevice;
import de.bradera.jxinput.virtual.JXVirtualInputDevice;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands out the devices: the stand-in joystick as device 0, and keyboard and virtual devices made
 * on request. updateFeatures() moves the virtual axes.
 */
public class JXInputManager {

    private static final StandInJoystick mJoystick = new StandInJoystick();

    private static final List<JXVirtualInputDevice> mVirtualDevices = new CopyOnWriteArrayList<JXVirtualInputDevice>();

    public static int getNumberOfDevices() {
        return 1;
    }

    public static JXInputDevice getJXInputDevice(final int idx) {
        return idx == 0 ? mJoystick : null;
    }

    public static synchronized void updateFeatures() {
        final long now = System.currentTimeMillis();
        for (final JXVirtualInputDevice dev : mVirtualDevices) {
            dev.update(now);
        }
    }

    public static JXKeyboardInputDevice createKeyboardDevice(final Component comp) {
        return new JXKeyboardInputDevice(comp);
    }

    public static void deleteKeyboardDevice(final JXKeyboardInputDevice dev) {
        dev.close();
    }

    public static JXVirtualInputDevice createVirtualDevice() {
        final JXVirtualInputDevice dev = new JXVirtualInputDevice();
        mVirtualDevices.add(dev);
        return dev;
    }

    public static void deleteVirtualDevice(final JXVirtualInputDevice dev) {
        mVirtualDevices.remove(dev);
    }
}
