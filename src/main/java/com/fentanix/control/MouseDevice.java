/*
 * Turns AWT mouse events on one component into two MouseAxis and three MouseButton objects:
 * presses and releases set the buttons, while drags and focused moves map the pointer position
 * onto the axes. The constructor registers this object as both mouse and motion listener on the
 * component, and close removes both registrations, so the component keeps delivering events to it
 * until close is called.
 */
package com.fentanix.control;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class MouseDevice extends MouseAdapter implements MouseMotionListener {

    private final Component mComp;

    private final MouseAxis mXAxis;

    private final MouseAxis mYAxis;

    private final MouseButton mButton1;

    private final MouseButton mButton2;

    private final MouseButton mButton3;

    {
        // The initializer runs before the constructor body, so the axes and buttons exist before
        // the listeners are registered and events can arrive.
        mXAxis = new MouseAxis("Mouse X");
        mYAxis = new MouseAxis("Mouse Y");
        mButton1 = new MouseButton("Mouse Button 1");
        mButton2 = new MouseButton("Mouse Button 2");
        mButton3 = new MouseButton("Mouse Button 3");
    }

    public MouseDevice(final Component comp) {
        mComp = comp;
        comp.addMouseMotionListener(this);
        comp.addMouseListener(this);
    }

    public void close() {
        mComp.removeMouseListener(this);
        mComp.removeMouseMotionListener(this);
    }

    public MouseAxis getXAxis() {
        return mXAxis;
    }

    public MouseAxis getYAxis() {
        return mYAxis;
    }

    public MouseButton getLeftButton() {
        return mButton1;
    }

    public MouseButton getMiddleButton() {
        return mButton2;
    }

    public MouseButton getRightButton() {
        return mButton3;
    }

    @Override
    public void mousePressed(final MouseEvent e) {
        // Buttons other than the three standard ones are ignored.
        if (e.getButton() == MouseEvent.BUTTON1) {
            mButton1.setState(true);
        } else if (e.getButton() == MouseEvent.BUTTON2) {
            mButton2.setState(true);
        } else if (e.getButton() == MouseEvent.BUTTON3) {
            mButton3.setState(true);
        }
    }

    @Override
    public void mouseReleased(final MouseEvent e) {
        if (e.getButton() == MouseEvent.BUTTON1) {
            mButton1.setState(false);
        } else if (e.getButton() == MouseEvent.BUTTON2) {
            mButton2.setState(false);
        } else if (e.getButton() == MouseEvent.BUTTON3) {
            mButton3.setState(false);
        }
    }

    public void mouseDragged(final MouseEvent e) {
        handleMotionEvent(e);
    }

    public void mouseMoved(final MouseEvent e) {
        // Plain moves count only while the component has focus; drags are always handled.
        if (mComp.hasFocus()) {
            handleMotionEvent(e);
        }
    }

    private final void handleMotionEvent(final MouseEvent e) {
        final Dimension s = mComp.getSize();

        // Transform mouse coordinates to range [-1 .. 1], with (0,0) in the
        // center.
        final double width = s.getWidth() / 2;
        final double height = s.getHeight() / 2;
        // For a component 800 pixels wide, half is 400, so x=0 gives -1, x=400 gives 0 and x=800
        // gives 1; y follows AWT and grows downward, so the top edge gives -1.
        final double x = (e.getX() - width) / width;
        final double y = (e.getY() - height) / height;

        mXAxis.setResolution(1.0 / s.getWidth());
        mYAxis.setResolution(1.0 / s.getHeight());

        mXAxis.setValue(x);
        mYAxis.setValue(y);
    }

}
