/*
 * Assembles a scene branch holding a tiled heightmap terrain with water, randomly placed woods, a
 * sky box background and linear fog. createTerrain runs the whole build: it takes a
 * TiledTerrainInfo, makes a SimpleHeightmap and a TiledTerrain from it, wraps each tile in a
 * TransformGroup stored in mTiles and spread over four sub-branches, then scatters woods through
 * addObject. getTerrainData and addObject read mTerrain and mTiles, which stay null until
 * createTerrain has run. The branch is compiled at the end, after its capabilities are set.
 */
package de.bradera.threed.terrain;

import com.sun.j3d.utils.image.TextureLoader;

import de.bradera.threed.frame.Universe;
import de.bradera.util.URLProvider;

import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.LinearFog;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.RenderingAttributes;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Vector3d;

public class TerrainGroup extends BranchGroup
{
	private URLProvider mBaseURL;
	private SimpleHeightmap	mHeightMap = null;
	private TerrainData 	mTerrain = null;
	private TerrainTexture 	mTexture = null;
	private TransformGroup[] mTiles = null;

	public TerrainGroup(URLProvider aBaseURL) {
		mBaseURL = aBaseURL;
	}

	public final TerrainData getTerrainData() {
		return mTerrain;
	}

	public void createTerrain( boolean aLowDetailMode ) {
		TerrainInfo info;

		// The default info is always a TiledTerrainInfo, so the tiled branch runs here.
		info = createDefaultTerrainInfo(aLowDetailMode);
		if ( info instanceof TiledTerrainInfo ) {
			createTiledTerrain(( TiledTerrainInfo) info);
		}

		addSkyBox();
		addFog();

		setCollidable( false );
		setPickable( false );        
		// Capability bits must be set before compile(); Java 3D rejects changing them on a
		// compiled or live node.
		setCapability( BranchGroup.ALLOW_DETACH );
		setCapability( BranchGroup.ALLOW_CHILDREN_READ );
		compile();
	}

	private TerrainInfo createDefaultTerrainInfo(boolean aLowDetailMode) {
		TiledTerrainInfo info = new TiledTerrainInfo();

		if ( aLowDetailMode ) {
			// Divider 2 halves the heightmap resolution as well as the number of woods and the
			// points per wood.
			info.setQualityDivider( 2 );
		}

		info.setHeightMap( mBaseURL.createURL("height.jpg"));
		info.setTerrainTexture( mBaseURL.createURL("terrain.jpg"));
		info.setDetailTexture( mBaseURL.createURL("detail.jpg"));
		info.setWaterTexture( mBaseURL.createURL("water.jpg"));

		info.setSizeFactors( 30, 4, 30 );
		// Both cases give 14 tiles per axis, 196 tiles in all.
		int nTiles = aLowDetailMode ? (8+3*2) : (8+3*2);
		info.setTileNumbers( nTiles, nTiles );
		info.setWaterBorder( 3 );
		return info;
	}

