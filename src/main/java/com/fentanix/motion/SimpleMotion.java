/*
 * Flies a vehicle over terrain toward random waypoints, each frame turning its position matrix a
 * bounded step toward a target and then moving it forward at constant speed. setTerrain must run
 * before move, because it builds the waypoint route that move reads through getTarget. getTarget
 * is a small state machine over mAction and mNextAction: follow waypoints, climb when terrain
 * clearance drops under 50, and escape sideways after ImHit. The chosen target drives roll and
 * pitch in move, which then writes the new velocity and timestamp into the LocationData.
 */
package com.fentanix.motion;

import de.bradera.hq.location.LocationData;
import de.bradera.hq.location.motion.Motion;
import de.bradera.threed.terrain.TerrainData;

import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

/**
 * Works well with the given terrain modell.
 *
 */
public class SimpleMotion implements Motion {

	TerrainData mTerrainData;
	
	Point3f trg; // hack TODO: remove
	
	private int mCurrentTrg = 0;
	
	private Point3f[] mTrgs;
	
	private int mMaxHeight = 150;
	
	private static final int FOLLOWMAINTRG = 1;
	private static final int GETFLIGHTHEIGHT = 2;
	private static final int ESCAPE = 3;
	private static final int NOTHING = -1;
	
	/**
	 * Current behaviour; mNextAction holds one deferred behaviour to resume once a climb finishes.
	 */
	private int mAction = FOLLOWMAINTRG;
	
	private int mNextAction = NOTHING;
	
	
	/**
	 * Turn-rate limits in radians per second: roll up to π (180° per second), pitch up to 45° per
	 * second.
	 */
	private final float ROLLSPEED = 3.1415927f;
	/**
	 * Forward speed in world units per second; the constructor sets it to mVmin times 1000, so
	 * mVmin is in units per millisecond.
	 */
	private float SPEED = 65.0f;
	private final float PITCHSPEED = (float) (45.0 * Math.PI / 180.0);
	
	/**
	 * Reused for every waypoint target, so a target returned by followMainTrg is overwritten on
	 * the next call.
	 */
	private final Point3f mTmpTrg = new Point3f();
	
	private Point3f mEscTrg = new Point3f();
	
	
	
	public SimpleMotion(SimpleFlightMotionDesc desc) {
		SPEED =  desc.mVmin * 1000;
	}

	public void setTerrain(TerrainData t) {
		mTerrainData = t;
		createRoute(10);
		
		// Starts at a random waypoint; Math.random() is below 1, so the index is already under the
		// length, and the min only guards the bound.
		mCurrentTrg = (int) (Math.random()*mTrgs.length);
		mCurrentTrg = Math.min(mCurrentTrg, mTrgs.length-1);

	}

	/** Erstelle Anzahl ZufallsWegpunkte flächendeckend, 
	 *   um das gesamte Terrain abzudecken */
	private void createRoute(int trgCount) {
		// The terrain is split into a 20 by 20 grid; with partHalf 9 and partQuarter 5, every
		// waypoint lands in grid columns and rows 6 to 14.
		int part = 20;
		
	
		int partHalf = (part/2)-1;
		int partQuarter = part/4;
		
		double chunkX = mTerrainData.getWidth() / part;
		double chunkZ = mTerrainData.getDepth() / part;
		
		// start x and z
		mTrgs = new Point3f[trgCount];
		int pX = (int) (Math.random()*partHalf);
		int pZ = (int) (Math.random()*partHalf);
		for (int i=0; i<trgCount; i++) {
			// generate a target
			pX += (int) (Math.random() * (partHalf-1)) + 1; // mindestens 1 hin
			pZ += (int) (Math.random() * (partHalf-1)) + 1;
			if (pX > partHalf ) pX -=partHalf;
			if (pZ > partHalf ) pZ -=partHalf;
			
			// Cell offset plus a random spot inside the cell: a width of 2000 gives chunkX 100,
			// and pX 3 yields x in [800, 900).
			double x = (pX+partQuarter) * chunkX + Math.random()*chunkX;
			double z = (pZ+partQuarter) * chunkZ + Math.random()*chunkZ;
			// Waypoints sit 250 above the terrain under them.
			double y = mTerrainData.getHeight((float) x,(float) z) + 250;
			mTrgs[i] = new Point3f((float) x,(float) y,(float) z);
		}
		
	}

