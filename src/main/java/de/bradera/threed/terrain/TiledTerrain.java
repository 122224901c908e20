/*
 * Turns a heightmap into a grid of Java 3D tiles ringed by flat water, and answers height and ray
 * queries on the same triangle layout the tiles are drawn with. The constructor finds how many
 * heightmap samples each land tile spans, sets the water level just above the highest heightmap
 * edge sample, and stores each land tile's minimum and maximum height. Land tiles are built on
 * request as interleaved triangle strips, and border tiles as flat water quads. Height lookup and
 * ray casting split each grid cell along the same diagonal as the strips, and they share scratch
 * vectors held in fields. setTexture must be called before any tile is built.
 */
package de.bradera.threed.terrain;

import javax.media.j3d.GeometryArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TriangleStripArray;
import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector3f;

/**
 * Three unit systems meet here: raw heightmap samples, grid coordinates that include the water
 * border (grid x = cellSizeX * tile index), and world units (grid units times the width, length
 * and height factors).
 */
public class TiledTerrain
    implements TerrainData
{
    /**
     * Stays null until setTexture is called, and every tile builder dereferences it.
     */
    private TerrainTexture mTexture = null;
    /**
     * One entry per land tile, stored row by row over the land tiles only, in world height units;
     * mMaxHeights uses the same layout.
     */
    private int[] mMinHeights;
    private int[] mMaxHeights;
    /**
     * World height of the water plane; it is also the result for any query that falls on a border
     * tile.
     */
    private int mWaterHeight;
    /**
     * The second texture coordinate set advances by one for every DETAILTEXRATE grid steps, so at
     * 1 the detail texture repeats once per cell.
     */
    private final static int DETAILTEXRATE = 1;

    private final SimpleHeightmap mHeightMap;
    private final TiledTerrainInfo mInfo;
    private final int mWidth;
    private final int mLength;
    /**
     * Heightmap samples spanned by one tile along x.
     */
    private final int mCellSizeX;
    private final int mCellSizeZ;

    /**
     * World units between two neighbouring heightmap samples along x.
     */
    private final int mWidthFactor;
    private final int mLengthFactor;

    public TiledTerrain(SimpleHeightmap map, TiledTerrainInfo info)
    {
        mInfo = info;
        mWidthFactor = mInfo.getWidthFactor() *
            mInfo.getQualityDivider();
        mLengthFactor = mInfo.getLengthFactor() *
            mInfo.getQualityDivider();
        mHeightMap = map;

        mMinHeights = new int[mInfo.getXTiles() * mInfo.getZTiles()];
        mMaxHeights = new int[mInfo.getXTiles() * mInfo.getZTiles()];

        // Integer division, so only the land tiles share the heightmap: a 64-sample-wide map with
        // 6 x tiles and a border of 1 gives 64 / 4 = 16 samples per tile, and any remainder
        // samples are left out.
        mCellSizeX = mHeightMap.getWidth() /
            (mInfo.getXTiles() - 2*mInfo.getWaterBorder());
        mCellSizeZ = mHeightMap.getDepth() /
            (mInfo.getZTiles() - 2*mInfo.getWaterBorder());
        // Covers border tiles too: with 16 samples per tile, 6 tiles and a width factor of 4 (2
        // times a quality divider of 2), the terrain is 384 units wide.
        mWidth = mCellSizeX * mInfo.getXTiles() * mWidthFactor;
        mLength = mCellSizeZ * mInfo.getZTiles() * mLengthFactor;

        // Must run before fillMinMaxTileHeights, because the last land tile in each row and column
        // reads one sample past the heightmap, and getMapHeight answers that sample from
        // mWaterHeight.
        getMinWaterHeight();
        fillMinMaxTileHeights();
    }

    private void getMinWaterHeight()
    {
        final int width = mHeightMap.getWidth();
        final int length = mHeightMap.getDepth();
        // Starts at 0, so the water level never goes below 0 times the height factor plus 1.
        int waterLevel = 0; //highest edge height
        for (int i = 0; i < width; i++)
        {
            waterLevel = (int) Math.max(
                (int) Math.max(waterLevel, mHeightMap.getHeight(i, 0)),
                mHeightMap.getHeight(i, length - 1));
        }
        for (int i = 0; i < length; i++)
        {
            waterLevel = (int) Math.max(
                (int) Math.max(waterLevel, mHeightMap.getHeight(0, i)),
                mHeightMap.getHeight(width - 1, i));
        }
        // Scaled into world units, then raised by one unit so that the water sits just above every
        // edge sample.
        waterLevel *= mInfo.getHeightFactor();
        waterLevel++;
        mWaterHeight = waterLevel;
    }

    private void fillMinMaxTileHeights()
    {
        // Visits only land tiles; border tiles get their answer from mWaterHeight in the getters.
        for (int tz = mInfo.getWaterBorder(); 
             tz < mInfo.getZTiles() - mInfo.getWaterBorder(); tz++)
            for (int tx = mInfo.getWaterBorder(); 
                 tx < mInfo.getXTiles() - mInfo.getWaterBorder(); tx++)
            {
                int min = Integer.MAX_VALUE;
                int max = Integer.MIN_VALUE;
                int startx = mCellSizeX * tx;
                int startz = mCellSizeZ * tz;
                // endx is exclusive and endz inclusive, so both axes read cellSize + 1 samples,
                // taking in the edge each tile shares with its neighbour.
                int endx = startx + mCellSizeX + 1;
                int endz = startz + mCellSizeZ;
                for (int z = startz; z <= endz; z++)
                {
                    for (int x = startx; x < endx; x++)
                    {
                        float curHeight = getMapHeight(x,z);
                        curHeight *= mInfo.getHeightFactor();
                        min = (int)Math.min(min, curHeight);
                        max = (int)Math.max(max, curHeight);
                    }
                }
                // Row-major index over the land tiles alone: with 6 x tiles and a border of 1,
                // tile (2,3) lands at (3-1)*4 + (2-1) = 9.
                mMinHeights[(tz - mInfo.getWaterBorder())*
                            (mInfo.getXTiles() - 2 * mInfo.getWaterBorder()) + (tx - mInfo.getWaterBorder())] = min;
                mMaxHeights[(tz - mInfo.getWaterBorder())*
                            (mInfo.getXTiles() - 2 * mInfo.getWaterBorder()) + (tx - mInfo.getWaterBorder())] = max;
            }
    }


    public void setTexture(TerrainTexture tt)
    {
        mTexture = tt;
    }

    public float getDepth()
    {
        return mLength;
    }

    public float getWidth()
    {
        return mWidth;
    }

    public Shape3D getTile(final int x, final int z)
    {
        return getTileInterleaved(x, z);
    }

    /**
     * Builds one land tile as mCellSizeZ triangle strips, one per row of cells, in tile-local
     * coordinates, or returns a water quad for border tiles.
     */
    public Shape3D getTileInterleaved(final int tx, final int tz)
    {
        if(tx < 0 || tz < 0 || tx >= mInfo.getXTiles() ||
           tz >= mInfo.getZTiles())
            throw new ArrayIndexOutOfBoundsException("getTileInterleaved(" +
                                                     tx + ","+tz+
                                                     ") where width = "+
                                                     mInfo.getXTiles()+
                                                     " and length = "+
                                                     mInfo.getZTiles());

        // Border tiles get a flat quad at water height and no heightmap geometry.
        if(isWaterTile(tx, tz))
            return createWaterTile();

        // Each strip zigzags over one row of cells, taking two vertices per column: 16 cells
        // across give 34 vertices and 32 triangles.
        final int[] stripCount = new int[mCellSizeZ];
        //triangle strips, each row
        for(int i = 0;i < stripCount.length;i++)
            //=(2*squareszx)+2
            stripCount[i] = 2 * (mCellSizeX + 1);
        //texture coordinate set map for the two sets
        final int[] texCoordSetMap = new int[]{0, 1};  
        //=2 * (squareszx + 1) * squareszz
        final int vertexCount = 2 * (mCellSizeX + 1) * mCellSizeZ;
        // With INTERLEAVED, Java 3D expects each vertex's data in the order texture set 0, texture
        // set 1, normal, position, which the fill loop below follows.
        final int format = 
            GeometryArray.COORDINATES |
            GeometryArray.NORMALS |
            GeometryArray.TEXTURE_COORDINATE_2 |
            GeometryArray.BY_REFERENCE |
            GeometryArray.INTERLEAVED;
        final TriangleStripArray strips = new
            TriangleStripArray(vertexCount, format, 2,
                               texCoordSetMap, stripCount);
        // 10 components for every vertex
        final float coords[] = new float[10 * vertexCount];

        // Texture set 0 runs from 0 to 1 across a single tile.
        final float texScaleX = 1.0f/mCellSizeX;
        final float texScaleZ = 1.0f/mCellSizeZ;
        final float texTransX = 0f;
        final float texTransZ = 0f;

        int fsi = 0, i = 0;
        int scz = 0;
        // Start sample in grid coordinates, border included; getMapHeight subtracts the border.
        int xstart = mCellSizeX * tx;
        int zstart = mCellSizeZ * tz;
        int xend = xstart + mCellSizeX + 1;
        int zend = zstart + mCellSizeZ;

        float alpha = 0;

        Point3f triaPoint = new Point3f(0, 0, 0);
        float curHeight;
        mVec.set(0,1,0);
        for (int z = zstart; z < zend; z++)
        {
            for (int sx = 0, x = xstart; x < xend; x++, sx++)
            {
                // Texture set 0 for the upper vertex; v is flipped, so it falls from 1 at the
                // tile's first row to 0 at its last.
                coords[fsi++] = texScaleX * sx + texTransX;
                coords[fsi++] =  1 - (texScaleZ * scz + texTransZ);
                // Texture set 1 uses absolute grid coordinates, so the detail texture lines up
                // across tile seams.
                coords[fsi++] =  x / (float)DETAILTEXRATE;
                coords[fsi++] =  z / (float) DETAILTEXRATE;
                // Normals are worked out in heightmap units, with one unit between samples and
                // heights not scaled.
                getMapNormal(x,z,mVec);
                coords[fsi++] = mVec.x;
                coords[fsi++] = mVec.y;
                coords[fsi++] = mVec.z;

                curHeight = getMapHeight(x,z);
                curHeight *= mInfo.getHeightFactor();
                // Positions are local to the tile, starting at 0, so the caller has to place the
                // tile in the scene.
                coords[fsi++] = (float) (x - xstart) * mWidthFactor;
                coords[fsi++] = curHeight;
                coords[fsi++] = (float) (z - zstart) * mLengthFactor;
                ++i;

                // Second vertex of the column pair, one row further on in z; the pairs give
                // triangles split along the diagonal from (x, z+1) to (x+1, z).
                coords[fsi++] =  texScaleX * sx + texTransX;
                coords[fsi++] =  1 - (texScaleZ * (1 + scz) + texTransZ);
                coords[fsi++] =  x / (float) DETAILTEXRATE ;
                coords[fsi++] =  (z + 1) / (float) DETAILTEXRATE ;
                getMapNormal(x,z+1,mVec);
                coords[fsi++] = mVec.x;
                coords[fsi++] = mVec.y;
                coords[fsi++] = mVec.z;

                curHeight = getMapHeight(x,z + 1);
                curHeight *= mInfo.getHeightFactor();
                coords[fsi++] = (float) (x - xstart) * mWidthFactor;
                coords[fsi++] = curHeight;
                coords[fsi++] = (float) (z + 1 - zstart) * mLengthFactor;
                ++i;
            }
            ++scz;
        }
        strips.setInterleavedVertices(coords);
        // The count, format and coordinates stay readable once the geometry is live.
        strips.setCapability(GeometryArray.ALLOW_COUNT_READ);
        strips.setCapability(GeometryArray.ALLOW_FORMAT_READ);
        strips.setCapability(GeometryArray.ALLOW_COORDINATE_READ);
        final Shape3D shape = new Shape3D(strips);
        // The appearance is chosen per tile index, and this is where a null mTexture would fail.
        shape.setAppearance(mTexture.getAppearance(tx, tz));
        shape.setPickable(false);
        return shape;
    }

    /**
     * Maps a grid coordinate that includes the border to a raw heightmap sample.
     */
    private float getMapHeight(int x, int z)
    {
        x -= mInfo.getWaterBorder()*mCellSizeX;
        z -= mInfo.getWaterBorder()*mCellSizeZ;
        // Any sample outside the heightmap, which includes every border tile, reads as the water
        // height turned back into raw units, so multiplying it by the height factor gives roughly
        // the water level again.
        if(x < 0 || z < 0 || x >= mHeightMap.getWidth() ||
           z >= mHeightMap.getDepth())
            return mWaterHeight /  mInfo.getHeightFactor();
        return mHeightMap.getHeight(x, z);
    }

    private Vector3f mVec = new Vector3f();

    /**
     * Writes into n the normalised sum of the unit normals of the six triangles that meet at
     * sample (x,z), walking the neighbours (0,-1), (-1,0), (-1,1), (0,1), (1,0), (1,-1) and back
     * to (0,-1); mVecA, mVecB and mVecN are shared scratch vectors.
     */
    public void getMapNormal(int x, int z, Vector3f n)
    {
        float originHeight = getMapHeight(x,z);
        n.set(0,0,0);
        int averageCounter = 0;
        //maybe cache calculated values (to n+1th up/down for down/up,
        //++x/--x same)
        int xIt;
        int zIt;

        xIt = 0;
        zIt = -1;
        mVecA.set(xIt,getMapHeight(x + xIt, z + zIt) - originHeight,zIt);
        xIt = -1;
        zIt = 0;
        mVecB.set(xIt,getMapHeight(x + xIt, z + zIt) - originHeight,zIt);
        // For flat ground both edges have a height difference of 0, and (0,0,-1) x (-1,0,0) =
        // (0,1,0), so every face normal points up.
        mVecN.cross(mVecA, mVecB);
        mVecN.normalize();
        n.add(mVecN);
        ++averageCounter;

        mVecB.set(xIt,getMapHeight(x + xIt, z + zIt) - originHeight,zIt);
        // The second edge of one triangle becomes the first edge of the next, so that the fan
        // closes around the vertex.
        mVecA.set(mVecB);
        xIt = -1;
        zIt = 1;
        mVecB.set(xIt,getMapHeight(x + xIt, z + zIt) - originHeight,zIt);
        mVecN.cross(mVecA, mVecB);
        mVecN.normalize();
        n.add(mVecN);
        ++averageCounter;

        mVecA.set(mVecB);
        xIt = 0;
        zIt = 1;
        mVecB.set(xIt,getMapHeight(x + xIt, z + zIt) - originHeight,zIt);
        mVecN.cross(mVecA, mVecB);
        mVecN.normalize();
        n.add(mVecN);
        ++averageCounter;

        mVecB.set(xIt,getMapHeight(x + xIt, z + zIt) - originHeight,zIt);
        mVecA.set(mVecB);
        xIt = 1;
        zIt = 0;
        mVecB.set(xIt,getMapHeight(x + xIt, z + zIt) - originHeight,zIt);
        mVecN.cross(mVecA, mVecB);
        mVecN.normalize();
        n.add(mVecN);
        ++averageCounter;

        mVecB.set(xIt,getMapHeight(x + xIt, z + zIt) - originHeight,zIt);
        mVecA.set(mVecB);
        xIt = 1;
        zIt = -1;
        mVecB.set(xIt,getMapHeight(x + xIt, z + zIt) - originHeight,zIt);
        mVecN.cross(mVecA, mVecB);
        mVecN.normalize();
        n.add(mVecN);
        ++averageCounter;

        mVecA.set(mVecB);
        xIt = 0;
        zIt = -1;
        mVecB.set(xIt,getMapHeight(x + xIt, z + zIt) - originHeight,zIt);
        mVecN.cross(mVecA, mVecB);
        mVecN.normalize();
        n.add(mVecN);
        ++averageCounter;

        // Normalising the sum gives the same direction as averaging, so averageCounter is never
        // divided by.
        n.normalize();
    }

    public boolean isWater(float x, float z)
    {
        // Turns a world position into a tile index: with 64-unit tiles, x = 130 falls in tile 2.
        return isWaterTile((int) (x / (mWidthFactor*mCellSizeX)),
                           (int) (z / (mLengthFactor*mCellSizeZ)));
    }

    public boolean isWaterTile(int x, int z)
    {
        return x < mInfo.getWaterBorder() || z < mInfo.getWaterBorder() ||
            x >= mInfo.getXTiles() - mInfo.getWaterBorder() || 
            z >= mInfo.getZTiles() - mInfo.getWaterBorder();
    }

    public int getWaterHeight()
    {
        return mWaterHeight;
    }

    /**
     * Border tiles report the water height; land tiles read the array in the layout that
     * fillMinMaxTileHeights uses.
     */
    public int getMinHeightOfTile(int tx, int tz)
    {
        if (isWaterTile(tx,tz))
            return mWaterHeight;

        return mMinHeights[(tz - mInfo.getWaterBorder())*(
                           mInfo.getXTiles() - 2 * mInfo.getWaterBorder()) +
                           (tx - mInfo.getWaterBorder())];
    }

    /**
     * Takes a world position, divides by the factors to reach grid units, and then by the cell
     * size to reach a tile index.
     */
    public float getMaxHeight(float x, float z)
    {
        x /= mWidthFactor;
        z /= mLengthFactor;
        return getMaxHeightOfTile((int)(x / mCellSizeX),
                                  (int)(z / mCellSizeZ));
    }

    public int getMaxHeightOfTile(int tx, int tz)
    {
        if (isWaterTile(tx,tz))
            return mWaterHeight;
        return mMaxHeights[(tz - mInfo.getWaterBorder())*(
                           mInfo.getXTiles() - 2 * mInfo.getWaterBorder()) +
                           (tx - mInfo.getWaterBorder())];
    }

    /**
     * Scratch vectors shared by getHeight and the ray casting below, overwritten on every call.
     */
    private final Vector3f mTmpPlane = new Vector3f();
    private final Vector3f mTmpA = new Vector3f();
    private final Vector3f mTmpB = new Vector3f();
    private final Vector3f mTmpC = new Vector3f();
    

    /**
     * Gives the world height on the drawn surface at a world x,z by building the plane of the
     * triangle that holds the point and solving it for y.
     */
    public float getHeight(float x, float z)
    {
        if (isWater(x,z))
            return mWaterHeight;

        
        // From world units to grid units.
        x /= mWidthFactor;
        z /= mLengthFactor;
        
        //get the triangle
        int fx = (int) x;
        int fz = (int) z;

        // Chooses the same half-cell the strips use: at (2.3, 5.4) the fractions are 0.3 and 0.4,
        // and since 0.4 <= 1 - 0.3 the point lies in the triangle at (2,5), (2,6), (3,5).
        if (z - fz <= 1.0 - (x - fx))
        {
            mTmpA.set(fx,getMapHeight(fx,fz),fz);
            mTmpB.set(fx,getMapHeight(fx,fz+1),fz+1);
            mTmpC.set(fx+1,getMapHeight(fx+1,fz),fz);
        }
        else
        {
            mTmpA.set(fx,getMapHeight(fx,fz+1),fz+1);
            mTmpB.set(fx+1,getMapHeight(fx+1,fz+1),fz+1);
            mTmpC.set(fx+1,getMapHeight(fx+1,fz),fz);
        }
        //now get the height on the triangle's plane
        //plane:
        mTmpPlane.x = (mTmpB.y-mTmpA.y)*(mTmpC.z-mTmpA.z)-(mTmpB.z-mTmpA.z)*(mTmpC.y-mTmpA.y);
        mTmpPlane.y = (mTmpB.z-mTmpA.z)*(mTmpC.x-mTmpA.x)-(mTmpB.x-mTmpA.x)*(mTmpC.z-mTmpA.z);
        mTmpPlane.z = (mTmpB.x-mTmpA.x)*(mTmpC.y-mTmpA.y)-(mTmpB.y-mTmpA.y)*(mTmpC.x-mTmpA.x);
        mTmpPlane.normalize();
        // mTmpPlane = (aa,bb,cc)
        // d = -aa*A.x-bb*A.y-cc*A.z;
        final double d = -mTmpA.dot(mTmpPlane);
        // plane: aa*x+bb*y+cc*z+d = 0
        return Math.max((float) (-(d+mTmpPlane.x*x+mTmpPlane.z*z)/mTmpPlane.y*1.0*
               mInfo.getHeightFactor()), mWaterHeight);
    }

    /**
     * Casts a ray of length dist from origin and walks the grid cells it crosses in order,
     * stopping at the first cell whose triangles it hits; the hit goes into intersectP.
     */
    public boolean getIntersectionPoint(Vector3f direction, Point3f origin,
                                        double dist, Point3f intersectP)
    {
        // Normalises the caller's vector in place, so that the parameter t in the plane test
        // measures distance.
        direction.normalize();

        // vertical: straight down hits the terrain below the origin
        if (direction.x == 0 && direction.z == 0)
        {
            // pointing upwards
            if (direction.y > 0)
                return false;

            // A ray straight down hits at the terrain height under the origin.
            intersectP.x = origin.x;
            intersectP.z = origin.z;
            intersectP.y = getHeight(origin.x, origin.z);
            return true;
        }

        // Grid cell that holds the origin, in grid units.
        final int startX = (int) (origin.x / mWidthFactor);
        final int startZ = (int) (origin.z / mLengthFactor);
        int curX = startX;
        int curZ = startZ;
        // Grid cell that holds the end of the ray at distance dist.
        final int endX = (int) ((origin.x + direction.x * dist) /
                                mWidthFactor);
        final int endZ = (int) ((origin.z + direction.z * dist) /
                                mLengthFactor);

        //check starttile
        if (getIntersectionInTile(direction, origin, 
                                  startX, startZ, intersectP))
            return true;

        //single tile
        if (endX == startX && endZ == startZ)
            return false;
        
        //straight along the z axis
        if (direction.x == 0)
        {
            // A ray along z steps through the cells of a single column, toward endZ, up to and
            // including endZ.
            if (endZ > startZ)
            {
                for (int i = startZ + 1; i <= endZ; i++)
                    if (getIntersectionInTile(direction, origin, 
                                              startX, i, intersectP))
                        return true;
            }
            else
            {
                for (int i = startZ - 1; i >= endZ; i--)
                    if (getIntersectionInTile(direction, origin, 
                                              startX, i, intersectP))
                        return true;
            }
            return false;
        }
        //straight along the x axis
        if (direction.z == 0)
        {
            if (endX > startX)
            {
                for (int i = startX + 1; i <= endX; i++)
                    if (getIntersectionInTile(direction, origin, 
                                              i, startZ, intersectP))
                        return true;
            }
            else
            {
                for (int i = startX - 1; i >= endX; i--)
                    if (getIntersectionInTile(direction, origin, 
                                              i, startZ, intersectP))
                        return true;
            }
            return false;
        }
        
        //crossing
        final double a = direction.z / direction.x;
        if (direction.x < 0)
        {
            // Edge of the current column the ray exits through, or the end of the ray if that
            // comes first: with a width factor of 4 and origin x 10, the edge is 8, unless the ray
            // ends at 9.
            double nextX = Math.max(startX * mWidthFactor, 
                               origin.x + direction.x * dist);
            while (curX != endX || curZ != endZ)
            {
                // Row that the ray reaches at nextX; the inner loops step curZ one row at a time
                // up to it and test each cell in the current column.
                int nextZ = (int) (((nextX - origin.x) * a + 
                                     origin.z)/mLengthFactor);
                if (nextZ > curZ)
                {
                    for (int i = curZ + 1; i <= nextZ; i++)
                    {
                        if (getIntersectionInTile(direction, origin,
                                                  curX, i, intersectP))
                            return true;
                        curZ = i;
                    }
                }
                else if (nextZ < curZ)
                {
                    for (int i = curZ - 1; i >= nextZ; i--)
                    {
                        if (getIntersectionInTile(direction, origin,
                                                  curX, i, intersectP))
                            return true;
                        curZ = i;
                    }
                }
                // Once the last column is reached, its rows have all been tested.
                if (curX == endX)
                    break;
                
                // Moves one column left, staying on the row where the ray left the previous
                // column, and tests that cell.
                --curX;
                if (getIntersectionInTile(direction, origin, 
                                          curX, curZ, intersectP))
                return true;
                
                // The next exit edge is one cell further left, clamped again to the end of the
                // ray.
                nextX = Math.max(nextX - mWidthFactor,
                    origin.x + direction.x * dist);
            }
        }
        else
        {
            // Mirror image of the branch above, for rays heading toward larger x: the exit edge is
            // the right side of the column.
            double nextX = Math.min((startX + 1) * mWidthFactor, 
                               origin.x + direction.x * dist);
            while (curX != endX || curZ != endZ)
            {
                int nextZ = (int) (((nextX - origin.x) * a + 
                                     origin.z)/mLengthFactor);
                if (nextZ > curZ)
                {
                    for (int i = curZ + 1; i <= nextZ; i++)
                    {
                        if (getIntersectionInTile(direction, origin,
                                                  curX, i, intersectP))
                            return true;
                        curZ = i;
                    }
                }
                else if (nextZ < curZ)
                {
                    for (int i = curZ - 1; i >= nextZ; i--)
                    {
                        if (getIntersectionInTile(direction, origin,
                                                  curX, i, intersectP))
                            return true;
                        curZ = i;
                    }
                }
                if (curX == endX)
                    break;
                
                ++curX;
                if (getIntersectionInTile(direction, origin, 
                                          curX, curZ, intersectP))
                return true;
                
                nextX = Math.min(nextX + mWidthFactor,
                    origin.x + direction.x * dist);
            }
        }
        
        return false;
    }

    
    /**
     * Tests both triangles of grid cell (curX, curZ) in world units, first the one at its (0,0)
     * corner and then the opposite one, split along the same diagonal as the drawn strips.
     */
    public boolean getIntersectionInTile(Vector3f direction, Point3f origin,
                                         int curX, int curZ, 
                                         final Point3f intersectP)
    {
        // World position of the cell's (0,0) corner.
        final float zs = curZ * mLengthFactor;
        final float xs = curX * mWidthFactor;
        
        // First triangle: the corners at (1,0), (0,0) and (0,1), with heights scaled to world
        // units.
        mTmpC.x =  xs + mWidthFactor;
        mTmpC.z = zs;
        mTmpC.y =  getMapHeight(curX + 1, curZ) *
            mInfo.getHeightFactor();
        
        mTmpB.x =  xs;
        mTmpB.z = zs;
        mTmpB.y =  getMapHeight(curX, curZ) * 
            mInfo.getHeightFactor();
        
        mTmpA.x =  xs;
        mTmpA.z = zs + mLengthFactor;
        mTmpA.y =  getMapHeight(curX, curZ + 1) *
            mInfo.getHeightFactor();
        
        // A plane hit counts only if it falls inside the cell and on this side of the diagonal,
        // where u + v <= 1 with u and v the hit's fractions across the cell.
        if (getIntersectionPoint(direction, origin, mTmpA, mTmpB, mTmpC, intersectP))
        {
            //inside the tile?
            if (intersectP.x > xs + mWidthFactor ||
                intersectP.x < xs ||
                intersectP.z < zs ||
                intersectP.z > zs + mLengthFactor)
            {
                //outside
            }
            else
            {
                //inside the triangle?
                if (1 - (intersectP.x - xs) / mWidthFactor >=
                    (intersectP.z - zs) / mLengthFactor)
                    return true;
            }
            //else go to the next one

        }
        
        
        // All three vertices are set again because the plane test has subtracted b from a and c in
        // place.
        mTmpA.x = xs + mWidthFactor;
        mTmpA.z = zs;
        mTmpA.y =  getMapHeight(curX + 1, curZ) *
            mInfo.getHeightFactor();
        
        mTmpB.x =  xs + mWidthFactor;
        mTmpB.z = zs + mLengthFactor;
        mTmpB.y =  getMapHeight(curX + 1, curZ + 1) * 
            mInfo.getHeightFactor();
        
        mTmpC.x =  xs;
        mTmpC.z = zs + mLengthFactor;
        mTmpC.y =  getMapHeight(curX, curZ + 1) *
            mInfo.getHeightFactor();
        
        // Second triangle: it accepts hits inside the cell where u + v >= 1, so points on the
        // diagonal can match either triangle.
        if (getIntersectionPoint(direction, origin, mTmpA, mTmpB, mTmpC, intersectP))
        {
            //inside the tile?
            if (intersectP.x > xs + mWidthFactor ||
                intersectP.x < xs ||
                intersectP.z < zs ||
                intersectP.z > zs + mLengthFactor)
            {
                //outside
                return false;
            }
            else
            {
                //inside the triangle?
                if (1 - (intersectP.x - xs) / mWidthFactor <=
                    (intersectP.z - zs) / mLengthFactor)
                    return true;
                
            }
        }
        else
            return false;
        return false;
    }
    
    
    private final Vector3f mVecA = new Vector3f();
    private final Vector3f mVecB = new Vector3f();
    private final Vector3f mVecC = new Vector3f();    
    private final Vector3f mVecN = new Vector3f();
    
    /**
     * Intersects the ray with the plane through a, b and c and writes the point into intersectP;
     * it changes a and c in place, so callers must set them again before using them.
     */
    public boolean getIntersectionPoint(Vector3f direction, Point3f origin,
                                        Vector3f a, Vector3f b, Vector3f c,
                                        final Point3f intersectP)
    {
            
        // a and c become edge vectors from b, and their cross product is the plane normal.
        a.sub(b);
        c.sub(b);

        mVecN.cross(a, c);
        mVecN.normalize();

        // Plane offset: every point p on the plane satisfies n.p = d.
        final double d = (b.x * mVecN.x + b.y * mVecN.y + b.z * mVecN.z);
        final double e = (mVecN.x * direction.x + mVecN.y * direction.y +
                          mVecN.z * direction.z);

        // A ray parallel to the plane never meets it.
        if (e == 0)
        {
            return false;
        }

        // Ray parameter where n.(origin + t*direction) = d; this is a distance because the caller
        // normalised direction.
        final double t = 
            (d - (mVecN.x * origin.x + mVecN.y * origin.y +
                  mVecN.z * origin.z)) / e; 
                        
        // Hits behind the origin are rejected.
        if (t < 0)
            return false;

        intersectP.x = (float) (origin.x + t * direction.x);
        intersectP.y = (float) (origin.y + t * direction.y);
        intersectP.z = (float) (origin.z + t * direction.z);
        return true;
    }

    /**
     * Size of one tile in world units: mWidthFactor world units for each of the mCellSizeX
     * samples.
     */
    public int getTileWidth()
    {
        return mWidthFactor*mCellSizeX;
    }

    public int getTileLength()
    {
        return mLengthFactor*mCellSizeZ;
    }
    
    public int getTilesX()
    {
        return mInfo.getXTiles();
    }

    public int getTilesZ()
    {
        return mInfo.getZTiles();
    }

    /**
     * One tile-sized, tile-local quad at water height, built as a single 4-vertex strip, or two
     * triangles, in the vertex order (0,0), (0,zl), (xl,0), (xl,zl).
     */
    public Shape3D createWaterTile()
    {
        Point3f pt = new Point3f();
        TexCoord2f tx = new TexCoord2f(0, 0);
        int[] stripCount = new int[1];
        stripCount[0] = 4;
        final int format = GeometryArray.COORDINATES |  
            GeometryArray.TEXTURE_COORDINATE_2;
        TriangleStripArray strip = new
            TriangleStripArray(4, format, stripCount);
        pt.set(0,mWaterHeight,0);
        strip.setCoordinate(0, pt);
        strip.setTextureCoordinate(0, 0, tx);
        
        final int xl = getTileWidth();
        final int zl = getTileLength();
        // The water texture repeats twice across each tile.
        final int texRep = 2;
        pt.set(0,mWaterHeight,zl);
        tx.y = texRep;
        strip.setCoordinate(1, pt);
        strip.setTextureCoordinate(0, 1, tx);
        
        pt.set(xl,mWaterHeight,0);
        tx.x = texRep;
        tx.y = 0;
        strip.setCoordinate(2, pt);
        strip.setTextureCoordinate(0, 2, tx);
        
        pt.set(xl,mWaterHeight,zl);
        tx.y = texRep;
        strip.setCoordinate(3, pt);
        strip.setTextureCoordinate(0, 3, tx);
        
        strip.setCapability(GeometryArray.ALLOW_COUNT_READ);
        strip.setCapability(GeometryArray.ALLOW_FORMAT_READ);
        strip.setCapability(GeometryArray.ALLOW_COORDINATE_READ);

        final Shape3D ws = new Shape3D(strip);
        ws.setAppearance(mTexture.getWaterAppearance());
        ws.setPickable(false);
        return ws;
    }

    /**
     * One water quad under the whole terrain, border tiles included, in the same vertex order as
     * createWaterTile.
     */
    public Shape3D createBigWaterTile()
    {
        Point3f pt = new Point3f();
        TexCoord2f tx = new TexCoord2f(0, 0);
        int[] stripCount = new int[1];
        stripCount[0] = 4;
        final int format = GeometryArray.COORDINATES |  
            GeometryArray.TEXTURE_COORDINATE_2;
        TriangleStripArray strip = new
            TriangleStripArray(4, format, stripCount);
        pt.set(0,mWaterHeight,0);
        strip.setCoordinate(0, pt);
        strip.setTextureCoordinate(0, 0, tx);
        
        final int xl = mWidth;
        final int zl = mLength;
        // The repeat count uses the number of x tiles on both axes, so that each tile's span gets
        // two texture repeats along x.
        final int texRep = 2 * mInfo.getXTiles();
        pt.set(0,mWaterHeight,zl);
        tx.y = texRep;
        strip.setCoordinate(1, pt);
        strip.setTextureCoordinate(0, 1, tx);
        
        pt.set(xl,mWaterHeight,0);
        tx.x = texRep;
        tx.y = 0;
        strip.setCoordinate(2, pt);
        strip.setTextureCoordinate(0, 2, tx);
        
        pt.set(xl,mWaterHeight,zl);
        tx.y = texRep;
        strip.setCoordinate(3, pt);
        strip.setTextureCoordinate(0, 3, tx);
        
        strip.setCapability(GeometryArray.ALLOW_COUNT_READ);
        strip.setCapability(GeometryArray.ALLOW_FORMAT_READ);
        strip.setCapability(GeometryArray.ALLOW_COORDINATE_READ);

        final Shape3D ws = new Shape3D(strip);
        ws.setAppearance(mTexture.getWaterAppearance());
        // Unlike the per-tile water quad, this one is also excluded from collision.
        ws.setCollidable(false);
        ws.setPickable(false);
        return ws;
    }
}
