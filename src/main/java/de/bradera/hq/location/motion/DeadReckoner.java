/*
 * Filters incoming LocationData samples by comparing each one with a locally extrapolated
 * reference copy. eval first advances the reference through the supplied Motion to the sample's
 * time stamp. needsUpdate then measures the gap for each component against its own tolerance
 * HyperEllipse. If any component lies outside its ellipse, the whole sample replaces the reference
 * and eval returns ALL; otherwise it returns 0 and the sample is counted as discarded.
 */
package de.bradera.hq.location.motion;

import de.bradera.hq.location.LocationConstants;
import de.bradera.hq.location.LocationData;

import javax.vecmath.Matrix3f;
import javax.vecmath.Vector3f;

public class DeadReckoner {
	
	
	public DeadReckoner( Motion refMotion ) {
		this.mRefMotion = refMotion;
	}
	
	// Tolerances for the difference between the extrapolated and the supplied data
	final float[] POSELLIPSE = new float[] {
			4.0f, 4.0f, 4.0f,
			0.17f * 0.17f, 0.17f * 0.17f
	};
	float[] VELELLIPSE = new float[] {
			0.005f, 0.005f, 0.005f
	};
	float[] SPINELLIPSE = new float[] {
			0.003f, 0.003f, 0.003f
	};
	float[] ACCELLIPSE = new float[] {
			0.00005f, 0.00005f, 0.00005f
	};
	float[] TURNELLIPSE = new float[] {
			0.00003f, 0.00003f, 0.00003f
	};
	
	/**
	 * Rotating these unit axes by each orientation turns an orientation difference into plain
	 * vector differences.
	 */
	private static final Vector3f FORWARD = new Vector3f( 0.0f, 0.0f, -1.0f );
	private static final Vector3f RIGHT = new Vector3f( 1.0f, 0.0f, 0.0f );
	
	private final HyperEllipse mPosEllipse = new HyperEllipse( POSELLIPSE );
	private final HyperEllipse mVelEllipse = new HyperEllipse( VELELLIPSE );
	private final HyperEllipse mSpinEllipse = new HyperEllipse( SPINELLIPSE );
	private final HyperEllipse mAccEllipse = new HyperEllipse( ACCELLIPSE );
	private final HyperEllipse mTurnEllipse = new HyperEllipse( TURNELLIPSE );
	
	private final Motion mRefMotion;
	private final LocationData mRefData = new LocationData();
	private long mTimeStampLastUpdated = -1;
	private final long MIN_INTERVAL =  100;
	
	private long mTimeStampLastStats = -1;
	private int mPassed;
	private int mDiscarded;
	
	
	/**
	 * These scratch holders are reused on every call, so comparisons allocate nothing.
	 */
	private final knowndata mKnown = new knowndata();
	private final extradata mExtra = new extradata();
	private final comparedata mCmp = new comparedata();
	
	public int eval( LocationData data, long timeStamp, float seconds ) {
		int rc = 0;
		
		// The reference is advanced by the time elapsed since its own time stamp, so it is
		// compared against the prediction for the same instant.
		mRefMotion.move( mRefData, timeStamp, timeStamp - mRefData.getTimeStamp() );
		
		// Any nonzero mask copies every component, not only the ones that differ.
		if( needsUpdate( data ) != 0 ) {
			mRefData.set( data, LocationConstants.ALL );
			rc = LocationConstants.ALL;
			this.mTimeStampLastUpdated = timeStamp;
			mPassed++;
		} else {
			mDiscarded++;
		}
		// Time stamps are grouped into blocks of 10000 units; for example, 25000 and 29999 both
		// give 2, so stats are logged and reset once per block.
		long level = timeStamp / 10000; 
		if( level > mTimeStampLastStats ) {
			mTimeStampLastStats = level;
			Log.logger.fine( "Passed: " + mPassed + " discarded: " + mDiscarded + " ratio: " + ( (float) mPassed / ( mDiscarded + mPassed ) ) );
			mPassed = 0;
			mDiscarded = 0;
		}
		return rc;
	}

