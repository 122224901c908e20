/*
 * Tests whether a vector lies strictly inside an axis-aligned ellipsoid centred at the origin, by
 * summing squared component-to-semi-axis ratios. The array constructor keeps the caller's array,
 * so setDimension writes into it.
 */
package de.bradera.hq.location.motion;

public class HyperEllipse {
	private float[] mDimension;
	public HyperEllipse( int numDimensions ) {
		mDimension = new float[numDimensions];
	}
	public HyperEllipse( float[] dimension ) {
		mDimension = dimension;
	}
	public final int getDimensionCount() {
		return mDimension.length;
	}
	public final float getDimension( int num ) {
		return mDimension[num];
	}
	public final void setDimension( int num, float value ) {
		mDimension[num] = value;
	}
	public final boolean isInside( float[] vector ) {
		float value = 0;
		int numDims = getDimensionCount();
		for( int i = 0; i < numDims; i++ ) {
			float part = vector[i] / mDimension[i];
			value += part * part;
		}
		return value < 1;
	}
}
