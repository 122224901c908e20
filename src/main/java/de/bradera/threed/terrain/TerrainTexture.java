/*
 * Builds Java 3D appearances for a terrain split into tiles. setTextureData loads the base, detail
 * and water textures named by a TerrainInfo, then fills one appearance per tile. Each tile
 * appearance puts the base texture on unit 0 and the shared detail unit state on unit 1, both
 * modulating a white lit material. Water gets its own texture-only appearance. The tile count is
 * fixed at construction, and the tile and water appearances stay null until setTextureData has
 * run.
 */
package de.bradera.threed.terrain;

import com.sun.j3d.utils.image.TextureLoader;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

import javax.media.j3d.Appearance;
import javax.media.j3d.Material;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.TextureUnitState;
import javax.vecmath.Color3b;
import javax.vecmath.Color3f;

/**
 * Das TerrainTexture.
 * <p/>
 * (TODO: mehrere Splatting-Texturen werden noch nicht unterstützt.)
 * <p/>
 */
public class TerrainTexture
{
  /**
   * Tile counts along the two axes; the constructor overwrites these defaults, and they size and
   * index mAppearances.
   */
  int mTilesX = 1;
  int mTilesY = 1;

  private Texture mTerrainTexture = null;
  private Texture mDetailTexture = null;
  private Texture mWaterTexture = null;
  /**
   * Built during setTextureData and shared by reference as texture unit 1 among every tile
   * appearance; stays null when no detail texture is named.
   */
  TextureUnitState mDetailTexUnitState = null;

  /**
   * One appearance per tile, stored row by row with X varying fastest; see the index used in
   * setTextureData.
   */
  Appearance[] mAppearances = null;

  private final static Component COMP = new Component() {};

  private Color3b mColor[][] = null;

  private Appearance mWaterAppearance = null;

  private TerrainInfo mInfo = null;


  /**
   * C'tor.
   *
   */
  public TerrainTexture(int tilesX, int tilesY)
  {
    mTilesX = tilesX;
    mTilesY = tilesY;
    // The array length is tilesX * tilesY; a negative product throws NegativeArraySizeException,
    // and a zero product leaves no tile to fill.
    mAppearances = new Appearance[mTilesX * mTilesY];
  }


  /**
   * Setzt die zu verwendenden Texturen.
   *
   */
  public void setTextureData(TerrainInfo info)
  {
    mInfo = info;

    // A texture whose name is null is skipped, so its field keeps whatever an earlier call loaded,
    // or null.
    if(mInfo.getTerrainTexture() != null)
    {
      Log.logger.fine("Loading texture " + mInfo.getTerrainTexture());

      // base map
      mTerrainTexture = new TextureLoader(mInfo.getTerrainTexture(), null).getTexture();
    }

    if(mInfo.getDetailTexture() != null)
    {
      Log.logger.fine("Loading texture " + mInfo.getDetailTexture());

      // detail splat map
      mDetailTexture = new TextureLoader(mInfo.getDetailTexture(), TextureLoader.GENERATE_MIPMAP, null).getTexture();

      // The loader was asked to generate mipmaps, so multi-level mipmapping with the best filters
      // can use them when the detail texture is minified.
      mDetailTexture.setMipMapMode(Texture.MULTI_LEVEL_MIPMAP);
      mDetailTexture.setMinFilter(Texture.NICEST);
      mDetailTexture.setMagFilter(Texture.NICEST);

      // texture unit state
      TextureAttributes texAttr = new TextureAttributes();
      // MODULATE multiplies the detail texels onto the output of unit 0, scaling the base map per
      // texel.
      texAttr.setTextureMode(TextureAttributes.MODULATE);

      mDetailTexUnitState = new TextureUnitState(mDetailTexture, texAttr, null);
    }

    if(mInfo.getWaterTexture() != null)
    {
      Log.logger.fine("Loading texture " + mInfo.getWaterTexture());

      mWaterTexture = new TextureLoader(mInfo.getWaterTexture(), null).getTexture();
      mWaterAppearance = createWaterAppearance(mWaterTexture);
    }

    // mehrere tiles berechnen
    for(int i=0; i<mTilesX; i++)
    {
      for(int j=0; j<mTilesY; j++)
      {
        // Tiles are built only after the textures are loaded, because createTileAppearance reads
        // mTerrainTexture and mDetailTexUnitState. The slot is i + j * mTilesX, so with 3 tiles in
        // X, tile (2, 1) lands at 2 + 1 * 3 = 5.
        mAppearances[i + j * mTilesX] = createTileAppearance(i, j);
      }
    }
  }


