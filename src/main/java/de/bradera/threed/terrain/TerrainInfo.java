/*
 * Holds the URLs of the height map and of the terrain, detail and water textures, along with
 * integer size factors and a quality divider for building a terrain. URLs that are never set stay
 * null, and each number defaults to 1.
 */
package de.bradera.threed.terrain;

import java.net.URL;

public class TerrainInfo 
{
	private URL     mURLHeightMap = null, 
					mURLTerrainTexture = null, 
					mURLDetailTexture = null, 
					mURLWaterTexture = null;
		
		private int mWidthFactor = 1,
		            mLengthFactor = 1,
					mHeightFactor = 1,
					mQualityDivider = 1;

		public void setHeightMap( URL aURLHeightMap ) {
			mURLHeightMap = aURLHeightMap;
		}
		public URL getHeightMap() {
			return mURLHeightMap;
		}		
		
		public void setTerrainTexture( URL aTerrainTexture ) {
			mURLTerrainTexture = aTerrainTexture;
		}
		public URL getTerrainTexture() {
			return mURLTerrainTexture;
		}		
		
		public void setDetailTexture( URL aDetailTexture ) {
			mURLDetailTexture = aDetailTexture;
		}
		public URL getDetailTexture() {
			return mURLDetailTexture;
		}		

		public void setWaterTexture( URL aWaterTexture ) {
			mURLWaterTexture = aWaterTexture;
		}
		public URL getWaterTexture() {
			return mURLWaterTexture;
		}		
		
		
		/**
		 * The factors come in x, y, z order: width, height, length.
		 */
		public void setSizeFactors( int aWidthFactor, int aHeightFactor, int aLengthFactor ) {
			mWidthFactor = aWidthFactor;
			mHeightFactor = aHeightFactor;
			mLengthFactor = aLengthFactor;
		}
		public int getWidthFactor() {
			return mWidthFactor;
		}
		public int getHeightFactor() {
			return mHeightFactor;
		}
		public int getLengthFactor() {
			return mLengthFactor;
		}
		
		
		/**
		 * TerrainGroup and SimpleHeightmap divide sizes and counts by this value, so it must be
		 * positive.
		 */
		public void setQualityDivider( int aQualityDivider ) {
			mQualityDivider = aQualityDivider;
		}
		public int getQualityDivider() {
			return mQualityDivider;
		}
		
}
