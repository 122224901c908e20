// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput.event;

import de.bradera.jxinput.Axis;
import de.bradera.jxinput.Button;
import de.bradera.jxinput.Directional;
import de.bradera.jxinput.JXInputManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Once per trigger interval, updates the features and tells each listener about its feature if it
 * changed: an axis by more than the listener's delta, a directional turned by more than its delta
 * or pushed differently, a button pressed or released. Nothing is triggered before
 * setTriggerIntervall is called; its thread keeps the program running.
 */
public class JXInputEventManager {

    private static final List<Entry> mEntries = new CopyOnWriteArrayList<Entry>();

    private static Timer mTimer;

    public static void addListener(final JXInputAxisEventListener listener, final Axis axis, final double delta) {
        mEntries.add(new Entry() {
            double mLast = axis.getValue();

            void check() {
                final double value = axis.getValue();
                if (Math.abs(value - mLast) > delta) {
                    final double change = value - mLast;
                    mLast = value;
                    listener.changed(new JXInputAxisEvent(axis, change));
                }
            }
        });
    }

    public static void addListener(final JXInputButtonEventListener listener, final Button button) {
        mEntries.add(new Entry() {
            boolean mLast = button.getState();

            void check() {
                final boolean state = button.getState();
                if (state != mLast) {
                    mLast = state;
                    listener.changed(new JXInputButtonEvent(button));
                }
            }
        });
    }

    public static void addListener(final JXInputDirectionalEventListener listener, final Directional directional,
        final double delta) {
        mEntries.add(new Entry() {
            int mLastDirection = directional.getDirection();

            double mLastValue = directional.getValue();

            void check() {
                final int direction = directional.getDirection();
                final double value = directional.getValue();
                if (Math.abs(direction - mLastDirection) > delta || value != mLastValue) {
                    final int directionDelta = direction - mLastDirection;
                    mLastDirection = direction;
                    mLastValue = value;
                    listener.changed(new JXInputDirectionalEvent(directional, directionDelta));
                }
            }
        });
    }

    /**
     * Triggers every millis milliseconds from now on, in place of the previous interval.
     */
    public static synchronized void setTriggerIntervall(final int millis) {
        if (null != mTimer) {
            mTimer.cancel();
        }
        mTimer = new Timer("JXInputEventManager");
        mTimer.schedule(new TimerTask() {
            public void run() {
                trigger();
            }
        }, millis, millis);
    }

    private static void trigger() {
        JXInputManager.updateFeatures();
        for (final Entry entry : mEntries) {
            entry.check();
        }
    }

    private abstract static class Entry {
        abstract void check();
    }
}
