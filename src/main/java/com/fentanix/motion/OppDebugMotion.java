package com.fentanix.motion;

import com.fentanix.control.PlaneController;
import com.fentanix.game.AIOpponent;
import com.fentanix.game.Actor;
import com.fentanix.game.OpponentManager;

import de.bradera.hq.location.LocationData;
import de.bradera.hq.location.motion.Motion;
import de.bradera.threed.terrain.TerrainData;

import java.util.Stack;

import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class OppDebugMotion implements Motion {

	//pitch,yaw,roll
	private static final int PITCH = 0;
	private static final int YAW = 1;
	private static final int ROLL = 2;
	private final float ROLLSPEED = 90f*(float)Math.PI / 180f;
	private final float PITCHSPEED = 30f*(float)Math.PI / 180f;
	private final float YAWSPEED = 3.6f*(float)Math.PI / 180f;

	protected int mMaxHeight = 250;
	protected static final float MAXFIRE_SQRDIST = 200f * 200f;
	protected static final float MINATTACK_SQRDIST = 50f * 50f;
	protected static final float ACCURACY = 0.2f;
	protected static final float MAX_BORING_TIME = 10000;

	protected static final int FOLLOWMAINTRG = 1;
	protected static final int GETFLIGHTHEIGHT = 2;
	protected static final int ESCAPE = 3;
	protected static final int ATTACK = 4;
	protected static final int NOTHING = -1;

	protected static final Integer I_FOLLOWMAINTRG = new Integer(FOLLOWMAINTRG);
	protected static final Integer I_GETFLIGHTHEIGHT = new Integer(
			GETFLIGHTHEIGHT);
	protected static final Integer I_ESCAPE = new Integer(ESCAPE);
	protected static final Integer I_ATTACK = new Integer(ATTACK);
	protected static final Integer I_NOTHING = new Integer(NOTHING);
	protected Stack mActionStack = new Stack();
	protected Integer mAction;
	protected final Point3f mTmpTrg = new Point3f();

	private final Point3f mEscTrg = new Point3f();

	private final Matrix4f mRotMatrix = new Matrix4f();
	private final Matrix4f mTransformMatrix = new Matrix4f();
	private final Point3f pos = new Point3f();
	private final Point3f ahead = new Point3f();
	private final Point3f myup = new Point3f();
	private final Point3f mTmpPoint = new Point3f();
	private final Vector3f v1 = new Vector3f();
	private final Vector3f v2 = new Vector3f();
	private final Vector3f v3 = new Vector3f();

	private AIOpponent mOwner = null;
	private Actor mVictim = null;
	private float mGunTemperature = 0f;
	private float mBoredTimer = 0f;
	private float mSpeed = 0f;

	protected long mEscapeTime = 0;

	// Starts at the 5 s mark, so that an escape begins with a new escape point.
	protected long mChangeTime = 5000;

	protected TerrainData mTerrainData;
	
	//Trgs
	protected int mCurrentTrg = 0;
	protected Point3f[] mTrgs;
	
	//test
	private static final boolean TEST = false;
	
	//visual help trg. 
	protected TransformGroup mTG;
	
	private PlaneController mController = null;

	public OppDebugMotion(SimpleFlightMotionDesc desc) {
		mAction = I_FOLLOWMAINTRG;
		mBoredTimer = (float) (Math.random() * MAX_BORING_TIME);
		mSpeed = desc.mVmin * 1000f;
	}

	/**
	 * Sets the controller for steering.
	 */
	public void setController(PlaneController controller) {
		mController = controller;
	}

	public void setOwner(AIOpponent opp) {
		mOwner = opp;
	}

	/**
	 * Terrain given. Init route.
	 * 
	 * @param ter
	 */
	public void setTerrain(TerrainData ter) {
		mTerrainData = ter;
		initRoute();
	}

	/**
	 * Create route for this opponent.
	 */
	protected void initRoute() {
		createRoute(10);
		// select start trg randomly
		mCurrentTrg = (int) (Math.random() * mTrgs.length);
		// Guards against Math.random() times length rounding up to length, which would index past
		// the array.
		mCurrentTrg = Math.min(mCurrentTrg, mTrgs.length - 1);
	}

	protected void createRoute(int nbrTrgs) {
		int gridSize = 20;
		int gridMax = gridSize / 2 - 1;
		int bord = gridSize / 4;
		double stepX = mTerrainData.getWidth() / gridSize;
		double stepZ = mTerrainData.getDepth() / gridSize;

		mTrgs = new Point3f[nbrTrgs];
		int x = (int) (Math.random() * gridMax);
		int z = (int) (Math.random() * gridMax);
		// Starts below gridMax, then each step adds between 1 and gridMax-1 and wraps by
		// subtracting gridMax, so x and z stay within 0..gridMax and successive targets differ.
		for (int i = 0; i < nbrTrgs; i++) {
			x += (int) (Math.random() * (gridMax - 1)) + 1;
			z += (int) (Math.random() * (gridMax - 1)) + 1;

			if (x > gridMax)
				x -= gridMax;
			if (z > gridMax)
				z -= gridMax;

			// Cells are offset by bord (a quarter of the grid), so targets stay away from the
			// terrain edges; with gridSize 20, x2 falls in cells 5..14 plus a random fraction of
			// one cell.
			double x2 = (x + bord) * stepX + Math.random() * stepX;
			double z2 = (z + bord) * stepZ + Math.random() * stepZ;
			double height = mTerrainData.getHeight((float) x2, (float) z2)
					+ 250f;

			mTrgs[i] = new Point3f((float) x2, (float) height, (float) z2);
		}
	}

	public int move(LocationData loc, long timestamp, float deltat) {
		// deltat arrives in ms
		final float deltatMs = deltat;

		// Speeds below are per second, so deltat must be converted before any angle is computed;
		// deltatMs is kept for the millisecond timers.
		deltat /= 1000f;

		// Weapons are switched off every tick and only re-enabled by shootAt, so firing stops as
		// soon as the plane is off aim.
		if(mOwner!=null)
			mOwner.setWeaponState(false, false);

		Matrix4f m = loc.position();

		pos.set(0f, 0f, 0f);
		ahead.set(0f, 0f, -200f);
		myup.set(0f, 1f, 0f);

		m.transform(pos);
		m.transform(ahead);
		m.transform(myup);

		// A null target means attackEnemy just popped back to an earlier action; the plane then
		// skips this tick without moving.
		Point3f trg_p = getTarget(pos, ahead, (long) deltatMs);// in
																		// ms
		
		if(trg_p==null)
			return 0;

		mTmpPoint.set(trg_p);
		
		
		
		//how to turn towards trg.
		mTmpPoint.sub(pos);
		mTransformMatrix.set(m);
		// Transposing the rotation part inverts it, bringing the target vector into the plane's
		// local frame; this relies on the matrix being a pure rotation with no scale.
		mTransformMatrix.transpose();
		
		mTransformMatrix.transform(mTmpPoint);//vector to trg
		
		v1.set(0f,0f,-1f);//forward vector
		v2.set(0f,1f,0f);//up vector
		v3.set(mTmpPoint.x,mTmpPoint.y,0f);//vector to trg projected onto the local x/y plane
		float banking = v2.angle(v3);//banking
		// v3 is reused in place, so each angle depends on the components left by the previous
		// step; reorder with care.
		v3.y=0f;
		v3.z=mTmpPoint.z;
		float azimuth = v1.angle(v3);//azimuth
		v3.x=0f;
		v3.y=mTmpPoint.y;
		float elevation = v1.angle(v3);//elevation
		
		//set n.v to trg, current position and forward to same point.
		v1.set(trg_p.x-pos.x,trg_p.y-pos.y,trg_p.z-pos.z);
		v2.set(ahead.x-pos.x,ahead.y-pos.y,ahead.z-pos.z);
		
		float ang = v2.angle(v1);
		
		
		// Turn only while the nose is more than about 0.01 rad off target; otherwise level the
		// wings and, when attacking, try to fire.
		if (ang>0.01) {//"tolerance angle"

			//pitchaccel,yawaccel,rollaccel
			int action = getAction(mTmpPoint, elevation, azimuth, banking);
			mRotMatrix.setIdentity();
			switch (action) {
			case PITCH:
				float angl;
				if (mTmpPoint.y<=0f) {
					// Each angle is capped at what the rate allows this tick, so the plane never
					// overshoots the target direction in one step.
					angl = -Math.min(elevation, PITCHSPEED / 2f * deltat);//pitch down at half speed
				} else {
					angl = Math.min(elevation, PITCHSPEED * deltat);					
				}				
				mRotMatrix.rotX(angl);
				break;
			case YAW:
				angl = Math.min(azimuth, YAWSPEED * deltat);
				if (mTmpPoint.x>=0f)
					angl = -angl;
				mRotMatrix.rotY(angl);
				break;
			case ROLL:
				angl = Math.min(banking, ROLLSPEED * deltat);
				if (mTmpPoint.x>=0f)
					angl = -angl;
				mRotMatrix.rotZ(angl);
				break;
			default:
				break;
			}
			
			m.mul(mRotMatrix);
			
			
		} else {
				
			if (mAction.equals(I_ATTACK) && mVictim!=null) {
				shootAt(pos, trg_p, deltatMs);
			}

			// roll towards y=pos.y.
			// vector to trg point
			v2.set(0f,-1f,0f);// following gravity
			// Two cross products give v2, the direction perpendicular to the line of flight that
			// points most nearly up, which is used as the wanted "up" for the roll.
			v3.cross(v2, v1);
			v2.cross(v3, v1);
			
			// vector to myup
			v1.set(myup.x - pos.x,myup.y - pos.y, myup.z - pos.z);

			ang = v2.angle(v1);
			if (ang>0.01) {//roll accuracy

				//Now roll
				
				float angle2 = v1.angle(v3);
				float ang2 = 0f;
				// Past PI/2 the roll direction is chosen from the angle to the side vector v3, so
				// the plane rolls the shorter way round instead of the long way.
				if (ang > Math.PI / 2) {
					// roll to direction with largest angle to
					// direction towards pos when turning over PI/2				
					if (angle2 > Math.PI / 2)
						ang2 = -Math.min(ang, ROLLSPEED * deltat);
					else
						ang2 = Math.min(ang, ROLLSPEED * deltat);					
				} else if (angle2 > Math.PI / 2)
					ang2 = -Math.min(ang, ROLLSPEED * deltat);
				else
					ang2 = Math.min(ang, ROLLSPEED * deltat);				
				mRotMatrix.setIdentity();
				mRotMatrix.rotZ(ang2);
				
				
				
				m.mul(mRotMatrix);
			}			
		}

		//speed notice only z having sin/cos
		mTransformMatrix.setIdentity();
		// The plane always flies straight ahead along local -z at a constant mSpeed; only its
		// orientation is steered.
		v1.set(0f, 0f, -mSpeed * deltat);
		mTransformMatrix.setTranslation(v1);
		m.mul(mTransformMatrix);

		// Compute velocity by rotating the static forward offset
		v1.scale(0.001f / deltat);
		m.transform(v1);

		loc.velocity().set(v1);

		loc.setTimeStamp(timestamp);

		return POSITION | VELOCITY;
	}

	/**
	 * Which action would be most efficient to reach the trg.
	 * x - pitch
	 * y - yaw
	 * z - roll
	 * Actually just simulating more or less what a real pilot would do. Just a "heuristics".
	 * 
	 * @param targetVec
	 * @param elev
	 * @param azim
	 * @param bank
	 * @return
	 */
	private int getAction(Point3f targetVec, float elev, float azim, float bank) {

		// A bank angle near zero means the target is straight above or below in the local frame,
		// so only pitch makes progress.
		if(bank>0.01f){
			// Target is below and almost behind the roll axis (bank near PI), so pitching down
			// directly beats rolling over first.
			if (targetVec.y<0f && elev<Math.PI/10 && bank>2.9)
				return PITCH;

			if (elev<0.05 && azim<0.025)
				return YAW;
			
			return ROLL;
		}		
		return PITCH;//if upside down
	}

	private void shootAt(Point3f pos, Point3f trg_p, float deltat) {

		float xx = (trg_p.x - pos.x);
		float yy = (trg_p.y - pos.y);
		float zz = (trg_p.z - pos.z);
		float dist_sq = xx * xx + yy * yy + zz * zz;

		if (dist_sq < MAXFIRE_SQRDIST) {
			mOwner.setWeaponState(true, Math.random() < ACCURACY);
		} else
			mOwner.setWeaponState(false, false);
	}

	protected Point3f getTarget(Point3f pos, Point3f aheadvec, long timediff) {

		float groundHeight_ahead = mTerrainData.getHeight(aheadvec.x,
				aheadvec.z);
		float groundHeight_pos = mTerrainData.getHeight(pos.x, pos.z);

		// Too close to the ground below or ahead: the current action is pushed so that
		// getFlightHeight can pop it back once clear; the extra check stops the stack growing
		// while climbing.
		if ((aheadvec.y - groundHeight_ahead < 50f || pos.y
				- groundHeight_pos < 50f)
				&& !mAction.equals(I_GETFLIGHTHEIGHT)) {
			// too close to ground or water so flight higher
			mActionStack.push(mAction);
			mAction = I_GETFLIGHTHEIGHT;
		}

		// Cruising only: the boredom timer triggers an attack; the route action is pushed so it
		// resumes once the victim is gone.
		if (mAction.equals(I_FOLLOWMAINTRG)) {
			if (updateBoringTimer(timediff)) {
				mActionStack.push(mAction);
				mAction = I_ATTACK;
			}
		}

		switch (mAction) {
		case FOLLOWMAINTRG:
			return followMainTrg(pos, aheadvec, groundHeight_ahead, timediff);
		case GETFLIGHTHEIGHT:
			return getFlightHeight(pos, aheadvec, groundHeight_pos,
					groundHeight_ahead);
		case ESCAPE:
			mChangeTime += timediff;
			mEscapeTime += timediff;
			return getEscapePoint(pos, aheadvec, groundHeight_pos,
					groundHeight_ahead);
		case ATTACK:
			return attackEnemy(pos);
		}

		return null;
	}

	/**
	 * trg is enemy. Check if he is close enough to escape.
	 * 
	 * @param pos
	 * @return
	 */
	protected Point3f attackEnemy(Point3f pos) {

		if (mVictim == null) {
			// select random target, if any available
			mVictim = OpponentManager.getInstance().getRandomOpponent(mOwner);
		}

		if (mVictim == null || mVictim.getVehicle() == null
				|| mVictim.getVehicle().getDamage() >= 100) {
			// No victim or enemy is destroyed. Return to previous action.
			mAction = (Integer) mActionStack.pop();
			mVictim = null;
			return null;
		}

		// trg pos
		// ==========
		Matrix4f m = mVictim.getVehicle().getLocationData().position();

		mTmpTrg.set(0f, 0f, 0f);

		m.transform(mTmpTrg);

		// ====

		float xx = (mTmpTrg.x - pos.x);
		float yy = (mTmpTrg.y - pos.y);
		float zz = (mTmpTrg.z - pos.z);
		float dist_sq = xx * xx + yy * yy + zz * zz;

		// Closer than 50 units, break off; ATTACK is pushed so the attack resumes when the escape
		// times out.
		if (dist_sq < MINATTACK_SQRDIST) {
			// trg is too close.
			// resume attacking after escaping
			mActionStack.push(I_ATTACK);
			mAction = I_ESCAPE;
		}

		return mTmpTrg;
	}

	protected boolean updateBoringTimer(long difftime) {
		mBoredTimer -= difftime;

		if (mBoredTimer < 0) {
			// restart timer
			mBoredTimer = 5000f + (float) (Math.random() * MAX_BORING_TIME);
			return true;// Time to get some action
		}
		return false;// keep going as planed
	}

	protected Point3f followMainTrg(Point3f pos, Point3f aheadvec,
			float ahead_ground, float timediff) {

		// Within 100 units of a waypoint, advance to the next one, wrapping around to the start of
		// the route.
		if (mTrgs[mCurrentTrg].distance(pos) < 100f) {
			// get new trg
			updateRouteTarget();
		}

		mTrgs[mCurrentTrg].get(mTmpTrg);

		// Keeps the current altitude rather than diving toward a waypoint lying below the terrain
		// clearance margin.
		if (mTmpTrg.y < ahead_ground + 50f) {
			// if trg is, for some reason, to low right now. Use same height for
			// now.
			mTmpTrg.y = pos.y;
		}

		return mTmpTrg;
	}

	protected void updateRouteTarget() {
		mCurrentTrg++;
		if (mCurrentTrg == mTrgs.length)
			mCurrentTrg = 0;
	}

	protected Point3f getFlightHeight(Point3f pos, Point3f aheadvec,
			float pos_ground_height, float ahead_ground_height) {

		float diff_pos_ground_height = pos.y - pos_ground_height;
		float diff_ahead_ground_height = aheadvec.y - ahead_ground_height;

		// Ground clearance must rise above 100 before the climb ends, against 50 to start it, so
		// the plane doesn't flicker between modes.
		if (diff_pos_ground_height > 100f && diff_ahead_ground_height > 100f) {
			// ok again
			mAction = (Integer) mActionStack.pop();
			return aheadvec;
		}

		// Climbs toward 120 units above the higher of the two ground samples.
		float newHeight = Math
				.max(pos_ground_height, ahead_ground_height) + 120f;

		mTmpTrg.set(aheadvec.x, newHeight, aheadvec.z);

		return mTmpTrg;
	}

	protected Point3f getEscapePoint(Point3f pos, Point3f aheadvec,
			float pos_ground_height, float ahead_ground_height) {

		// After 20 s of escaping, pop the interrupted action and re-evaluate at once with zero
		// elapsed time. The timers are set back so the next escape lasts 20 s again and starts
		// with a new escape point.
		if (mEscapeTime > 20000) {
			// get back in control
			mEscapeTime = 0;
			mChangeTime = 5000;
			mAction = (Integer) mActionStack.pop();
			// Call itself recursive again but with current timestamp
			return getTarget(pos, aheadvec, 0);
		}

		// An escape point is held for up to 5 s unless it has already been reached.
		if (mChangeTime < 5000) {
			// Is trg still valid

			if (mEscTrg.distance(pos) > 100f)
				return mEscTrg;
		} else if (mChangeTime > 2500) {
			mChangeTime = 0;
		}

		// new trg position
		float dx = (float) (Math.random() * 1000f - 500f);
		// to avoid beeing near enemy player
		if (dx < 0.f)
			dx -= 50f;
		else
			dx += 50f;
		float dy = (float) (Math.random() * 100f);
		double dz = Math.random() * 1000f;

		// The new point lies 50 to 550 units to either side, within 500 along z, and 20 to 120
		// units above the ground ahead.
		mEscTrg.set(aheadvec.x + dx, ahead_ground_height + 20f + dy, (float) (aheadvec.z + dz - 500f));

		return mEscTrg;
	}

	public void ImHit() {
		// While climbing, ESCAPE is queued under the climb instead of interrupting it; the peek
		// check avoids stacking it twice.
		if (mAction.equals(I_GETFLIGHTHEIGHT)) {
			if (!mActionStack.peek().equals(I_ESCAPE))
				mActionStack.push(I_ESCAPE);
		} else if (!mAction.equals(I_ESCAPE)) {
			mActionStack.push(mAction);
			mAction = I_ESCAPE;
		} 
		// Each hit restarts the 20 s escape window.
		mEscapeTime = 0;
	}
	
	private void updateTargetSphere(Point3f tmpTrg){
		Transform3D trans = new Transform3D();
		trans.setTranslation(new Vector3f(tmpTrg.x,tmpTrg.y,tmpTrg.z));
		mTG.setTransform(trans);
	}
}
