/*
 * Extends TerrainInfo with tile counts along X and Z, defaulting to one each, and a water border
 * tile count defaulting to zero; the setters store their values without checks.
 */
package de.bradera.threed.terrain;

/**
 * TerrainInfo mit Anzahl der Tiles in X- und Z-Richtung sowie Wasserrand.
 */
public class TiledTerrainInfo extends TerrainInfo
{
  private int mXTiles = 1;
  private int mZTiles = 1;
  private int mWaterTiles = 0;

  public void setTileNumbers(int xTiles, int zTiles)
  {
    mXTiles = xTiles;
    mZTiles = zTiles;
  }

  public int getXTiles()
  {
    return mXTiles;
  }

  public int getZTiles()
  {
    return mZTiles;
  }


  public void setWaterBorder(int waterTiles)
  {
    mWaterTiles = waterTiles;
  }

  public int getWaterBorder()
  {
    return mWaterTiles;
  }
}
