/*
 * Draws a burst of twelve thin, randomly tinted cylinders scattered ahead of a given
 * TransformGroup, and scatters them again about every 50 time units while the effect runs. The
 * constructor builds the cylinders once as children. update reads the target's current transform
 * on each pass, so the burst follows the target as it moves. start primes the timer so that the
 * first update after activation places the shots at once.
 */
package de.bradera.threed.fx;

import com.sun.j3d.utils.geometry.Cylinder;

import javax.media.j3d.Appearance;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

public class CannonShot extends EffectBase {
  private TransformGroup[] mShots;
  private final TransformGroup mPosition;

  private final static Color3f SHOTCOLOR = new Color3f(1.0f, 1.0f, 0.0f);
  private final static Color3f WHITE = new Color3f(1.0f, 1.0f, 1.0f);

  public CannonShot(Effects parent, TransformGroup towhere) {
    super(parent);
    mPosition = towhere;
    // The cylinders are built along their own Y axis, and a quarter turn about X lays them along
    // Z, the axis the random offsets move along.
    mRandomTx.rotX(Math.PI / 2);
    createShots(12);
  }

  @Override
  public void start() {
    if (!isActive()) {
      // 51 is above the threshold of 50 in update, so the shots are placed on the first frame
      // instead of after a delay.
      mLastTime = 51;
    }
    super.start();
  }

  private int mLastTime = 0;
  private final Transform3D mTmpTrans = new Transform3D();
  private final Transform3D mRandomTx = new Transform3D();
  private final Vector3f mRandomTranslation = new Vector3f();

  @Override
  public void update(long clock, float deltaT) {
    // The compound assignment truncates the sum to an int, so 0 plus a step of 16.7 stores 16.
    mLastTime += deltaT;

    if (mLastTime > 50) {
      for (int i = 0; i < mShots.length; i++) {
        mPosition.getTransform(mTmpTrans);
        // Depth runs from -15 to -315, and the sideways spread grows with it: at z = -160 the
        // factor is -2, so x and y fall between about -1 and 1, and the shots fill a cone that
        // widens with distance.
        float randomz = -15F - 300F * (float) Math.random();
        float randomx = (randomz / 80f) * ((float) Math.random() - .5f);
        float randomy = (randomz / 80f) * ((float) Math.random() - .5f);
        mRandomTranslation.set(randomx, randomy, randomz);
        mRandomTx.setTranslation(mRandomTranslation);
        // Multiplying on the right applies the offset in the target's local frame.
        mTmpTrans.mul(mRandomTx);
        mShots[i].setTransform(mTmpTrans);

      }
      mLastTime = 0;
    }

  }

  private void createShots(int maxshots) {
    mShots = new TransformGroup[maxshots];
    for (int i = 0; i < maxshots; i++) {
      final TransformGroup tg = new TransformGroup();

          tg.setCollidable(false);
    tg.setPickable(false);

      final Cylinder shot = new Cylinder(0.07f,10, 0, 4, 1, createShotAppearance());
      tg.addChild(shot);
      tg.setCapability(tg.ALLOW_TRANSFORM_WRITE);
      tg.setCapability(tg.ALLOW_TRANSFORM_READ);

      mShots[i] = tg;
      addChild(tg);
    }
  }

  private Appearance createShotAppearance() {
    final Appearance shotapp = new Appearance();
    shotapp.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
    shotapp.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
    final ColoringAttributes ca = new ColoringAttributes();
    float base = (float) (.4 + Math.random() * 0.5);
    double add = Math.random() * (1f - base);
    // Red lies between base and 1 while green equals base, so each shot gets its own shade from
    // yellow to orange.
    ca.setColor((float) (base + add), base, 0);
    shotapp.setColoringAttributes(ca);
    return shotapp;
  }

}