  /**
   * Erzeugt ein tile-Appearance.
   *
   */
  public Appearance createTileAppearance(int i, int j)
  {
    Appearance app = new Appearance();

    // texture attributes
    TextureAttributes texAttr = new TextureAttributes();
    texAttr.setTextureMode(TextureAttributes.MODULATE);

    // texture unit states
    TextureUnitState[] texUnitState = new TextureUnitState[2];
    // Unit 0 modulates the base map with the lit material colour, and unit 1 reuses the single
    // detail state object, so every tile shares it.
    texUnitState[0] = new TextureUnitState(mTerrainTexture, texAttr, null);
    texUnitState[1] = mDetailTexUnitState;

    app.setTextureUnitState(texUnitState);

    // material
    Color3f ambientColor = new Color3f(1.0f, 1.0f, 1.0f);
    Color3f diffuseColor = new Color3f(1.0f, 1.0f, 1.0f);
    Color3f specularColor = new Color3f(0.0f, 0.0f, 0.0f);
    Color3f emissiveColor = new Color3f(0.0f, 0.0f, 0.0f);

    float shininess = 1.0f;
    // Material takes ambient, emissive, diffuse, specular and shininess in that order. White
    // ambient and diffuse with black specular and emission let lighting scale the textures without
    // highlights or glow.
    app.setMaterial(new Material(ambientColor, emissiveColor, diffuseColor, specularColor, shininess));

    return app;
  }

  /**
   * Erzeugt das Wasser-Appearance.
   *
   */
  public Appearance createWaterAppearance(Texture t01)
  {
    Appearance app = new Appearance();

    // texture attributes
    TextureAttributes texAttr = new TextureAttributes();
    // DECAL blends the texture over the surface colour by texture alpha. No Material is set, so
    // Java 3D renders this appearance without lighting.
    texAttr.setTextureMode(TextureAttributes.DECAL);

    app.setTextureAttributes(texAttr);

    app.setTexture(t01);

    return app;
  }

  /**
   * Liefert das Appearance für die TerrainTile an Position i, j.
   *
   */
  public Appearance getAppearance(int i, int j)
  {
    // TODO: muss noch differenzieren zw. den einzelnen Tiles
    return mAppearances[0];
  }


  /**
   * Returns the Appearance for a water TerrainTile.
   *
   */
  public Appearance getWaterAppearance()
  {
    // Null until setTextureData has seen a water texture name.
    return mWaterAppearance;
  }


  //////////////

  /**
   * Lädt das Image und wartet.
   *
   */
  private static Image getImage(String url, Component comp)
  {
    Image img = null;
    Toolkit toolkit = comp.getToolkit();
    img = toolkit.createImage(url);

    MediaTracker tracker = new MediaTracker(comp);
    tracker.addImage(img, 0);
    try
    {
      tracker.waitForID(0);
      if(tracker.isErrorAny())
        Log.logger.warning("Error loading image " + url);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return img;
  }

  ///Konvertiert das Image zu einem RGB-BufferedImage
  private static BufferedImage getColorImage(Image img)
  {
    BufferedImage returnImg = new BufferedImage(img.getWidth(null), img.getHeight(null),
                                                BufferedImage.TYPE_INT_RGB );
    Graphics2D g2d = returnImg.createGraphics();
    g2d.drawImage(img, 0, 0, null);
    return returnImg;
  }

}
