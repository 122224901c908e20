/*
 * Shows a short puff from a pool of ten camera-facing quads, each with its own appearance so that
 * it can fade on its own. The constructor calls loadTexture, which subclasses may override, and
 * then builds the pool. createParticle places one pooled quad at a given transform with a fresh
 * 300-unit countdown. Each update counts lifetimes down, grows and fades the live quads and
 * returns expired ones to the pool. The effect stays active when none are left.
 */
package de.bradera.threed.fx;

import com.sun.j3d.utils.image.TextureLoader;

import java.util.ArrayList;
import java.util.Stack;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.OrientedShape3D;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class GroundHitSmoke extends EffectBase {
  private ArrayList mActive = new ArrayList(20);
  private Stack mInactive = new Stack();

  private static Texture sTexSmoke = null;
  /**
   * loadTexture sets this and createSmokeAppearance reads it, so it must be assigned before the
   * particles are built.
   */
  protected Texture mTexture = null;

  private static final float TEX_MIN = 0.0f;
  private static final float TEX_MAX = 1.0f;

  private static final float[] FRONTTEX = {
    TEX_MIN, TEX_MIN, TEX_MAX, TEX_MIN, TEX_MAX, TEX_MAX, TEX_MIN, TEX_MAX
  };

  private static final float HALF_SIZE = 0.50f;
  private static final Point3f BOTTOM_LEFT = new Point3f(-HALF_SIZE, -HALF_SIZE, 0);
  private static final Point3f BOTTOM_RIGHT = new Point3f(HALF_SIZE, -HALF_SIZE, 0);
  private static final Point3f TOP_RIGHT = new Point3f(HALF_SIZE, HALF_SIZE, 0);
  private static final Point3f TOP_LEFT = new Point3f(-HALF_SIZE, HALF_SIZE, 0);

  private static final float INITIAL_TRANSPARENCY = 0.2f;
  private static final int NO_PARTICLES = 10;
  private static final float MAX_SCALE = 3f;
  private static final int LIFETIME = 300;

  private float mRaiseSpeed = 0f;
  private Vector3f mVector = new Vector3f();
  private final Transform3D mTmpTrans = new Transform3D();

  public GroundHitSmoke(Effects effects) {
    super(effects);
    // Order matters here: createParticles copies mTexture into every appearance, so the texture
    // has to be loaded first.
    loadTexture();
    createParticles(NO_PARTICLES);
  }

  protected void loadTexture() {
    if (null == sTexSmoke) {
      TextureLoader tl = new TextureLoader(getEffects().getURLProvider().createURL("whitesmoke.png"), null);
      sTexSmoke = tl.getTexture();
    }
    this.mTexture = sTexSmoke;
  }

  public void setRaiseSpeed(float s) {
    mRaiseSpeed = s;
  }

  public void update(long clock, float delta) {
    updateParticles(delta);
  }

  public void createParticle(Transform3D at) {
    if (mInactive.size() == 0) return;

    Particle p = (Particle) mInactive.pop();

    p.mTG.setTransform(at);

    // Each reuse resets the quad's own transparency to 0.2, undoing the fade from its previous
    // life.
    p.mApp.getTransparencyAttributes().setTransparency(INITIAL_TRANSPARENCY);
    p.mLifeTime = LIFETIME;
    mActive.add(p);
  }

  private void updateParticles(float deltaT) {
    // With no live particles nothing happens, and the effect is not stopped here.
    if (mActive.size() == 0) return;

    for (int i = mActive.size() - 1; i >= 0; i--) {
      Particle p = (Particle) mActive.get(i);
      p.mLifeTime -= deltaT;

      if (p.mLifeTime <= 0) {
        mVector.set(0, 0, 0);
        // Expired quads get an identity transform, which also resets the scale to 1, before they
        // go back to the pool.
        mTmpTrans.setIdentity();
        mTmpTrans.setTranslation(mVector);
        p.mTG.setTransform(mTmpTrans);
        mInactive.push(p);
        mActive.remove(i);
      } else {
        // t is the remaining fraction, 1 at spawn and falling to 0. With 150 units left, t is 0.5,
        // so the scale is 4 - 1.5 = 2.5 and the transparency is 0.5 - 0.15 = 0.35. Over one life a
        // quad grows from 1 to 4 and fades from 0.2 to 0.5.
        float t = p.mLifeTime / (float) LIFETIME;

        float scale = 4f - t * MAX_SCALE;

        float trans = .5f - t * .3f;
        p.mTG.getTransform(mTmpTrans);
        if (mRaiseSpeed > 0) {
          mTmpTrans.get(mVector);
          mVector.y += mRaiseSpeed * deltaT;
          mTmpTrans.setTranslation(mVector);
        }

        mTmpTrans.setScale(scale);
        p.mTG.setTransform(mTmpTrans);
        // This works on a live graph because the appearance allows reading its transparency
        // attributes and those attributes allow value writes.
        p.mApp.getTransparencyAttributes().setTransparency(trans);
      }
    }
  }

  private void createParticles(int amount) {
    final Geometry pg = createParticleGeometry();
    final Point3f c = new Point3f(0, 0, 0);

    for (int i = 0; i < amount; i++) {
      Particle p = new Particle();
      // Each particle gets a separate appearance, while the geometry is shared, so each quad's
      // transparency changes independently.
      p.mApp = createSmokeAppearance();
      TransformGroup tg = new TransformGroup();
      tg.setCollidable(false);
      tg.setPickable(false);

      OrientedShape3D shape = new OrientedShape3D();
      shape.setGeometry(pg);
      shape.setAppearance(p.mApp);
      shape.setAlignmentMode(OrientedShape3D.ROTATE_ABOUT_POINT);
      shape.setRotationPoint(c);
      tg.addChild(shape);
      tg.setCapability(tg.ALLOW_TRANSFORM_WRITE);
      tg.setCapability(tg.ALLOW_TRANSFORM_READ);

      p.mTG = tg;

      mInactive.push(p);
      addChild(tg);
    }

  }

  private final Geometry createParticleGeometry() {
    QuadArray geo = new QuadArray(4, QuadArray.COORDINATES | QuadArray.TEXTURE_COORDINATE_2);
    geo.setTextureCoordinates(0, 0, FRONTTEX);
    geo.setCoordinate(0, BOTTOM_LEFT);
    geo.setCoordinate(1, BOTTOM_RIGHT);
    geo.setCoordinate(2, TOP_RIGHT);
    geo.setCoordinate(3, TOP_LEFT);
    return geo;
  }

  private Appearance createSmokeAppearance() {
    Appearance smokeapp = new Appearance();
    smokeapp.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
    smokeapp.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
    final TransparencyAttributes tra = new TransparencyAttributes();
    tra.setTransparencyMode(TransparencyAttributes.BLENDED);
    tra.setTransparency(INITIAL_TRANSPARENCY);
    tra.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
    tra.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
    smokeapp.setTransparencyAttributes(tra);
    smokeapp.setTexture(mTexture);

    TextureAttributes texa = new TextureAttributes();
    texa.setTextureMode(TextureAttributes.MODULATE);
    smokeapp.setTextureAttributes(texa);

    return smokeapp;
  }

  /**
   * Pooled state for one quad: its transform node, its own appearance and its remaining lifetime.
   */
  private class Particle {
    public TransformGroup mTG;
    public Appearance mApp;
    public long mLifeTime;
  }
}
