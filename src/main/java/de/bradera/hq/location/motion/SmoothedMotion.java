/*
 * Pulls the caller's LocationData gradually toward a privately held target instead of jumping to
 * it. Each move advances both the target and the caller's data with the base motion. It then
 * closes a fraction of the gap in position, orientation, velocity and spin, while acceleration and
 * turn are copied outright. setBaseData replaces the target.
 */
package de.bradera.hq.location.motion;

import de.bradera.hq.location.LocationData;
import de.bradera.util.QuatUtil;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class SmoothedMotion implements Motion {

	private final Motion mBaseMotion;
	
	private final LocationData mLocData = new LocationData();
	private final Vector3f mTmpTrans = new Vector3f();
	private final Vector3f mTmpVel = new Vector3f();
	private final Vector3f mDistance = new Vector3f();
	private final Quat4f mSrcOrientation = new Quat4f();
	private final Quat4f mDstOrientation = new Quat4f();
	private float mTimeTrans = 500;
	private float mTimeRot = 500;
	private boolean mLocDataChanged = true;
	
	public SmoothedMotion( Motion baseMotion ) {
		mBaseMotion = baseMotion;
	}
	
	public void setTranslationTimeConstant( float timeTrans ) {
		mTimeTrans = timeTrans;
	}

	public void setRotationTimeConstant( float timeRot ) {
		mTimeRot = timeRot;
	}
	
	public void setBaseData( LocationData locData ) {
		mLocData.set( locData );
		mLocDataChanged = true;
	}

	
	public int move( LocationData refData, long timeStampNano, float seconds ) {
		
		// With the default of 500, a step of 50 gives 0.1, closing a tenth of the gap. Any step of
		// 500 or more is capped at 1 and snaps to the target.
		float fracTrans = seconds / mTimeTrans;
		if( fracTrans > 1 ) fracTrans = 1;
		
		float fracRot = seconds / mTimeRot;
		if( fracRot > 1 ) fracRot = 1;
		
		// Phase 1: Shared state
		// Acceleration, Turn
		refData.acceleration().set( mLocData.acceleration() );
		refData.turn().set( mLocData.turn() );
		
		// Time step for the base data: since its time stamp after it was replaced
		float baseDT = seconds;
		if( mLocDataChanged ) {
			// Right after replacement, the target is advanced by the difference between now and
			// its own time stamp. Later calls use seconds.
			baseDT = timeStampNano - mLocData.getTimeStamp();
			mLocDataChanged = false;
		}
		// Move inhouse locationdata
		mBaseMotion.move( mLocData, timeStampNano, baseDT );
		// Move real locationdata
		int rc = mBaseMotion.move( refData, timeStampNano, seconds );
		
		
		// Phase 2: dampen
		// Position & Orientation		
		
		refData.position().get( mTmpTrans );
		// mDistance serves as scratch for target minus current, scaled by the fraction. For
		// example, current x 0, target x 10 and fraction 0.1 give x 1.
		mLocData.position().get( mDistance );
		mDistance.sub( mTmpTrans );
		mDistance.scale( fracTrans );
		mTmpTrans.add( mDistance );
		
		refData.position().get( mSrcOrientation );
		mLocData.position().get( mDstOrientation );
		QuatUtil.slerp( mDstOrientation, mSrcOrientation, 1.0f - fracRot );
		
		// Velocity, Spin
		refData.velocity().get( mTmpVel );
		mLocData.velocity().get( mDistance );
		mDistance.sub( mTmpVel );
		mDistance.scale( fracTrans );
		// Velocity and spin are blended in place, whereas position and orientation are written
		// back only in phase 3.
		refData.velocity().add( mDistance );
		
		refData.spin().get( mTmpVel );
		mLocData.spin().get( mDistance );
		mDistance.sub( mTmpVel );
		mDistance.scale( fracRot );
		refData.spin().add( mDistance );
		
		// Phase 3: Overwrite
		refData.position().setTranslation( mTmpTrans );
		refData.position().setRotation( mDstOrientation );
		
		return rc;
	}

}