	private int needsUpdate( LocationData data ) {
		int rc = 0;
		
		// A copy is used because the subtractions below work in place and would otherwise corrupt
		// mRefData.
		mExtra.locdata.set( mRefData );
		mExtra.locdata.position().get( mExtra.trans );
		mExtra.locdata.position().getRotationScale( mExtra.rot );
		
		data.position().get( mKnown.trans );
		data.position().getRotationScale( mKnown.rot );
		
		mExtra.trans.sub( mKnown.trans );
		
		mExtra.rot.transform( FORWARD, mExtra.forward );
		mExtra.rot.transform( RIGHT, mExtra.right );
		
		mKnown.rot.transform( FORWARD, mKnown.forward );
		mKnown.rot.transform( RIGHT, mKnown.right );
		
		mExtra.forward.sub( mKnown.forward );
		mExtra.right.sub( mKnown.right );
		
		// For unit axes, this squared chord alone reaches the ellipse boundary when the axis
		// swings by a chord of 0.17, roughly 0.17 radians.
		float aF = mExtra.forward.lengthSquared();
		float aL = mExtra.right.lengthSquared();
		
		mCmp.pos[0] = mExtra.trans.x;
		mCmp.pos[1] = mExtra.trans.y;
		mCmp.pos[2] = mExtra.trans.z;
		
		mCmp.pos[3] = aF;
		mCmp.pos[4] = aL;
			
		// Each component is divided by its semi-axis and squared. An offset of (2,0,0) gives 0.25
		// and passes, while (4,0,0) gives exactly 1 and fails, because the test is strict.
		if( !mPosEllipse.isInside( mCmp.pos ) ) {
			rc |= LocationConstants.POSITION;
		}
		mExtra.locdata.velocity().sub( data.velocity() );
		mExtra.locdata.velocity().get( mCmp.vel );
		if( !mVelEllipse.isInside( mCmp.vel ) ) {
			rc |= LocationConstants.VELOCITY;
		}
		
		mExtra.locdata.spin().sub( data.spin() );
		mExtra.locdata.spin().get( mCmp.spin );
		if( !mSpinEllipse.isInside( mCmp.spin ) ) {
			rc |= LocationConstants.SPIN;
		}
		
		mExtra.locdata.acceleration().sub( data.acceleration() );
		mExtra.locdata.acceleration().get( mCmp.acc );
		if( !mAccEllipse.isInside( mCmp.acc ) ) {
			rc |= LocationConstants.ACCELERATION;
		}
		
		mExtra.locdata.turn().sub( data.turn() );
		mExtra.locdata.turn().get( mCmp.turn );
		if( !mTurnEllipse.isInside( mCmp.turn ) ) {
			rc |= LocationConstants.TURN;
		}		
		
		return rc;		
		
	}
	
	
	/**
	 * The arrays are sized from the tolerance arrays, so isInside reads exactly as many entries as
	 * each ellipse has.
	 */
	private final class comparedata {
		final float[] pos = new float[POSELLIPSE.length];
		final float[] vel = new float[VELELLIPSE.length];
		final float[] spin = new float[SPINELLIPSE.length];
		final float[] acc = new float[ACCELLIPSE.length];
		final float[] turn = new float[TURNELLIPSE.length];
	}
	
	private final class extradata {
		final LocationData locdata = new LocationData();
		final Matrix3f rot = new Matrix3f();
		final Vector3f trans = new Vector3f();
		final Vector3f forward = new Vector3f();
		final Vector3f right = new Vector3f();
	}
	
	private final class knowndata {
		final Matrix3f rot = new Matrix3f();
		final Vector3f trans = new Vector3f();
		final Vector3f forward = new Vector3f();
		final Vector3f right = new Vector3f();
	}
	
	
}
