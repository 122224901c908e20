/*
 * Holds the mass, power, speed limits, steering gains and damping rates that drive the flight
 * motion models, which read these package-private fields directly.
 */
package com.fentanix.motion;

public class SimpleFlightMotionDesc {

	/**
	 * Gravity in the motion's units; lift coefficient is mM*sG/mVmin, so at speed mVmin lift
	 * acceleration equals sG and cancels gravity.
	 */
	static final float sG = 0.0000098f;
	
	float mM;			// kg
	float mKpower;		// milliNt/Hz
	float mVmax;		// m/s	
	/**
	 * The debug opponent also flies at the constant speed mVmin*1000, which is 40 with the
	 * defaults.
	 */
	float mVmin;
	
	float mKpitch;
	float mKroll;
	float mKyaw;

	// Steering dampening coefficient. 1/meter.
	float mKdsteering;

	// Structural constants:
	float mKdamppitch;	// 1/ms
	float mKdampyaw;
	float mKdamproll;

	public SimpleFlightMotionDesc() {
		setDefault();
	}

	/**
	 * Roll damping comes before yaw damping here, unlike the field order.
	 */
	public SimpleFlightMotionDesc(float m,
			                      float kpower,
			                      float vmax,
								  float vmin,
								  float kpitch,
								  float kroll,
								  float kyaw,
								  float kdsteering,
								  float kdamppitch,
								  float kdamproll,
								  float kdampyaw) {
		mM = m;
		mKpower = kpower;
		mVmax= vmax;
		mVmin= vmin;
		mKpitch = kpitch;
		mKroll = kroll;
		mKyaw = kyaw;
		mKdsteering = kdsteering;
		mKdamppitch = kdamppitch;
		mKdampyaw = kdampyaw;
		mKdamproll = kdamproll;
	}

	
	void setDefault()
	{
		mM = 800;
		mKpower = 0.003f;
		mVmax= 0.150f;
		mVmin= 0.040f;
		mKpitch = 0.3f;
		mKroll = 1.0f;
		mKyaw = 0.1f;
		mKdsteering = 0.25f;
		mKdamppitch = 0.005f;
		mKdampyaw = 0.003f;
		mKdamproll = 0.005f; 
	}
}
