/*
 * Builds tree geometry from textured vertical quads. The constructor makes one crossed pair of 15
 * by 17 quads around the origin, and createTree wraps that single geometry in a new Shape3D on
 * each call. createWood instead packs many trees into one triangle-strip array, placing each at
 * the given offsets and adding a third, horizontal quad halfway up. Both use the same texture
 * layout across each quad, with the top edge at v = 1.
 */
package de.bradera.threed.terrain;

import javax.media.j3d.Shape3D;
import javax.media.j3d.TriangleStripArray;
import javax.vecmath.Color4f;
import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;

/**
 * Ein Baum.
 *
 */
public class Tree
{
  /**
   * Quad width and height in scene units; each vertical quad spans -7.5 to 7.5 across and 0 to 17
   * upward.
   */
  private final static float TREE_WIDTH = 15.0f;
  private final static float TREE_HEIGHT= 17.0f;

  /**
   * Geometry of the single crossed tree, filled once by the constructor and referenced by every
   * Shape3D from createTree.
   */
  TriangleStripArray mTris = null;


  public Tree()
  {
    // baum erzeugen
    int[] stripCounts = new int[2];
    for(int i=0; i<stripCounts.length; i++)
      stripCounts[i] = 4;

    int[] texCoordSetMap = { 0, 1 };

    // Two strips of four vertices give eight vertices with per-vertex RGBA colour and two texture
    // coordinate sets, which texCoordSetMap maps to units 0 and 1; only set 0 is filled below.
    mTris = new TriangleStripArray(4 * stripCounts.length, TriangleStripArray.COORDINATES
      | TriangleStripArray.COLOR_4 | TriangleStripArray.TEXTURE_COORDINATE_2,
      texCoordSetMap.length, texCoordSetMap, stripCounts);

    int texUnitIndex = 0;
    TexCoord2f[] texCoord = new TexCoord2f[1];
    texCoord[0] = new TexCoord2f();

    int vectorIndex = 0;
    Point3f vector = new Point3f(0.0f, 0.0f, 0.0f);
    float width = TREE_WIDTH;
    float height = TREE_HEIGHT;
    Color4f color = new Color4f(1.0f, 1.0f, 1.0f, 1.0f);

    // The first strip lies in the z = 0 plane, with vertices ordered top-left, bottom-left,
    // top-right, bottom-right, which yields triangles 0-1-2 and 1-2-3.
    vector.x = -width / 2f;
    vector.y = height;
    vector.z = 0.0f;
    mTris.setCoordinate(vectorIndex, vector);
    mTris.setColor(vectorIndex, color);
    vectorIndex++;

    vector.x = -width / 2f;
    vector.y = 0.0f;
    vector.z = 0.0f;
    mTris.setCoordinate(vectorIndex, vector);
    mTris.setColor(vectorIndex, color);
    vectorIndex++;

    vector.x = width / 2f;
    vector.y = height;
    vector.z = 0.0f;
    mTris.setCoordinate(vectorIndex, vector);
    mTris.setColor(vectorIndex, color);
    vectorIndex++;

    vector.x = width / 2f;
    vector.y = 0.0f;
    vector.z = 0.0f;
    mTris.setCoordinate(vectorIndex, vector);
    mTris.setColor(vectorIndex, color);
    vectorIndex++;




    // The second strip repeats the pattern in the x = 0 plane, at right angles to the first, so
    // the two quads cross along the y axis.
    vector.x = 0.0f;
    vector.y = height;
    vector.z = -width / 2f;
    mTris.setCoordinate(vectorIndex, vector);
    mTris.setColor(vectorIndex, color);
    vectorIndex++;

    vector.x = 0.0f;
    vector.y = 0.0f;
    vector.z = -width / 2f;
    mTris.setCoordinate(vectorIndex, vector);
    mTris.setColor(vectorIndex, color);
    vectorIndex++;

    vector.x = 0.0f;
    vector.y = height;
    vector.z = width / 2f;
    mTris.setCoordinate(vectorIndex, vector);
    mTris.setColor(vectorIndex, color);
    vectorIndex++;

    vector.x = 0.0f;
    vector.y = 0.0f;
    vector.z = width / 2f;
    mTris.setCoordinate(vectorIndex, vector);
    mTris.setColor(vectorIndex, color);
    vectorIndex++;


    // 01 __ 03
    // | \  |
    // |__\ |
    // 00   02

    // textur um den baum
    texCoord[0].x = 0.0f;
    texCoord[0].y = 1.0f;
    // texUnitIndex counts vertices, not texture units. Each step writes vertex k and vertex k + 4,
    // giving both quads the same mapping, starting with (0, 1) at the top-left.
    mTris.setTextureCoordinates(0, texUnitIndex, texCoord);
    mTris.setTextureCoordinates(0, texUnitIndex + 4, texCoord);
    texUnitIndex++;

    texCoord[0].x = 0.0f;
    texCoord[0].y = 0.0f;
    mTris.setTextureCoordinates(0, texUnitIndex, texCoord);
    mTris.setTextureCoordinates(0, texUnitIndex + 4, texCoord);
    texUnitIndex++;

    texCoord[0].x = 1.0f;
    texCoord[0].y = 1.0f;
    mTris.setTextureCoordinates(0, texUnitIndex, texCoord);
    mTris.setTextureCoordinates(0, texUnitIndex + 4, texCoord);
    texUnitIndex++;

    texCoord[0].x = 1.0f;
    texCoord[0].y = 0.0f;
    mTris.setTextureCoordinates(0, texUnitIndex, texCoord);
    mTris.setTextureCoordinates(0, texUnitIndex + 4, texCoord);
    texUnitIndex++;
  }

