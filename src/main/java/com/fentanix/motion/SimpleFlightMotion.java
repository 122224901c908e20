package com.fentanix.motion;

import com.fentanix.control.PlaneController;

import de.bradera.hq.location.LocationData;
import de.bradera.hq.location.motion.Motion;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Matrix3f;
import javax.vecmath.Vector3f;

/**
 * A simple flight motion model. 
 */
public class SimpleFlightMotion implements Motion {

	final private SimpleFlightMotionDesc mDesc;

	private PlaneController mController;

	float mKdrag; // Nt/(m/s) Drag coefficient at min speed

	float mKlift; // squared N/(m/s)

	// The acceleration of gravity on earth. Equivalent to 9.8
	// m/s^2 when converted to (fm/ms^2).
	private static final Vector3f G_EARTH = new Vector3f(0f, -0.0000098f, 0f);

	// (m/s) when converted to (fm/ms^2).
	private final static float SCALEANGULARMOMENT = 0.007f;

	private final Matrix3f mTmpRot = new Matrix3f();
	private final Matrix3f mTmpRotTransposed = new Matrix3f();
	private final Vector3f mTmpTrans = new Vector3f();

	private LocationData mTmpLocData;

	private Vector3f mTmpVel = new Vector3f();
	private Vector3f mTmpG = new Vector3f();

	private final Matrix3f mTmpTurnTowardsVel = new Matrix3f();
	private final Matrix3f mTmpTurnTowardsVel2 = new Matrix3f();
	private final Vector3f mTmpSteeredSpin = new Vector3f();
	private final Vector3f mTmpLocalSpin = new Vector3f();
	private final Vector3f mTmpDisplacement = new Vector3f();
	private final Matrix3f mTmpSpinRotation = new Matrix3f();
	private final AxisAngle4f mTmpSpinAxisangle = new AxisAngle4f();

	// /////////////////////////////////////////////////////////////////

	public SimpleFlightMotion(SimpleFlightMotionDesc desc){
		this(desc, null);
	}

	public SimpleFlightMotion(SimpleFlightMotionDesc desc,
			PlaneController controller) {
		mDesc = desc;
		computeDerivedParameters();
		setController(controller);
	}

	/**
	 * Sets the controller for steering.
	 */
	public void setController(PlaneController controller) {
		mController = controller;
	}

	public int move(LocationData loc, long timestamp, float deltat) {
		assert null != mController;

		// force continuous integration. If we don't do this, large
		// time changes will cause the aircraft to flip, as they are
		// unable to transition continuously through backflip
		// region. E.g. pitch up 3.14 goes directly to pitch up
		// 0. While this might not look particularly unreasonable,
		// one problem is that if the aircraft is rolled violently,
		// this one-step rotation causes severe stress on the
		// airframe.
		//
		// While pitching a plane to 180 degrees IS a severe stress
		// on the airframe, the normal way to that is gradual, thus
		// also passing all the intermediate states.
		mTmpLocData = loc;
		// Long frames are split into 40 ms steps; the remainder is always at most 60, so a 130 ms
		// frame runs as 40, 40, then 50.
		while (deltat > 60f) {
			integrate(40f);

			deltat -= 40f;
		}
		integrate(deltat);

		loc.setTimeStamp(timestamp);

		return POSITION | VELOCITY | SPIN;
	}

	// /////////////////////////////////////////////////////////////////

	private void computeDerivedParameters() {
		final float Vm2 = mDesc.mVmax * mDesc.mVmax;

		// Chosen so that full throttle power balances drag exactly at mVmax.
		mKdrag = mDesc.mKpower / Vm2;
		// Lift is proportional to speed, scaled so that lift equals weight at mVmin.
		mKlift = mDesc.mM * SimpleFlightMotionDesc.sG / mDesc.mVmin;
	}

	private void integrate(float deltaT) {
		final LocationData lastLoc = mTmpLocData;

		final float velocity = lastLoc.velocity().length();

		// Only using one moving matrix, relative to whatever coordinate
		// system is the current one (the location given in move()).

		// Decompose current placement
		lastLoc.position().get(mTmpTrans);
		lastLoc.position().getRotationScale(mTmpRot);

		// The transpose maps world vectors into the plane frame (used for gravity and spin), which
		// holds only while mTmpRot stays orthonormal.
		mTmpRotTransposed.transpose(mTmpRot);

		// Compute current net velocity. Will be used for determining forces on
		// the plane.
		final Vector3f thisVel = computeVelocity(deltaT, velocity);

		final Matrix3f turnTowardsVel = computeTurnTowardsVelocity(thisVel,
				velocity);

		// Compute spin from input
		final Vector3f thisSpin = computeSteeredSpin(deltaT, velocity);

		// Apply turn of velocity vector due to steering
		scaleVelocityBySteering(thisVel, deltaT);

		// Displacement uses the rotation from before the spin and the turn toward velocity are
		// applied in this step.
		applyVelocity(deltaT, thisVel);
		applySpin(deltaT, thisSpin);

		mTmpRot.mul(turnTowardsVel);
		// Normalizing after each step stops float drift from building skew or scale into the
		// rotation over many steps.
		mTmpRot.normalize();

		lastLoc.position().set(mTmpRot, mTmpTrans, 1.0f);

		// Adjust velocity and spin to be in local frame
		mTmpRot.transform(thisVel);
		mTmpRot.transform(thisSpin);

		lastLoc.velocity().set(thisVel);
		lastLoc.spin().set(thisSpin);
	}

