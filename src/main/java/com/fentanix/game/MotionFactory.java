/*
 * Builds motion models for a vehicle type from the database's plane info. Only one instance may
 * exist: constructing a second throws, and theObject returns the stored instance, or null before
 * one is built. Each create method looks up PlaneInfo by the type's identity and wraps its flight
 * motion description in a different motion class. When the database has no entry, it returns null.
 */
package com.fentanix.game;

import com.fentanix.database.Database;
import com.fentanix.database.PlaneInfo;
import com.fentanix.motion.OppDebugMotion;
import com.fentanix.motion.SimpleFlightMotion;
import com.fentanix.motion.SimpleFlightMotionDesc;
import com.fentanix.motion.SimpleMotion;
import com.fentanix.types.Type;

public class MotionFactory
//========================
{
	private final Database mDB;
	/**
	 * Set once by the constructor; the shown code never clears it.
	 */
	private static MotionFactory sSingleton = null;
	
	public MotionFactory(Database db)
	//-------------------------------
	{
		// Building a second instance throws, so only the first construction takes effect.
		if (null != sSingleton)
			throw new RuntimeException("Double instantiation of MotionFactory");
		sSingleton=this;
		mDB = db;
	}
	
	public static final MotionFactory theObject() { 
		return sSingleton;
	}
	
	
	public final SimpleFlightMotion createSimpleFlightMotion(final Type t)
	//-------------------------------------------------------------------
	{
		final PlaneInfo info = mDB.getPlaneInfo( t.getIdentity() );
		if (null != info)
		{
			final SimpleFlightMotionDesc fmd = info.getFlightMotionDesc(); 
			return new SimpleFlightMotion( fmd );
		}
		else
			return null;
	}
	
	
	public final SimpleMotion createSimpleMotion(final Type t)
	//-------------------------------------------------------------------
	{
		final PlaneInfo info = mDB.getPlaneInfo( t.getIdentity() );
		if (null != info)
		{
			final SimpleFlightMotionDesc fmd = info.getFlightMotionDesc(); 
			return new SimpleMotion( fmd );
		}
		else
			return null;
	}

	public final OppDebugMotion createOppDebugMotion(final Type t)
	//-------------------------------------------------------------------
	{
		// Used by AIOpponent.createMotion for each new opponent vehicle.
		final PlaneInfo info = mDB.getPlaneInfo( t.getIdentity() );
		if (null != info)
		{
			final SimpleFlightMotionDesc fmd = info.getFlightMotionDesc(); 
			return new OppDebugMotion( fmd );
		}
		else
			return null;
	}

}
