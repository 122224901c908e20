package de.bradera.threed.frame;

import com.sun.j3d.utils.behaviors.keyboard.KeyNavigatorBehavior;

import javax.media.j3d.BranchGroup;

/**
 * Moves the transform group of a camera mount with the keyboard, using a
 * <code>KeyNavigatorBehavior</code> that listens on the given screen.
 */
public class KeyboardCameraNavigation
{
    KeyNavigatorBehavior mBehavior;
    BranchGroup mBranch;

    /**
     * @param screen The screen delivering the key events.
     * @param mount  The camera mount whose transform group is moved.
     */
    public KeyboardCameraNavigation(Screen screen, CameraMount mount)
    {
        this.mBehavior = new KeyNavigatorBehavior(screen, mount.getTransformGroup());
        // Infinite bounds keep the behaviour scheduled wherever the view is.
        this.mBehavior.setSchedulingBounds(Universe.GLOBAL_BOUNDS);
        this.mBranch = new BranchGroup();
        this.mBranch.addChild(mBehavior);
        this.mBranch.setCapability(BranchGroup.ALLOW_DETACH);
        this.mBranch.compile();
        // The behaviour runs once the mount is live.
        mount.addChild(this.mBranch);
    }
}