	private void createTiledTerrain(TiledTerrainInfo aInfo) {
		mTiles = new TransformGroup[aInfo.getXTiles() * aInfo.getZTiles()];                                       

		mHeightMap = new SimpleHeightmap( aInfo.getHeightMap(),
				aInfo.getQualityDivider() );

		TiledTerrain terrain = new TiledTerrain(mHeightMap, aInfo);

		mTexture = new TerrainTexture(1,1);
		mTexture.setTextureData(aInfo);
		terrain.setTexture(mTexture);

		mTerrain = terrain;

		Vector3d pos = new Vector3d();
		Transform3D transform = new Transform3D();

		// tiles are spread over a 2x2 grid of branch groups
		BranchGroup[][] groups = new BranchGroup[2][2];
		for ( int x = 0; x < groups.length; x++ ) {
			for ( int z = 0; z < groups[x].length; z++ ) {
				groups[x][z] = new BranchGroup();
				groups[x][z].setPickable( false );
				groups[x][z].setCollidable( false );
			}
		}

		// Scaling x and z by 1.00001 stretches each tile slightly, so it overlaps its neighbour by
		// that fraction.
		Vector3d scale = new Vector3d(1.00001f,1.0,1.00001f);
		for ( int z = 0; z < aInfo.getZTiles(); z++ ) {
			for ( int x = 0; x < aInfo.getXTiles(); x++ ) {
				// Row-major index; with 14 x 14 tiles, x=3 and z=2 give 31.
				int i = z * aInfo.getZTiles() + x;
				pos.set( x * terrain.getTileWidth(), 0.0, z * terrain.getTileLength() );
				transform.setScale(scale);
				transform.setTranslation( pos );
				mTiles[ i ] = new TransformGroup( transform );
				// Land geometry is added for water tiles and for tiles whose highest point rises
				// above water level.
				if ( terrain.isWaterTile( x, z ) 
						|| terrain.getMaxHeightOfTile( x, z ) > terrain.getWaterHeight() )
				{                    
					mTiles[ i ].addChild( terrain.getTile( x, z ) );                    
				}
				// A dry tile whose lowest point reaches water level also gets a water quad, so
				// shore tiles carry both.
				if ( (!terrain.isWaterTile( x, z ))
						&&     terrain.getMinHeightOfTile( x, z ) <= terrain.getWaterHeight() ) 
				{	                	
					mTiles[ i ].addChild( terrain.createWaterTile() );
				}   

				// Picks a quadrant: with 14 tiles, z from 0 to 6 gives 0 (6*2/14) and z from 7 to
				// 13 gives 1 (14/14).
				groups[z * 2 / aInfo.getZTiles()][x * 2 / aInfo.getXTiles()].addChild( mTiles[ i ] );                
			}
		}
		for ( int x = 0; x < groups.length; x++ ) {
			for ( int z = 0; z < groups[x].length; z++ ) {
				addChild( groups[x][z] );
			}
		}

		// Runs last because addObject needs mTerrain and the filled mTiles.
		createWoods( aInfo.getQualityDivider() );
	}

	private void addSkyBox() {
		SkyBox skyBox = new SkyBox( mBaseURL );
		Background bgNode = new Background();
		// Global application bounds keep the background active wherever the view is.
		bgNode.setApplicationBounds( Universe.GLOBAL_BOUNDS );
		bgNode.setGeometry( skyBox );
		bgNode.setCollidable( false );
		bgNode.setPickable( false );
		addChild( bgNode );
	}

	/**
	 * White fog that starts at distance 1400 and reaches full density at 1900.
	 */
	private void addFog() {	LinearFog fog = new LinearFog( 1, 1, 1, 1400, 1900 );
	fog.setInfluencingBounds( new BoundingSphere( Universe.GLOBAL_BOUNDS ) );
	addChild( fog );
	}

	public void addObject( Shape3D aShape, double aX, double aY, double aZ ) {
		TransformGroup shapeTrans;
		// Converts a world position to a tile index plus an offset within that tile, because each
		// tile's TransformGroup already applies the tile origin; with a tile width of 100, aX=250
		// gives tile 2 and local x 50. Positions past the terrain's far edge give an index outside
		// mTiles, which throws.
		int tileX = ( int ) ( aX / ((TiledTerrain) mTerrain).getTileWidth() );
		int tileZ = ( int ) ( aZ / ((TiledTerrain) mTerrain).getTileLength() );
		double x = aX - tileX * ((TiledTerrain) mTerrain).getTileWidth();
		double z = aZ - tileZ * ((TiledTerrain) mTerrain).getTileLength();
		Transform3D trans = new Transform3D();
		// aY is used as given; the shape is not placed onto the terrain surface.
		trans.set( new Vector3d( x, aY, z ) );
		shapeTrans = new TransformGroup( trans );
		shapeTrans.addChild( aShape );
		mTiles[ tileZ * ((TiledTerrain) mTerrain).getTilesX() + tileX ].addChild( shapeTrans );
	}

