/*
 * Owns a dedicated BranchGroup, attached to the world when constructed, together with the list of
 * running effects. Effects add themselves to both when started, and update passes each frame's
 * timing on to every registered effect.
 */
package de.bradera.threed.fx;

import de.bradera.util.URLProvider;

import java.util.ArrayList;

import javax.media.j3d.BranchGroup;

public class Effects {
  private final ArrayList mEffects = new ArrayList();
  private final URLProvider mUrlProvider;
  private final BranchGroup mRootGroup;
  private final BranchGroup mFXGroup = new BranchGroup();

  public Effects(URLProvider p, BranchGroup world) {
    mUrlProvider = p;
    mRootGroup = world;
    // These child capabilities let effects be attached and detached while the group is part of the
    // scene.
    mFXGroup.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND);
    mFXGroup.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE);
    mFXGroup.setCapability(BranchGroup.ALLOW_CHILDREN_READ);
    mFXGroup.setCapability(BranchGroup.ALLOW_DETACH);
    mFXGroup.setBoundsAutoCompute(false);

    mRootGroup.addChild(mFXGroup);
  }

  public final URLProvider getURLProvider() {
    return mUrlProvider;
  }

  /**
   * @return never null
   */
  public final BranchGroup getFXGroup() {
    return mFXGroup;
  }

  void addEffect(Effect fx) {
    mEffects.add(fx);
    Log.logger.fine("Current number of effects now: " + mEffects.size());
  }

  void removeEffect(Effect fx) {
    mEffects.remove(fx);
    Log.logger.fine("Current number of effects now: " + mEffects.size());
  }

  public void update(long lasttime, float timedelta) {
    // Walking backwards keeps the loop correct when an effect stops itself during its own update
    // and is removed from the list.
    for (int i = mEffects.size() - 1; i >= 0; i--) {
      Effect c = (Effect) mEffects.get(i);
      c.update(lasttime, timedelta);
    }
  }
}
