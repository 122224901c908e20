/*
 * Terrain queried by float x/z position for heights and horizontal extent.
 */
package de.bradera.threed.terrain;

public interface TerrainData 
{
	float getHeight ( float aX, float aZ );
	float getMaxHeight ( float aX, float aZ );
	float getWidth ();
	float getDepth ();
}
