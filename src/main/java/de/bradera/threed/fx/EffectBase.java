/*
 * Scene-graph branch that joins the shared effects group and registers with Effects when started,
 * and leaves both when stopped, so it only receives updates while active.
 */
package de.bradera.threed.fx;

import javax.media.j3d.BranchGroup;

public class EffectBase extends BranchGroup implements Effect {
  private final Effects mEffects;
  private boolean mActive = false;

  public EffectBase(Effects parent) {
    mEffects = parent;
    setCollidable(false);
    setPickable(false);
    // Detaching is needed because stop removes this branch from a group that may already be live.
    setCapability(BranchGroup.ALLOW_DETACH);
    setCapability(BranchGroup.ALLOW_CHILDREN_READ);
    setCapability(BranchGroup.ALLOW_BOUNDS_READ);
    setBoundsAutoCompute(false);
  }

  public Effects getEffects() {
    return mEffects;
  }

  public boolean isActive() {
    return mActive;
  }

  public void update(long time, float deltaT) {
  }

  public void start() {
    // The flag turns repeated start or stop calls into no-ops, so an effect is never added twice
    // to the list or to the group.
    if (mActive) return;
    mEffects.addEffect(this);
    mActive = true;
    mEffects.getFXGroup().addChild(this);
  }

  public void stop() {
    if (!mActive) return;
    mActive = false;
    mEffects.getFXGroup().removeChild(this);
    mEffects.removeEffect(this);
  }
}
