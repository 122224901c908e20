package de.bradera.threed.fx;

import com.sun.j3d.utils.image.TextureLoader;

import javax.media.j3d.Appearance;
import javax.media.j3d.Bounds;
import javax.media.j3d.Geometry;
import javax.media.j3d.GeometryArray;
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

/**
 * Representing a particle effect for smoke.
 * 
 */
public class Smoke
extends EffectBase {
	
	private static Texture sTexSmoke = null;
	private static Texture sTexSmokeRed = null;
	
	private static final float  T0 = 0f;
	private static final float  T1 = 1f;
	
	private static final float[] FRONTTEX = { 
		T0, T0,
		T1, T0,
		T1, T1,
		T0, T1,		
	};

	// corners of the particle quad
	private final static Point3f A = new Point3f(-1.0f, -1.0f, 0.0f); 
	private final static Point3f B = new Point3f(1.0f, -1.0f, 0.0f);
	private final static Point3f C = new Point3f(1.0f, 1.0f, 0.0f);
	private final static Point3f D = new Point3f(-1.0f, 1.0f, 0.0f);
	
	// minimal transparency of smoke 
	private static final float INITIAL_TRANSPARENCY = 0.2f;
	
	// maximal transparency of smoke
	private static final float MAX_TRANSPARENCY = 1.0f;
	
	// number of different appearances for one particle, used to the transparency effect.
    private static final int TRANS_STEPS = 10;
    
    // number of particles in this effect
    private static final int NO_PARTICLES = 15;

    // time in milliseconds when a new particle is added
    private static final float NEWPARTICLE_TIME = 100f ; 
    
    // time in milliseconds until particle desappears
    private static final float ANIMATION_LENGTH = 1500f;
    
    // maximum of scale of particle
    private static final float MAX_SCALE = 4.0f;
    
    // internal matrices for translation calculations
    final private static Transform3D mTransA = new Transform3D();
    final static private Transform3D mTransB = new Transform3D();

    // scenegraph element, defining the position in world space
	private final TransformGroup mPosition;

	// transform groups with particles
	private TransformGroup[] mParticles;

	// one for each transparency step - not unique for each particle
	private Appearance[] mAppearances;

	// array index of the current active particle
	private int mActiveParticle = 0;

	// helper for time management
	private int mLastTime = 0;

	// speed at which particle raises 
	private float mRaiseSpeed = 0.003f;
	
	// internal helpers
	final private Transform3D mTmpTrans = new Transform3D();
	final private Transform3D mTmpTrans2 = new Transform3D();
	final private Vector3f mTmpVec = new Vector3f();
	final private Vector3f mTmpVec2 = new Vector3f();
	final private Transform3D mTexTransform = new Transform3D();
	final private Transform3D mTexRot = new Transform3D();
	
	final private Vector3f mLastPos = new Vector3f(0,0,0);	
    
    public Smoke(Effects effects, TransformGroup position) {
        super(effects);
        mPosition = position;
		// These statics are reset on every construction; they shift the texture origin to the quad
		// centre (0.5, 0.5) and back so the random rotation turns about the middle.
		mTransA.setTranslation(new Vector3f(0.5f, 0.5f, 0.0f));
		mTransB.setTranslation(new Vector3f(-0.5f, -0.5f, 0.0f));
		if (null == sTexSmoke) {
			// Textures are static and loaded once on the first construction, then shared by every
			// later Smoke instance.
			sTexSmoke =  new TextureLoader(getEffects().getURLProvider().createURL("smoke.png"), null).getTexture();
			sTexSmokeRed =  new TextureLoader(getEffects().getURLProvider().createURL("smokered.png"), null).getTexture();				
		}
		createParticles(NO_PARTICLES);
    }

    /**
     * create given number of particles. 
     * @param number number of particle-shapes to add.
     */
    private void createParticles(int number) {
    	mParticles = new TransformGroup[number];
    	
		Geometry geo = createParticleGeometry();
		final int noApp = TRANS_STEPS;
		createSmokeAppearances(noApp);
		// Maps particle index to appearance index. With 15 particles and 10 steps stepF is 1.5, so
		// particle 14 maps to step 9 and particle 0 to step 0.
		float stepF = (float) NO_PARTICLES / (float) noApp;
		Point3f rotPoint = new Point3f(0,0,0);
		for (int p = 0; p < number; p++) {
			TransformGroup tg = new TransformGroup();
			tg.setCollidable(false);
			tg.setPickable(false);
			
			OrientedShape3D shape = new OrientedShape3D();
			shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE); 
		    shape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);

			shape.setGeometry(geo);
			// Particles share appearances, so changing one appearance's texture transform affects
			// every particle mapped to that step.
			shape.setAppearance(mAppearances[(int)(p/stepF)]);
			shape.setAlignmentMode(OrientedShape3D.ROTATE_ABOUT_POINT);
			shape.setRotationPoint(rotPoint);
			tg.addChild(shape);
	        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
	        tg.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
			mParticles[p] = tg;
			addChild(tg);
		}
    }
    
    /**
     * Sets the speed at which the particles raise.
     * @param speed
     */
    public void setRaiseSpeed(float speed) {
    	mRaiseSpeed = speed;
    }

	public void update(long engineTime, float TPF) {
		mLastTime += TPF;
		// mLastTime is an int, so the float TPF is truncated when added. A frame time below 1 ms
		// never advances the timer.
		if (mLastTime  > NEWPARTICLE_TIME) {
			createParticle();
			mLastTime =0;
		}
		updateParticles(TPF);
	}
	
	public Bounds getBounds() {
		return mPosition.getBounds();
	}

	private void createParticle() {
		mPosition.getTransform(mTmpTrans);
		mTmpTrans2.setIdentity();
		// New particles spawn 2 units along the local z axis of the position transform.
		mTmpVec.set(0f, 0f, 2.0f);
		mTmpTrans2.setTranslation(mTmpVec);
		
		mTmpTrans.mul(mTmpTrans2);	
		activateParticle(mTmpTrans);
	}

	/**
	 * Puts the particle in the queue of active particles.
	 * Shifts all particles one index up, dropping the last one,
	 * and places the new particle at index 0.
	 * The texture transforms are shifted the same way, the first one gets a random rotation.
	 * @param transform
	 */
	private void activateParticle(Transform3D transform) {
		// Copies from the highest index down so no transform is overwritten before it is read. The
		// oldest particle at the last index is dropped.
		for(int pNo=NO_PARTICLES-1;pNo > 0;pNo--) {
			mParticles[pNo-1].getTransform(mTmpTrans2);
			mParticles[pNo].setTransform(mTmpTrans2);
		}
		mParticles[0].setTransform(transform);
	
		// mAppearances has TRANS_STEPS+1 entries, so tr starts at TRANS_STEPS. Walking downwards
		// copies each transform one step up before step 0 is overwritten.
		for(int tr=TRANS_STEPS; tr > -1;tr--) {
			if (tr > 0) {
				mAppearances[tr-1].getTextureAttributes().getTextureTransform(mTexTransform); 				
				mAppearances[tr].getTextureAttributes().setTextureTransform(mTexTransform);
			} else {
                TextureAttributes texAtts = mAppearances[tr].getTextureAttributes();
				mTexTransform.setIdentity();
				mTexTransform.mul(mTransA);
				// (int)(random*3) yields 0, 1 or 2, giving a rotation of 0, 90 or 180 degrees.
				mTexRot.rotZ(Math.PI / 2.0 * (int) (Math.random() * 3));
				mTexTransform.mul(mTexRot);
				mTexTransform.mul(mTransB);
				texAtts.setTextureTransform(mTexTransform);
			}
		}
	}

	/**
	 * @param TPF time per frame in millis
	 */
	private void updateParticles(float TPF) {
		
		// Fraction of the emitter's movement applied to every particle. With TPF 20 this gives
		// (100-20)/100 = 0.8. Frames longer than 100 ms give a negative factor.
		float movingFactor = (NEWPARTICLE_TIME-TPF) / NEWPARTICLE_TIME;
		
		mPosition.getTransform(mTmpTrans);
		mTmpTrans.get(mTmpVec2);
		mTmpVec2.sub(mLastPos);
		mTmpVec2.scale(movingFactor);
		// Stores the current emitter position for the next frame's delta. The first frame measures
		// from the origin.
		mTmpTrans.get(mLastPos);
		
		for(int pNo=0;pNo < NO_PARTICLES; pNo++) {
			
			mParticles[pNo].getTransform(mTmpTrans);
			mTmpTrans.get(mTmpVec);
			mTmpVec.add(mTmpVec2);
			mTmpTrans.setTranslation(mTmpVec);
			
			if (mRaiseSpeed != 0f) {
				mTmpTrans.get(mTmpVec);
				// The raise amount is proportional to frame time, so the rise speed is in units
				// per millisecond.
				mTmpVec.y += mRaiseSpeed * TPF;
				mTmpTrans.setTranslation(mTmpVec);
			}
			
			// Scale grows linearly with age index: particle 0 has scale 1 and particle 14 has 1 +
			// 4*14/15 ≈ 4.73.
			float scale = 1 + (MAX_SCALE * pNo / NO_PARTICLES);
			
			// setScale replaces the scale taken over from the previous particle slot, so the scale
			// depends only on the index.
			mTmpTrans.setScale(scale);
			mParticles[pNo].setTransform(mTmpTrans);
		}
		
		
	}
	
	private final Geometry createParticleGeometry() {
		QuadArray plane = new QuadArray(4, GeometryArray.COORDINATES | GeometryArray.TEXTURE_COORDINATE_2);
		plane.setTextureCoordinates(0, 0, FRONTTEX);
		plane.setCoordinate(0, A);
		plane.setCoordinate(1, B);
		plane.setCoordinate(2, C);
		plane.setCoordinate(3, D);
		return plane;
	}
	
	/**
	 * Creates one for each transparency step.
	 * @param numberOfStages
	 */
	private void createSmokeAppearances(int numberOfStages) {
		mAppearances = new Appearance[numberOfStages+1];
		// With 10 stages the step is 0.08, giving transparencies from 0.2 to 1.0 across 11
		// appearances.
		float transStep = (MAX_TRANSPARENCY-INITIAL_TRANSPARENCY) / (float)numberOfStages;
		
		for(int i=0;i<=numberOfStages;i++) {
			Appearance app = new Appearance();
			app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_READ);
			app.setCapability(Appearance.ALLOW_TRANSPARENCY_ATTRIBUTES_WRITE);
			TransparencyAttributes transAtt = new TransparencyAttributes();
			transAtt.setTransparencyMode(TransparencyAttributes.BLENDED);
			transAtt.setTransparency(INITIAL_TRANSPARENCY + (i*transStep));
			app.setTransparencyAttributes(transAtt);
			
			// The two least transparent steps, used by the newest particles, get the red texture.
			if (i < 2) {
				app.setTexture(sTexSmokeRed);
			} else {
				app.setTexture(sTexSmoke);
			}
			
			TextureAttributes  attr = new TextureAttributes();		
			attr.setTextureMode(TextureAttributes.MODULATE);
			attr.setCapability(TextureAttributes.ALLOW_TRANSFORM_READ);
			// Texture transforms are rewritten per spawn in activateParticle, which needs both
			// transform capabilities.
			attr.setCapability(TextureAttributes.ALLOW_TRANSFORM_WRITE);
			app.setTextureAttributes(attr);
			
			// Needed so activateParticle can fetch the TextureAttributes of a live appearance.
			app.setCapability(Appearance.ALLOW_TEXTURE_ATTRIBUTES_READ);
			mAppearances[i] = app;
		}
	}
}