  /**
   * Returns a new Shape3D over the shared mTris, so any change to that geometry shows in every
   * tree created here.
   */
  public Shape3D createTree()
  {
    return new Shape3D(mTris);
  }

  /**
   * Erzeugt die Strips für einen verdeckten wald
   *
   */
  public Shape3D createWood(float[] x, float[] y, float[] z)
  {
    // One tree per entry of x; y and z must be at least as long, and each tree uses three strips.
    int stripCount = x.length;

    // baum erzeugen
    int[] stripCounts = new int[stripCount * 3];
    for(int i=0; i<stripCounts.length; i++)
      stripCounts[i] = 4;

    // Each strip has 4 vertices, so n trees need 12n vertices. An empty x leaves stripCounts
    // empty, and stripCounts[0] throws ArrayIndexOutOfBoundsException. Unlike the constructor, no
    // colour flag is set here.
    TriangleStripArray tris = new TriangleStripArray(stripCounts.length * stripCounts[0],
      TriangleStripArray.COORDINATES
      | TriangleStripArray.TEXTURE_COORDINATE_2,
      stripCounts);

    TexCoord2f[] texCoord = new TexCoord2f[1];
    texCoord[0] = new TexCoord2f();

    int vectorIndex = 0;
    Point3f vector = new Point3f(0.0f, 0.0f, 0.0f);
    float width = TREE_WIDTH;
    float height = TREE_HEIGHT;

    for(int i = 0; i < stripCount; i++)
    {
      // Each coordinate is the constructor's crossed-quad vertex shifted by (x[i], y[i], z[i]), so
      // y[i] is the base height of tree i.
      vector.x = -width / 2f + x[i];
      vector.y = height + y[i];
      vector.z = 0.0f + z[i];
      tris.setCoordinate(vectorIndex, vector);
      vectorIndex++;

      vector.x = -width / 2f + x[i];
      vector.y = 0.0f + y[i];
      vector.z = 0.0f + z[i];
      tris.setCoordinate(vectorIndex, vector);
      vectorIndex++;

      vector.x = width / 2f + x[i];
      vector.y = height + y[i];
      vector.z = 0.0f + z[i];
      tris.setCoordinate(vectorIndex, vector);
      vectorIndex++;

      vector.x = width / 2f + x[i];
      vector.y = 0.0f + y[i];
      vector.z = 0.0f + z[i];
      tris.setCoordinate(vectorIndex, vector);
      vectorIndex++;




      vector.x = 0.0f + x[i];
      vector.y = height + y[i];
      vector.z = -width / 2f + z[i];
      tris.setCoordinate(vectorIndex, vector);
      vectorIndex++;

      vector.x = 0.0f + x[i];
      vector.y = 0.0f + y[i];
      vector.z = -width / 2f + z[i];
      tris.setCoordinate(vectorIndex, vector);
      vectorIndex++;

      vector.x = 0.0f + x[i];
      vector.y = height + y[i];
      vector.z = width / 2f + z[i];
      tris.setCoordinate(vectorIndex, vector);
      vectorIndex++;

      vector.x = 0.0f + x[i];
      vector.y = 0.0f + y[i];
      vector.z = width / 2f + z[i];
      tris.setCoordinate(vectorIndex, vector);
      vectorIndex++;

      // The third strip is a horizontal square at half height, 17 * 0.5 = 8.5 above the base. Its
      // corners lie at ±15 / 2.6 ≈ ±5.77, inside the 7.5 half-width of the vertical quads.
      float factor2 = 2.6f;
      float factor3 = 0.5f;
      vector.x = -width / factor2 + x[i];
      vector.y =  height * factor3 + y[i];
      vector.z =  width / factor2 + z[i];
      tris.setCoordinate(vectorIndex, vector);
      vectorIndex++;

      vector.x = -width / factor2 + x[i];
      vector.y =  height * factor3 + y[i];
      vector.z = -width / factor2 + z[i];
      tris.setCoordinate(vectorIndex, vector);
      vectorIndex++;

      vector.x =  width / factor2 + x[i];
      vector.y =  height * factor3 + y[i];
      vector.z =  width / factor2 + z[i];
      tris.setCoordinate(vectorIndex, vector);
      vectorIndex++;

      vector.x =  width / factor2 + x[i];
      vector.y =  height * factor3 + y[i];
      vector.z = -width / factor2 + z[i];
      tris.setCoordinate(vectorIndex, vector);
      vectorIndex++;

    }
    // 01 __ 03
    // | \  |
    // |__\ |
    // 00   02
    int texUnitIndex = 0;

    // jeder baum belegt 12 vertices (3 strips a 4)
    for(int i = 0; i < stripCount; i++)
    {
      // Tree i's block starts where the first loop wrote its coordinates; for example, tree 2
      // covers vertices 24 to 35.
      texUnitIndex = i * 12;

      // textur um den baum
      texCoord[0].x = 0.0f;
      texCoord[0].y = 1.0f;
      tris.setTextureCoordinates(0, texUnitIndex, texCoord);
      tris.setTextureCoordinates(0, texUnitIndex + 4, texCoord);
      // Offset 8 is the lid's first corner, which shares the (0, 1) mapping; offsets 9 and 11 get
      // their own values below.
      tris.setTextureCoordinates(0, texUnitIndex + 8, texCoord);
      texUnitIndex++;

      texCoord[0].x = 0.0f;
      texCoord[0].y = 0.0f;
      tris.setTextureCoordinates(0, texUnitIndex, texCoord);
      tris.setTextureCoordinates(0, texUnitIndex + 4, texCoord);
      texUnitIndex++;

      texCoord[0].x = 1.0f;
      texCoord[0].y = 1.0f;
      tris.setTextureCoordinates(0, texUnitIndex, texCoord);
      tris.setTextureCoordinates(0, texUnitIndex + 4, texCoord);
      tris.setTextureCoordinates(0, texUnitIndex + 8, texCoord);
      texUnitIndex++;

      texCoord[0].x = 1.0f;
      texCoord[0].y = 0.0f;
      tris.setTextureCoordinates(0, texUnitIndex, texCoord);
      tris.setTextureCoordinates(0, texUnitIndex + 4, texCoord);
      texUnitIndex++;

      // deckel
      texCoord[0].x = 0.0f;
      // texUnitIndex has advanced four steps to 12i + 4, so +5 and +7 hit lid vertices 12i + 9 and
      // 12i + 11. The lid thus samples v from 0.27 to 1, the upper part of the texture.
      texCoord[0].y = 0.27f;
      tris.setTextureCoordinates(0, texUnitIndex + 5, texCoord);
      texCoord[0].x = 1.0f;
      texCoord[0].y = 0.27f;
      tris.setTextureCoordinates(0, texUnitIndex + 7, texCoord);
    }

    return new Shape3D(tris);
  }
}
