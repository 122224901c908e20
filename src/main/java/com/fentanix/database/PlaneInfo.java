package com.fentanix.database;

import com.fentanix.motion.SimpleFlightMotionDesc;

import de.bradera.hq.identity.Identity;

/**
 * What the database knows of one plane type.
 */
public class PlaneInfo
{
	private final Identity mIdentity;
	private final String mModel;
	private final String mEngineSound;
	private final SimpleFlightMotionDesc mFlightMotionDesc;

	/**
	 * Only the database of this package makes these.
	 */
	PlaneInfo( Identity id, String model, String engineSound, SimpleFlightMotionDesc desc )
	{
		mIdentity = id;
		mModel = model;
		mEngineSound = engineSound;
		mFlightMotionDesc = desc;
	}

	/** @return the identity of the plane type */
	public final Identity getIdentity() { return mIdentity; }

	/** @return the model's file name */
	public final String getModel() { return mModel; }

	/** @return the engine sound's file name */
	public final String getEngineSound() { return mEngineSound; }

	public final SimpleFlightMotionDesc getFlightMotionDesc() { return mFlightMotionDesc; }
}
