package de.bradera.hq.location.motion;

import de.bradera.hq.location.LocationData;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Matrix3f;
import javax.vecmath.Vector3f;

/**
 * Simple physical motion model.
 * 
 * It takes the last known position orientation data and additionally
 * translates the avatar by velocity and acceleration and rotates
 * by spin.
 * 
 * Attention:
 * It will *change* the supplied reference of LocationData!
 */
public class EulerMotion implements Motion {
	
	// Earth gravity
	static final float sG = 9.8e-6f;
	
	private static final Vector3f G_EARTH = new Vector3f( 0, -sG, 0f );
	
	private final Vector3f mTmpDeltaVelocity = new Vector3f();
	private final Vector3f mTmpDeltaTranslation = new Vector3f();
	
	private final Matrix3f mTmpRot = new Matrix3f();
	private final Vector3f mTmpTrans = new Vector3f();
	private final AxisAngle4f mTmpSpinAxisAngle = new AxisAngle4f();
	private final Matrix3f mTmpSpinRotation = new Matrix3f();
			
	/**
	 * Numerically integrates rotation and translation
	 * into a new position and orientation.
	 * 
	 * Results:
	 * Inside the LocationData that has been supplied.
	 */
	public int move( LocationData data, long timeStampNanos, float seconds ) {
		// Flag 1 means position or orientation changed, 2 means velocity changed.
		int rc = 0;
		
		data.position().get( mTmpTrans );
		data.position().getRotationScale( mTmpRot );
		
		// euler integrate
		// v' = v + dt * a		
		// x' = x + dt * v + .5f * dt*dt * a
						
		// Position
		mTmpDeltaVelocity.scale( seconds, data.acceleration() );
		// The translation uses the velocity from before this step, as in x' = x + dt*v +
		// 0.5*dt*dt*a; e.g. dt 2, v 1, a 1 gives 4.
		mTmpDeltaTranslation.scale( seconds, data.velocity() );
		mTmpDeltaTranslation.scaleAdd( 0.5f * seconds * seconds, data.acceleration(), mTmpDeltaTranslation );
		mTmpTrans.add( mTmpDeltaTranslation );
		
		// Rotation
		mTmpSpinAxisAngle.set( data.spin(), seconds * ( data.spin().length() ) );
				
		mTmpSpinRotation.set( mTmpSpinAxisAngle );
		
		// The spin rotation is applied on the left, in world frame, after the existing
		// orientation.
		mTmpRot.mul( mTmpSpinRotation, mTmpRot );
		
		// Update into position and orientation
		data.position().set( mTmpRot, mTmpTrans, 1.0f );
		
		// Set new flags
		// TODO again: small rotations dont matter
		if( mTmpDeltaTranslation.lengthSquared() > 0 || mTmpSpinAxisAngle.angle != 0 ) {
			rc |= POSITION;
		}
		
		// Velocity is updated after the position step so the position used the old velocity.
		data.velocity().add( this.mTmpDeltaVelocity );
		
		// TODO again: small rotations dont matter
		if( mTmpDeltaTranslation.lengthSquared() > 0 || mTmpSpinAxisAngle.angle != 0 ) {
			rc |= POSITION;
		}
		if( this.mTmpDeltaVelocity.lengthSquared() > 0 ) {
			rc |= VELOCITY;
		}
		
		data.setTimeStamp( timeStampNanos );
		return rc;
	}
	
}
