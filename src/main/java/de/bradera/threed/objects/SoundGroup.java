package de.bradera.threed.objects;

import de.bradera.threed.frame.Universe;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Sound;

/**
 * A detachable group holding one sound whose enable, loop, rate and release can be changed
 * while the group is live.
 */
public class SoundGroup extends BranchGroup
{
    private final Sound mSound;

    public SoundGroup(final Sound sound)
    {
        this.mSound = sound;
        // Set before the group can go live, since Java 3D refuses capability changes on live
        // nodes.
        this.mSound.setCapability(Sound.ALLOW_ENABLE_WRITE);
        this.mSound.setCapability(Sound.ALLOW_LOOP_WRITE);
        this.mSound.setCapability(Sound.ALLOW_RATE_SCALE_FACTOR_WRITE);
        this.mSound.setCapability(Sound.ALLOW_RELEASE_WRITE);
        // A sound without scheduling bounds is never scheduled and stays silent.
        this.mSound.setSchedulingBounds(Universe.GLOBAL_BOUNDS);
        this.setCapability(BranchGroup.ALLOW_DETACH);
        this.addChild(this.mSound);
    }

    /**
     * @return The sound of this group.
     */
    public final Sound getSound()
    {
        return this.mSound;
    }
}