	private void createWoods( int aQualDivisor ) {
		Tree 					tree = new Tree();
		Appearance				app = new Appearance();
		TextureAttributes		ta = new TextureAttributes();

		TextureLoader tl = new TextureLoader( mBaseURL.createURL("tree.png"), null);               

		app.setTexture( tl.getTexture() );
		ta.setTextureMode( TextureAttributes.MODULATE );
		app.setTextureAttributes( ta );
		// The alpha test discards texels with alpha of 0.5 or less, and CULL_NONE shows both sides
		// of each polygon.
		RenderingAttributes ar = new RenderingAttributes();
		ar.setAlphaTestValue( 0.5f );
		ar.setAlphaTestFunction( RenderingAttributes.GREATER );
		app.setRenderingAttributes( ar );
		app.setPolygonAttributes( new PolygonAttributes( PolygonAttributes.POLYGON_FILL, PolygonAttributes.CULL_NONE, 0 ) );

		Shape3D wood;
		// Divisor 1 gives 80 woods of 60 points each; divisor 2 gives 40 woods of 30 points.
		int numPt = 60 / aQualDivisor;
		int numWoods = 80 / aQualDivisor;
		float dist = 120f;
		float x = 0f, y = 0f, z = 0f;
		double x1 = 0, x2 = 0;
		double z1 = 0, z2 = 0;

		System.out.println( aQualDivisor );
		float pt[] = new float[ numPt ];
		float py[] = new float[ numPt ];
		float pz[] = new float[ numPt ];

		// place woods only on dry tiles, keeping the points within one tile
		while( numWoods > 0 ) {
			// Centres are drawn from the first 70 percent of the width and depth.
			x = ( float ) ( Math.random() * mTerrain.getWidth() * 0.7f );
			z = ( float ) ( Math.random() * mTerrain.getDepth() * 0.7f );
			y=0;

			int tileX = ( int ) ( x / ((TiledTerrain) mTerrain).getTileWidth() );
			int tileZ = ( int ) ( z / ((TiledTerrain) mTerrain).getTileLength() );
			// Draws repeat until numWoods centres fall on tiles that are not water tiles and lie
			// wholly above water level.
			if ( (!((TiledTerrain) mTerrain).isWaterTile( tileX, tileZ ))
					&& ((TiledTerrain) mTerrain).getMinHeightOfTile( tileX, tileZ ) > ((TiledTerrain) mTerrain).getWaterHeight() )
			{

				x1 = tileX * ((TiledTerrain) mTerrain).getTileWidth();
				x2 = ( tileX + 1 ) * ((TiledTerrain) mTerrain).getTileWidth();
				z1 = tileZ * ((TiledTerrain) mTerrain).getTileLength();
				z2 = ( tileZ + 1 ) * ((TiledTerrain) mTerrain).getTileLength();

				// Narrows the sampling range to a span of at most 2*dist (240) beside the tile
				// edge the centre is near; with a tile from 0 to 500 and x=50, points fall in 0 to
				// 240.
				if ( x - dist < x1 ) {
					x2 = Math.min( x1 + 2 * dist, x2 );
				}
				else if ( x + dist > x2 ){
					x1 = Math.max( x2 - 2 * dist, x1 );
				}

				if ( z - dist < z1 ) {
					z2 = Math.min( z1 + 2 * dist, z2 );
				}
				else if ( z + dist > z2 ){
					z1 = Math.max( z2 - 2 * dist, z1 );
				}

				for ( int i = 0; i < numPt; i++ ) {
					// Points are stored relative to the wood centre, while their heights are
					// looked up at absolute positions.
					pt[ i ] = ( float ) ( x1 + Math.random() * ( x2 - x1 ) - x );
					pz[ i ] = ( float ) ( z1 + Math.random() * ( z2 - z1 ) - z );
					py[ i ] = mTerrain.getHeight( pt[ i ] + x, pz[ i ] + z );                        
				}

				wood = tree.createWood( pt, py, pz );

				wood.setAppearance( app );
				wood.setPickable( false );
				wood.setCollidable( false );

				// y is 0, so the point heights from getHeight stay absolute terrain heights under
				// the centre's tile-local translation.
				addObject( wood, x, y, z );

				numWoods--;
			}
		}


	}
}