	/* (non-Javadoc)
	 * @see de.bradera.hq.location.motion.Motion#move(de.bradera.hq.location.LocationData, long, float)
	 */
	public int move(LocationData data, long timeStamp, float deltaMillis) {
		float deltaSecs = deltaMillis/1000.0f;
		Matrix4f pos = data.position();
		// Local reference points are the origin, a point 200 ahead along -Z, one unit right and
		// one unit up; once transformed, they give the world position and the axes.
		Point3f p1 = new Point3f(0,0,0);
		Point3f p2 = new Point3f(0,0,-200);
		Point3f p3 = new Point3f(1,0,0);
		Point3f p4 = new Point3f(0,1,0);
		
		pos.transform(p1);
		pos.transform(p2);
		pos.transform(p4);
		pos.transform(p3);
		
		trg = getTarget(p1, p2); // hack

		
		

		Vector3f dirAhead = new Vector3f(p2.x - p1.x, p2.y-p1.y, p2.z-p1.z);
		Vector3f dirTrg = new Vector3f(trg.x -p1.x, trg.y-p1.y, trg.z-p1.z);
		Vector3f dirUp = new Vector3f (p4.x - p1.x, p4.y-p1.y, p4.z-p1.z);
		Vector3f dirRight = new Vector3f (p3.x - p1.x, p3.y-p1.y, p3.z-p1.z);
				
		
		// The angle between heading and target direction is always 0 to π, so the turn side has to
		// come from the cross product below.
		float incAngle = dirTrg.angle(dirAhead); // vorzeichenabhänig? nein!
		
		boolean rotZ = true;
		float angle = 0;

		// der angle ist imemr >=0
		
		Vector3f normalV = new Vector3f();
		normalV.cross(dirAhead, dirTrg); // linke oder rechte dreh seite?
		normalV.normalize();

		Matrix4f incMat = new Matrix4f();
		// Above 0.01 rad the heading and the target are far enough apart for the cross product to
		// give a usable turn axis.
		if (incAngle > 0.01) { 
			// rotate for final yaw

			angle = dirRight.angle(normalV);
			if (angle > (Math.PI/2) ) {
				if (incAngle < (Math.PI/4)) { angle = (float) Math.PI - angle; rotZ = false; }
			}
			
			float upAngle = dirUp.angle(normalV);

			if (angle > 0.05f ) {
				// A roll that turns the right wing up turns the left wing down, so the sign flips
				// when the left axis is aligned.
				if ((upAngle <= (Math.PI /2)) == rotZ) {
					// Per-frame limit: at 20 ms per frame, roll is capped at π times 0.02, about
					// 0.063 rad.
					angle = Math.min(angle, ROLLSPEED * deltaSecs); // maximal roll
				} else {
					angle = -Math.min(angle, ROLLSPEED * deltaSecs); // maximal roll - !!!
				}
				incMat.setIdentity();
				incMat.rotZ(angle);
				pos.mul(incMat);
				
			} else {
				// The wings are aligned, so pitch about local X toward the target, capped at 45°
				// per second, for example 0.0157 rad per 20 ms frame.
				angle = Math.min(incAngle,PITCHSPEED * deltaSecs); // maximal roll and yaw
				incMat.setIdentity();
				
				
				
				if (rotZ) {
					incMat.rotX(angle);
				} else {
					incMat.rotX(-angle);
				}
				pos.mul(incMat);
			}
		} else {
			/* hack fuer pitch */

			// rotate yaw to point to target orientation
			incMat.setIdentity();
			// The heading is on target: rotating the target direction about world Y and crossing
			// the two gives a vertical axis (world up for a horizontal direction), and rolling
			// until the up axis matches it levels the wings.
			incMat.rotY(0.1f); // 6 grad
			Vector3f dirTrg2 = new Vector3f();
			incMat.transform(dirTrg,dirTrg2);
			
			normalV.cross(dirTrg, dirTrg2);
			normalV.normalize();

			float angleUp = dirUp.angle(normalV);
			float angleRight = dirRight.angle(normalV);


			if (angleUp > 0.05) {
				float pitchAngle = 0;
				// The roll sign depends on which side of the vertical the up axis leans, read from
				// the angle to the right axis.
				if (angleUp <= (Math.PI/2)) {
					if (angleRight >= (Math.PI/2)) {
						pitchAngle = Math.min(angleUp, ROLLSPEED * deltaSecs); // maximal roll
					} else {
						pitchAngle = -Math.min(angleUp, ROLLSPEED * deltaSecs); // maximal roll
					}
				} else {
					if (angleRight < (Math.PI/2)) {
						pitchAngle = -Math.min(angleUp, ROLLSPEED * deltaSecs); // maximal roll
					} else {
						pitchAngle = Math.min(angleUp, ROLLSPEED * deltaSecs); // maximal roll
					}
				}
				incMat.setIdentity();
				incMat.rotZ(pitchAngle);
				pos.mul(incMat);
			}

			/* end pitch hack */
		}

		Matrix4f trlMat = new Matrix4f();
		trlMat.setIdentity();
		// Multiplying on the right applies the translation in the vehicle's own frame, so it moves
		// along its current nose direction.
		Vector3f translation = new Vector3f(0,0,-SPEED * deltaSecs);
		trlMat.setTranslation(translation);
		pos.mul(trlMat);
		// Scales the per-frame step to a per-millisecond value (SPEED divided by 1000), and the
		// vector transform rotates it into world axes without translating it.
		translation.scale(0.001f / deltaSecs);
		pos.transform(translation);
		data.velocity().set(translation);
		data.setTimeStamp(timeStamp);
			
		return POSITION | VELOCITY;
	}

	
	
