/*
 * Stand-in for the stop watch of com.evmelio.utilities, which no registry serves.
 */
package com.evmelio.utilities;

public class JWTimer {
	private long mStart;

	public void start() {
		mStart = System.currentTimeMillis();
	}

	/**
	 * Prints the time since start().
	 */
	public void stop() {
		System.out.println("Time: " + (System.currentTimeMillis() - mStart) + " ms");
	}
}