	/** Computes and returns the new velocity */
	private Vector3f computeVelocity(final float deltaT, final float velocity) {
		// I limit the plane physics to a 2D problem in order to
		// reduce computational complexity.
		//
		// Something obvious can be done here to improve the model a
		// bit, by compensating for the error in that a banking plane
		// will lose some y impulse in a turn, and lose this impulse
		// to the horisontal plane. Omitted at the moment.

		// Throttle in Hz * meter * second squared => m/s
		final float forwardAcc = mController.getThrottle() * mDesc.mKpower
				/ mDesc.mM;
		// m^-1 * m^2 * s^-2 => m/s^2
		final float backDecel = velocity * velocity * mKdrag / mDesc.mM;
		// m/s^2
		final float upAccel = velocity * mKlift / mDesc.mM;

		mTmpVel.set(0f, upAccel, backDecel - forwardAcc);

		mTmpG.set(G_EARTH);
		mTmpRotTransposed.transform(mTmpG);
		mTmpVel.add(mTmpG);

		mTmpVel.scale(deltaT);

		// And friction...
		mTmpVel.z -= velocity;

		return mTmpVel;
	}

	// Computes the rotation of the aircraft expected from turning
	// towards the velocity vector
	private Matrix3f computeTurnTowardsVelocity(Vector3f thisVel,
			final float velocity) {
		final float angleLR = (float) Math.atan2(thisVel.x, -thisVel.z);
		final float angleUD = (float) Math.atan2(thisVel.y, Math.sqrt(thisVel.x
				* thisVel.x + thisVel.z * thisVel.z));

		mTmpTurnTowardsVel.rotY(-angleLR);
		mTmpTurnTowardsVel2.rotX(angleUD);

		mTmpTurnTowardsVel.mul(mTmpTurnTowardsVel2);

		return mTmpTurnTowardsVel;
	}

	private void scaleVelocityBySteering(final Vector3f thisVel,
			final float deltaT) {
		// And turbulence :), due to steering or other wing deformation
		if (thisVel.length() > 0f) {
			// The more sideways and vertical velocity there is, the more total speed is shed; a
			// large deltaT times mKdsteering could make the scale negative.
			final float scale = 1f - (float) Math.sqrt(thisVel.x * thisVel.x
					+ thisVel.y * thisVel.y) * deltaT * mDesc.mKdsteering;
			thisVel.scale(scale);
		}
	}

	private Vector3f computeSteeredSpin(final float deltaT, final float velocity) {
		// Due to training aircraft (e.g. c172) bahaviour, pitch and
		// yaw gains are proportional to a mixture between speed and
		// throttle. I.e. an aicraft does not only need speed to be
		// controlled, but also needs air to push at the wings. E.g.,
		// will E7 be able to go backwards?

		// While *real* aircrafts are usually not as controllable, I
		// consider this behaviour one of the cool things about
		// fighting with school aircraft. Go get your pilots license
		// if you will.

		// speed is in 0..1
		final float pitchAndYawSpeedFactor = (float) Math.sqrt(0.4f
				* mController.getThrottle() + 0.6f * velocity / mDesc.mVmax);
		final float rollSpeedFactor = (float) Math.sqrt(velocity / mDesc.mVmax);

		// spin gets in units of rad/s (a realistic plane usually
		// does about 70 degrees per second roll speed). Input is
		// normalized to <-1,1>. Power is in Hz (full throttle=1000x
		// 1/ms). Mass is in kg. Will convert gravity to right units
		// first (m/ms^2 -> fb/ms^2). Thus, the constant scale
		// factor will convert deltaT/m to ms/fm. According to the
		// formula omega = alpha*t. Structural constants will
		// compensate for differences in scale of pitch/yaw/roll.

		final float c = deltaT / mDesc.mM * SCALEANGULARMOMENT;

		mTmpSteeredSpin.x = c * pitchAndYawSpeedFactor
				* mController.getElevator() * mDesc.mKpitch;
		
		mTmpSteeredSpin.y = c * pitchAndYawSpeedFactor
				* -mController.getRudder() * mDesc.mKyaw;
		
		mTmpSteeredSpin.z = c * rollSpeedFactor * -mController.getAileron()
				* mDesc.mKroll;

		// ...and some local viscosity
		mTmpLocalSpin.set(mTmpLocData.spin());
		// The previous spin is stored in world frame, so it is brought into the local frame before
		// being added to the new steering input.
		mTmpRotTransposed.transform(mTmpLocalSpin);
		mTmpSteeredSpin.add(mTmpLocalSpin);

		return dampSpin(deltaT, mTmpSteeredSpin);
	}

	private Vector3f dampSpin(final float deltaT, Vector3f spin) {
		// Each axis decays by k times deltaT per step; with the default pitch value 0.005 and a 40
		// ms step, 20% is removed.
		spin.x -= mDesc.mKdamppitch * spin.x * deltaT;
		spin.y -= mDesc.mKdampyaw * spin.y * deltaT;
		spin.z -= mDesc.mKdamproll * spin.z * deltaT;

		return spin;
	}

	private void applyVelocity(final float deltaT, Vector3f thisVel) {
		mTmpDisplacement.set(thisVel);
		mTmpDisplacement.scale(deltaT);
		mTmpRot.transform(mTmpDisplacement);
		mTmpTrans.add(mTmpDisplacement);
	}

	private void applySpin(final float deltaT, Vector3f thisSpin) {
		// A zero spin gives a zero-length axis with zero angle, which should produce the identity
		// rotation.
		mTmpSpinAxisangle.set(thisSpin, thisSpin.length() * deltaT);
		mTmpSpinRotation.set(mTmpSpinAxisangle);

		mTmpRot.mul(mTmpSpinRotation);
	}

}