	///
	/// intelligenz
	///

	private Point3f getTarget(Point3f pos, Point3f aheadPos) {
		
		float aheadHeight = mTerrainData.getHeight(aheadPos.x, aheadPos.z);
		float posHeight = mTerrainData.getHeight(pos.x, pos.z);
		
		// Less than 50 of clearance at the vehicle or at the point ahead forces a climb; an escape
		// in progress is queued to resume afterwards.
		if ( aheadPos.y-aheadHeight < 50 || pos.y-posHeight < 50 ) {
			if ( mAction == ESCAPE  ) {
				mNextAction = ESCAPE;
			}
			mAction = GETFLIGHTHEIGHT;
		}
		
		switch (mAction) {
		case (FOLLOWMAINTRG):
			return followMainTrg(pos, aheadPos, aheadHeight);
		case (GETFLIGHTHEIGHT): 
			return getFlightHeight(pos, aheadPos, posHeight, aheadHeight);
		case (ESCAPE):
			return getEscapePoint(pos, aheadPos, posHeight, aheadHeight);
		}
		// Reached only if mAction holds none of the three handled values.
		return null;
	}

	private Point3f followMainTrg(Point3f pos, Point3f aheadPos,
			float aheadHeight) {
		// else follow main target
		if (mTrgs[mCurrentTrg].distance(pos) < 100) {
			// Within 100 of the waypoint, advance to the next one, wrapping to the first after the
			// last.
			mCurrentTrg += 1;
			if (mCurrentTrg == mTrgs.length) {
				mCurrentTrg = 0;
			}
		}

		mTrgs[mCurrentTrg].get(mTmpTrg);
		// A waypoint less than 50 above the terrain ahead keeps the current altitude instead of
		// diving.
		if  (mTmpTrg.y < aheadHeight+50)  mTmpTrg.y = pos.y; // nicht flog böcke einbauen
		
		return mTmpTrg;
	}
	
	public Point3f getFlightHeight(Point3f pos, Point3f aheadPos,
			float posHeight, float aheadHeight) {
		// zu nah am hindernis.
		float posFlightHeight = pos.y - posHeight;
		float aheadFlightHeight = aheadPos.y - aheadHeight;
		// Climbing ends only at more than 100 of clearance at both points, well above the 50 that
		// started it, so the state does not flip every frame.
		if (posFlightHeight > 100 && aheadFlightHeight > 100) {
			// genug abgestiegen
			if (mNextAction == NOTHING) {
				mAction = FOLLOWMAINTRG;	
			} else {
				mAction = mNextAction;
				mNextAction = NOTHING;
			}
			
			// Aiming at the point ahead keeps the vehicle flying straight for this frame.
			return aheadPos;
		}
		
		// go up
		return new Point3f(aheadPos.x, Math.max(posHeight, aheadHeight) + 120 ,aheadPos.z);
	}
	
	public Point3f getEscapePoint(Point3f pos, Point3f aheadPos,
			float posHeight, float aheadHeight) {
		
		if ( mEscTrg != null ) {
			// Within 100 of the escape point, resume following waypoints and pick a target through
			// getTarget again.
			if ( mEscTrg.distance(pos) < 100 ) {
				mAction = FOLLOWMAINTRG;
				// recompute target
				return getTarget(pos, aheadPos);
			}
			return mEscTrg;
		}
		
		// random sideways offset of at least 50
		float xOff = (float) ((Math.random()*200) - 100);
		// Pushes the random offset of ±100 out by 50, giving a sideways x offset between 50 and
		// 150 either way; the height is 50 to 150 above the terrain ahead.
		if ( xOff < 0 ) {
			xOff -= 50;
		} else {
			xOff += 50;
		}
		
		mEscTrg = new Point3f(aheadPos.x + xOff, aheadHeight + 50+ (float) (Math.random()*100), (float) ((aheadPos.z + Math.random() *50)) );
		return mEscTrg;
	}


	public void ImHit() {
		// Clearing the point makes the next getEscapePoint call build a new one; during a climb
		// the escape is deferred until clearance recovers.
		mEscTrg = null;
		
		if (mAction == GETFLIGHTHEIGHT) 
			mNextAction = ESCAPE;
		else 
			mAction = ESCAPE;
		
	}
	
}
