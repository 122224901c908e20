/*
 * Builds heightmaps from grey PNG images written to temp files. It checks that a mask flattens
 * cells in SimpleHeightmap, and that rays cast at TiledTerrain hit the surface where getHeight
 * puts it.
 */
package de.bradera.threed.terrain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

import org.junit.Test;

public class TiledTerrainTest
{
    /**
     * A grey image of the given values, indexed [row][column].
     */
    private static URL image(int[][] grey) throws Exception
    {
        // Image width comes from the columns and height from the rows. The grey value goes into
        // band 0.
        final BufferedImage img = new BufferedImage(grey[0].length, grey.length, BufferedImage.TYPE_BYTE_GRAY);
        for (int y = 0; y < grey.length; y++)
            for (int x = 0; x < grey[y].length; x++)
                img.getRaster().setSample(x, y, 0, grey[y][x]);
        final File file = File.createTempFile("terrain", ".png");
        // The temp image is removed when the VM exits.
        file.deleteOnExit();
        ImageIO.write(img, "png", file);
        return file.toURI().toURL();
    }

    /**
     * 8x8 map, 0 at the edge and 100 inside but 200 at (3,3); one tile, cells 4 wide and 1 long.
     */
    private static TiledTerrain terrain() throws Exception
    {
        final int[][] grey = new int[8][8];
        for (int z = 1; z < 7; z++)
            for (int x = 1; x < 7; x++)
                grey[z][x] = 100;
        grey[3][3] = 200;
        final TiledTerrainInfo info = new TiledTerrainInfo();
        // Size factors 4, 1, 1 make each cell 4 units wide in x.
        info.setSizeFactors(4, 1, 1);
        return new TiledTerrain(new SimpleHeightmap(image(grey), 1), info);
    }

    @Test
    public void maskFlattensTheBrightCellsOfAWideMap() throws Exception
    {
        // The second image is the mask. Its only bright cell is column 3 of row 0.
        final SimpleHeightmap map = new SimpleHeightmap(
            image(new int[][] { { 50, 50, 50, 50 }, { 50, 50, 50, 50 } }),
            image(new int[][] { { 0, 0, 0, 255 }, { 0, 0, 0, 0 } }));
        // The masked cell drops to 0, while the same column one row on and the unmasked cells stay
        // at 50.
        assertEquals(0, map.getHeight(3, 0), 0);
        assertEquals(50, map.getHeight(0, 0), 0);
        assertEquals(50, map.getHeight(3, 1), 0);
    }

    @Test
    public void rayStraightDownHitsTheGroundBelowItsOrigin() throws Exception
    {
        final Point3f hit = new Point3f();
        // A vertical ray from 300 high must hit at the same x and z, at height 100.
        assertTrue(terrain().getIntersectionPoint(new Vector3f(0, -1, 0), new Point3f(11, 300, 2.1f), 1000, hit));
        assertEquals(new Point3f(11, 100, 2.1f), hit);
    }

    @Test
    public void shortRayAboveTheGroundHitsNothing() throws Exception
    {
        // Only 0.5 long, the ray ends far above the ground, near 100, so nothing is hit.
        assertFalse(terrain().getIntersectionPoint(new Vector3f(1, -1, 0), new Point3f(11, 300, 2.1f), 0.5, new Point3f()));
    }

    @Test
    public void rayHitsTheGroundWhereGetHeightPutsItInAWideCell() throws Exception
    {
        final TiledTerrain terrain = terrain();
        final Point3f hit = new Point3f();
        // The ray starts at x 9 and leans slightly toward +x. It must land near x 11 at exactly
        // the height getHeight gives there, within 0.01.
        assertTrue(terrain.getIntersectionPoint(new Vector3f(0.01f, -1, 0), new Point3f(9, 300, 2.1f), 1000, hit));
        assertEquals(11, hit.x, 0.01);
        assertEquals(terrain.getHeight(hit.x, hit.z), hit.y, 0.01);
    }
}
