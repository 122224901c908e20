package com.fentanix.motion;

import de.bradera.hq.location.LocationData;
import de.bradera.hq.location.motion.Motion;
import de.bradera.threed.terrain.TerrainData;

import javax.vecmath.Matrix3f;
import javax.vecmath.Vector3f;

/**
 * TerrainCollision.<p>
 * 
 * Very easy collision detection.
 * Just works if navigation works correct. 
 * Say: Collision happens if the current position is under terrain.
 * 
 */
public class TerrainCollision implements Motion {

	/**
	 * Runs the wrapped motion first, then checks its result against the terrain.
	 */
	private final Motion mUndisturbed;
	private final TerrainData mTerrain;
	
	private final Vector3f mTmpTranslation = new Vector3f();
	
	/** has already crashed - don't move anymore - hard */
	private boolean mHasCrashed = false;
	
	private final Matrix3f mTmpTurnTowardsVel = new Matrix3f();
	private final Matrix3f mTmpTurnTowardsVel2 = new Matrix3f();
	
	public TerrainCollision(TerrainData t, Motion undisturbed) {
		mTerrain = t;
		mUndisturbed = undisturbed;
	}
	
	public void reset() {
		mHasCrashed = false;
	}
	
	/* (non-Javadoc)
	 * @see de.bradera.hq.location.motion.Motion#move(de.bradera.hq.location.LocationData, long, float)
	 */
	public int move(LocationData data, long currentTimeStamp, float deltaMillis) {
		int result = mUndisturbed.move(data, currentTimeStamp, deltaMillis);
		
		data.position().get(mTmpTranslation);
		// 2 units of clearance count as ground contact.
		final float terrainHeight = mTerrain.getHeight(mTmpTranslation.x, mTmpTranslation.z) + 2 ;
			
		if (terrainHeight > mTmpTranslation.y) {
			mHasCrashed = true;
		}
		
		
			
		
			
		// Once crashed, the position stays pinned to the ground with zero velocity on every call
		// until reset().
		if (mHasCrashed) {
			
			mTmpTranslation.y = terrainHeight;
			
			data.position().setTranslation(mTmpTranslation);
			
			data.velocity().set(0,0,0);
			data.setTimeStamp(currentTimeStamp);
			
			
			result |= POSITION | VELOCITY;
		}
		return result;
	}
	
	/**
	 * @return Returns the hasCrashed.
	 */
	public final boolean hasCrashed() {
		return mHasCrashed;
	}
}
