// Stand-in for the outside input-device library (not available): only the members its callers use.
package de.bradera.jxinput.keyboard;

import de.bradera.jxinput.Button;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Buttons that follow the keys pressed on one component. It registers itself on creation; close()
 * removes the listener.
 */
public class JXKeyboardInputDevice extends KeyAdapter {

    private final Component mComp;

    private final List<KeyButton> mButtons = new CopyOnWriteArrayList<KeyButton>();

    public JXKeyboardInputDevice(final Component comp) {
        mComp = comp;
        comp.addKeyListener(this);
    }

    public void close() {
        mComp.removeKeyListener(this);
    }

    /**
     * A button that is down while the key with the given code (KeyEvent.VK_...) is held.
     */
    public Button createButton(final int keyCode) {
        final KeyButton button = new KeyButton(keyCode);
        mButtons.add(button);
        return button;
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        setKey(e.getKeyCode(), true);
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        setKey(e.getKeyCode(), false);
    }

    private void setKey(final int keyCode, final boolean down) {
        for (final KeyButton button : mButtons) {
            if (button.mKeyCode == keyCode) {
                button.mState = down;
            }
        }
    }

    private static class KeyButton implements Button {

        final int mKeyCode;

        volatile boolean mState;

        KeyButton(final int keyCode) {
            mKeyCode = keyCode;
        }

        public String getName() {
            return KeyEvent.getKeyText(mKeyCode);
        }

        public boolean getState() {
            return mState;
        }
    }
}
