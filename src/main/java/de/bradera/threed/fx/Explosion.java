/*
 * Renders a blast as ten camera-facing textured quads that grow, rise and turn from red through
 * mixed to black smoke before vanishing. The constructor loads three class-wide textures, builds
 * eleven staged appearances and fills a stack of pooled particles. start(Transform3D) scatters the
 * pool around a position and registers the effect. Each update ages the live particles, switches
 * their appearance by age, rescales and lifts them, and returns expired ones to the pool.
 */
package de.bradera.threed.fx;

import com.sun.j3d.utils.image.TextureLoader;

import java.net.URL;
import java.util.ArrayList;
import java.util.Stack;

import javax.media.j3d.Appearance;
import javax.media.j3d.Geometry;
import javax.media.j3d.OrientedShape3D;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class Explosion extends EffectBase {
  private ArrayList mActive = new ArrayList(20);
  private Stack mInactive = new Stack();

  private static Texture sBlackSmoke = null;
  private static Texture sRedSmoke = null;
  private static Texture sMixSmoke = null;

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

  private static final float INITIAL_TRANSPARENCY = 0.0f;
  private static final int NO_PARTICLES = 10;
  private static final float MAX_SCALE = 12f;
  private static final int LIFETIME = 1400;

  private float mRaiseSpeed = 0f;
  private Vector3f mVector = new Vector3f();
  private final Transform3D mTmpTrans = new Transform3D();

  public Explosion(Effects effects) {
    super(effects);
    // The textures are static, so only the first Explosion loads them and later instances share
    // them.
    if (sBlackSmoke == null) {
      URL url = getEffects().getURLProvider().createURL("smoke.png");
      TextureLoader tl = new TextureLoader(url, null);
      sBlackSmoke = tl.getTexture();
    }
    if (sRedSmoke == null) {
      URL u2 = getEffects().getURLProvider().createURL("smokered.png");
      TextureLoader tl2 = new TextureLoader(u2, null);
      sRedSmoke = tl2.getTexture();
    }
    if (sMixSmoke == null) {
      URL u3 = getEffects().getURLProvider().createURL("smokemix.png");
      TextureLoader tl3 = new TextureLoader(u3, null);
      sMixSmoke = tl3.getTexture();
    }
    createAppearances();
    createParticles(NO_PARTICLES);
  }

  private void createParticles(int amount) {
    final Geometry pg = createParticleGeometry();
    final Transform3D intrans = new Transform3D();
    // Pooled particles wait 100 units below the origin until createParticle places them.
    intrans.setTranslation(new Vector3f(0, -100, 0));
    final Point3f c = new Point3f(0, 0, 0);

    for (int i = 0; i < amount; i++) {
      Particle p = new Particle();
      p.mApp = mAppearances[0];

      TransformGroup tg = new TransformGroup(intrans);
      tg.setCollidable(false);
      tg.setPickable(false);
      tg.setBoundsAutoCompute(false);
      OrientedShape3D shape = new OrientedShape3D();
      shape.setGeometry(pg);
      shape.setAppearance(p.mApp);
      shape.setAlignmentMode(OrientedShape3D.ROTATE_ABOUT_POINT);

      shape.setRotationPoint(c);

      // Needed because updateParticles swaps the shape's appearance while the scene is live.
      shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);

      tg.addChild(shape);
      tg.setCapability(tg.ALLOW_TRANSFORM_WRITE);
      tg.setCapability(tg.ALLOW_TRANSFORM_READ);

      Vector3f xdir = new Vector3f();
      xdir.x = (float) (Math.random() * 0.2);
      xdir.y = (float) (Math.random() * 0.2 + .1);
      xdir.z = (float) (Math.random() * 0.2);

      xdir.normalize();
      p.mDir = xdir;
      p.mTG = tg;
      p.mShape = shape;

      mInactive.push(p);

      addChild(tg);
    }

  }

  public void start(Transform3D at) {
    float xs = 8f;
    float overXs = xs / 2f;
    for (int i = 0; i < NO_PARTICLES; i++) {
      // The base is read again on each pass so the offsets don't pile up: x and z get -4 to 4 and
      // y gets 0 to 4. For example, random values 0.25, 0.5 and 0.75 give an offset of (-2, 2, 2)
      // from at.
      at.get(mVector);
      mVector.x += (float) (Math.random() * xs - overXs);
      mVector.y += (float) (Math.random() * overXs);
      mVector.z += (float) (Math.random() * xs - overXs);

      mTmpTrans.setIdentity();
      mTmpTrans.setTranslation(mVector);

      // Once the pool is empty, createParticle places nothing, and super.start does nothing if the
      // effect is already active, so a repeated start only revives free particles.
      createParticle(mTmpTrans);
    }
    super.start();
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

    p.mLifeTime = 0;
    // modify maxlifetime a little bit
    p.mMaxLifeTime = (int) ((0.5 + (Math.random() * 0.5)) * LIFETIME);
    mActive.add(p);

  }

  private void updateParticles(float deltaT) {
    // The check comes before aging, so the effect stops on the update after the last particle
    // expires; stop detaches it and Effects drops it from the list.
    if (mActive.size() == 0) {
      super.stop();
      return;
    }

    // Walking backwards lets expired particles be removed by index without skipping the next one.
    for (int i = mActive.size() - 1; i >= 0; i--) {
      Particle p = (Particle) mActive.get(i);
      p.mLifeTime += deltaT;

      if (p.mLifeTime >= p.mMaxLifeTime) {
        // move the particle out of view
        mVector.set(0, -50, 0);
        mTmpTrans.setIdentity();
        mTmpTrans.setTranslation(mVector);
        p.mTG.setTransform(mTmpTrans);
        mInactive.push(p);
        mActive.remove(i);
      } else {
        // fraction of life passed
        float t = p.mLifeTime / (float) LIFETIME;

        // t divides by the fixed LIFETIME, not by the particle's own maximum; 700 units alive
        // gives t = 0.5 and index 5, mixed smoke at transparency 0.6. A live particle's age stays
        // below its maximum, which is below 1400, so idx stays within 0 to 10.
        int idx = (int) (t * mAppearances.length);
        // All particles share the appearances, so the shape is switched to another one instead of
        // being edited.
        if (p.mApp != mAppearances[idx]) {
          p.mApp = mAppearances[idx];
          p.mShape.setAppearance(p.mApp);
        }
        // Scale rises from 2 towards 14 as the particle nears the end of its own lifetime.
        float scale = 2f + ((float) p.mLifeTime / (float) p.mMaxLifeTime) * MAX_SCALE;
        p.mTG.getTransform(mTmpTrans);
        if (mRaiseSpeed > 0) {
          mTmpTrans.get(mVector);
          // The lift per frame is the raise speed times deltaT; zero or negative speeds leave the
          // height unchanged.
          mVector.y += mRaiseSpeed * deltaT;
          mTmpTrans.setTranslation(mVector);
        }

        // For example, 500 units of a 1000 maximum gives 2 + 0.5 × 12 = 8. setScale replaces the
        // previous scale instead of multiplying it and keeps the translation.
        mTmpTrans.setScale(scale);
        p.mTG.setTransform(mTmpTrans);
      }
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

  private Appearance[] mAppearances;

  private void createAppearances() {
    // Stages by age: red at transparency 0.1 to 0.3, mixed at 0.4 to 0.6, black from 0.7 to 0.97.
    mAppearances = new Appearance[11];
    mAppearances[0] = createSmokeAppearance(sRedSmoke, .1f);
    mAppearances[1] = createSmokeAppearance(sRedSmoke, .2f);
    mAppearances[2] = createSmokeAppearance(sRedSmoke, .3f);
    mAppearances[3] = createSmokeAppearance(sMixSmoke, .4f);
    mAppearances[4] = createSmokeAppearance(sMixSmoke, .5f);
    mAppearances[5] = createSmokeAppearance(sMixSmoke, .6f);
    mAppearances[6] = createSmokeAppearance(sBlackSmoke, .7f);
    mAppearances[7] = createSmokeAppearance(sBlackSmoke, .8f);
    mAppearances[8] = createSmokeAppearance(sBlackSmoke, .9f);
    mAppearances[9] = createSmokeAppearance(sBlackSmoke, .93f);
    mAppearances[10] = createSmokeAppearance(sBlackSmoke, .97f);

  }

  private Appearance createSmokeAppearance(Texture t, float trans) {
    Appearance smokeapp = new Appearance();
    smokeapp.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
    smokeapp.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
    final TransparencyAttributes tra = new TransparencyAttributes();
    tra.setTransparencyMode(TransparencyAttributes.BLENDED);
    tra.setTransparency(trans);
    tra.setCapability(TransparencyAttributes.ALLOW_VALUE_READ);
    tra.setCapability(TransparencyAttributes.ALLOW_VALUE_WRITE);
    smokeapp.setTransparencyAttributes(tra);
    smokeapp.setTexture(t);

    TextureAttributes texa = new TextureAttributes();
    // MODULATE multiplies the texture by the surface colour and alpha, so the blended transparency
    // still applies.
    texa.setTextureMode(TextureAttributes.MODULATE);
    smokeapp.setTextureAttributes(texa);

    return smokeapp;
  }

  /**
   * Pooled state for one quad: its transform node, current appearance, age and its own maximum
   * age.
   */
  private class Particle {
    public TransformGroup mTG;
    public Appearance mApp;
    public long mLifeTime;
    public int mMaxLifeTime;
    public Vector3f mDir;
    public Shape3D mShape;

  }
}
