/*
 * Builds the five textured quads of an open-bottomed cube around the origin as a scene branch, one
 * quad each for top, front, back, right and left. Vertex positions come from VERTS through the
 * index lists in FACES, texture coordinates from TEXTURECOORDS and images from TEXTURES, and all
 * three face tables share the same order. The constructor loads the images first, then creates one
 * quad and one Appearance per face. The branch is neither collidable nor pickable.
 */
package de.bradera.threed.terrain;

import com.sun.j3d.utils.image.TextureLoader;

import de.bradera.util.BaseDirectoryURLProvider;
import de.bradera.util.URLProvider;

import javax.media.j3d.Appearance;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;
import javax.vecmath.Point3f;

public class SkyBox extends BranchGroup
{    
    /**
     * sqrt(2)/2, about 0.7071; every vertex sits at plus or minus this on each axis, so the cube
     * edge is about 1.414.
     */
    private static final float VAL       = (float) Math.sqrt( 2.0 ) / 2.0f;
    private static final float SKYTOP    = VAL;
    private static final float SKYBOTTOM = -VAL;    
    private static final float SKYMIN    = -VAL;
    private static final float SKYMAX    = VAL;
            
    /**
     * Indices 0 to 3 are the bottom corners, and 4 to 7 are the top corners directly above them in
     * the same order.
     */
    private static final Point3f[] VERTS = new Point3f[8];
    static {
        VERTS[ 0 ] = new Point3f( SKYMIN, SKYBOTTOM, SKYMIN );
        VERTS[ 1 ] = new Point3f( SKYMIN, SKYBOTTOM, SKYMAX );
        VERTS[ 2 ] = new Point3f( SKYMAX, SKYBOTTOM, SKYMAX );
        VERTS[ 3 ] = new Point3f( SKYMAX, SKYBOTTOM, SKYMIN );
        VERTS[ 4 ] = new Point3f( SKYMIN, SKYTOP, SKYMIN );
        VERTS[ 5 ] = new Point3f( SKYMIN, SKYTOP, SKYMAX );
        VERTS[ 6 ] = new Point3f( SKYMAX, SKYTOP, SKYMAX );
        VERTS[ 7 ] = new Point3f( SKYMAX, SKYTOP, SKYMIN ); 
    }

    // texture coordinates inset by one texel to hide the seams
    private static final float T0 = 1f / 511f;
    private static final float T1 = 510f / 511f;
    
    /**
     * Each array holds four (u,v) pairs, one per vertex of the face at the same position in FACES.
     */
    private static final float[] TOPTEX   =  new float[] {T0,T0, T1,T0, T1,T1, T0,T1, };
    private static final float[] FRONTTEX =  new float[] {T0,T0, T1,T0, T1,T1, T0,T1, };
    private static final float[] BACKTEX  =  new float[] {T1,T0, T1,T1, T0,T1, T0,T0, };
    private static final float[] RIGHTTEX =  new float[] {T1,T0, T1,T1, T0,T1, T0,T0, };
    private static final float[] LEFTTEX  =  new float[] {T1,T0, T1,T1, T0,T1, T0,T0, };

    /**
     * There is no bottom entry; the order must stay top, front, back, right, left to match FACES
     * and initTextures.
     */
    private static final float[][] TEXTURECOORDS = new float[][] {TOPTEX, FRONTTEX, BACKTEX, RIGHTTEX, LEFTTEX };
                                                     
    /**
     * Vertex indices into VERTS, in the order the quad's four corners are drawn.
     */
    private static final int[] TOP   = new int[] { 4, 7, 6, 5 };
    private static final int[] FRONT = new int[] { 0, 3, 7, 4 };
    private static final int[] BACK  = new int[] { 1, 5, 6, 2 };
    private static final int[] RIGHT = new int[] { 2, 6, 7, 3 };
    private static final int[] LEFT  = new int[] { 0, 4, 5, 1 };
    
    private static final int[][] FACES = new int[][] { TOP, FRONT, BACK, RIGHT, LEFT };

    /**
     * Static, so every SkyBox shares these slots, and each construction reloads and overwrites all
     * five.
     */
    private static final Texture[] TEXTURES = new Texture[ 5 ];
                    
    public SkyBox( URLProvider aUrlBase )
    {
        if ( null == aUrlBase )
        {
            // Without a provider the images are looked up under a data directory relative to the
            // working directory.
            aUrlBase = new BaseDirectoryURLProvider( "file:./data/" );
        }
        
        initTextures( aUrlBase );
        
        QuadArray           quad;
        Appearance          app;
        // One TextureAttributes instance is shared by all five Appearances; DECAL shows the
        // texture over the face.
        TextureAttributes   ta = new TextureAttributes();
        ta.setTextureMode(  TextureAttributes.DECAL );

        // TEXTURES.length (5) drives the loop, so the same index also selects the matching entries
        // of FACES and TEXTURECOORDS.
        for ( int i = 0; i < TEXTURES.length; i++ )
        {
            quad = createQuad( i );
            app = new Appearance();
            app.setTexture( TEXTURES[ i ] );
            app.setTextureAttributes( ta );
            addChild( new Shape3D( quad, app ) );
        }

        setCollidable( false );
        setPickable( false );
    }

    
    private static void initTextures( URLProvider aUrlBase )
    {
        // A null observer is passed to TextureLoader; texture i must depict face i of FACES.
        TEXTURES[ 0 ] = new TextureLoader( aUrlBase.createURL("skybox/backtop.jpg"), null).getTexture();
        TEXTURES[ 1 ] = new TextureLoader( aUrlBase.createURL("skybox/backfront.jpg"), null).getTexture();
        TEXTURES[ 2 ] = new TextureLoader( aUrlBase.createURL("skybox/backback.jpg"), null).getTexture(); 
        TEXTURES[ 3 ] = new TextureLoader( aUrlBase.createURL("skybox/backright.jpg"), null).getTexture(); 
        TEXTURES[ 4 ] = new TextureLoader( aUrlBase.createURL("skybox/backleft.jpg"), null).getTexture();
    }
    
    QuadArray createQuad( int aType )
    {
        QuadArray ret = new QuadArray( 4,
                                       GeometryArray.COORDINATES 
                                       | GeometryArray.TEXTURE_COORDINATE_2 );
        
        // Texture coordinate set 0, starting at vertex 0; the 8 floats cover all four vertices.
        ret.setTextureCoordinates( 0, 0, TEXTURECOORDS[ aType ] );
        
        for ( int v = 0; v < 4; v++ )
        {
            ret.setCoordinate( v, VERTS[ FACES[ aType ][ v ] ] );
        }

        return ret;
    }

    void setFace( QuadArray aQuad, int aOffset, int[] aFace )
    {
        for ( int v = 0; v < 4; v++ )
        {
            // Writes four consecutive vertices starting at aOffset, so a QuadArray holding several
            // quads can be filled one face at a time.
            aQuad.setCoordinate( aOffset + v,
                                 VERTS[ aFace[ v ] ] );
        }
    }
}
