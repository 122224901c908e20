/*
 * Contract that Effects uses to start, stop and advance each effect.
 */
package de.bradera.threed.fx;

public interface Effect {

  public abstract boolean isActive();

  public abstract void update(long time, float deltaT);

  public abstract void start();

  public abstract void stop();
}
