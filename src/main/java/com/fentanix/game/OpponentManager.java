/*
 * A singleton, created on first use, that tracks opponents available to hand out. AIOpponent
 * registers when it gets a vehicle and unregisters when it crashes. getRandomOpponent picks one at
 * random and records it in an out list. It stops handing out once more than 10 are out.
 */
package com.fentanix.game;

import java.util.ArrayList;

public class OpponentManager 
{
	private static OpponentManager mSingleton = null;
	
	private final ArrayList mOpponents = new ArrayList();
	private final ArrayList mOpponentsOut = new ArrayList();
	
	private OpponentManager() {}
	public static OpponentManager getInstance()
	{
		if (mSingleton == null)
			mSingleton = new OpponentManager();
		return mSingleton;
	}
	
	public void registerOpponent(Actor a)
	{
		// No duplicate check; unregister removes one occurrence per list.
		mOpponents.add(a);		
	}
	
	public void unregisterOpponent(Actor a)
	{
		final int idx = mOpponents.indexOf(a);
		if (idx != -1)
			mOpponents.remove( idx );
		final int oidx = mOpponentsOut.indexOf(a);
		if (oidx != -1)
			mOpponentsOut.remove( oidx );
	}

	public Actor getRandomOpponent(Object requestedBy)
	//------------------------------------------------
	{
		// The test is > 10, so up to 11 opponents can be out.
		if (mOpponentsOut.size() > 10 )
			return null;
		
		if (mOpponents.size() == 0)
			return null;
		
		// Uniform index. Example: size 4 and random 0.8 give index 3.
		final int idx = (int)(Math.random() * mOpponents.size() );
		final Object opp = mOpponents.get(idx);
		// Picking the requester itself returns null rather than trying again.
		if ( opp.equals(requestedBy))
			return null;
		
		if ( mOpponentsOut.indexOf(opp) == -1 )
			mOpponentsOut.add(opp);
		
		return (Actor)opp;
	}
}
