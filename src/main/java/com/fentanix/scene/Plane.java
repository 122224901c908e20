/*
 * Plane vehicle whose setThrottle also scales the inherited engine sound's playback rate linearly,
 * from 0.3 at throttle 0 to 1.0 at throttle 1.
 */
package com.fentanix.scene;

import com.fentanix.types.Type;

import de.bradera.hq.identity.Identity;

/**
 * Plane.
 * 
 *
 */
public class Plane extends Vehicle {
	
	private float mThrottle = 1;
	
	public Plane (Scene mScene, Identity id, Type type) {
		super(mScene, id, type);
	}

	public void setThrottle(float throttle) {
		mThrottle = throttle;
		if ( mEngineSound != null && mEngineSound.getSound() != null) {
			mEngineSound.getSound().setRateScaleFactor(0.3f+throttle*0.7f);
		}
	}
}
