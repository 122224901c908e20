package de.bradera.threed.fx;

import com.sun.j3d.utils.image.TextureLoader;

import de.bradera.threed.terrain.TerrainData;

import javax.media.j3d.Appearance;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Texture;
import javax.media.j3d.TextureAttributes;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.vecmath.Color3f;
import javax.vecmath.Point3f;
import javax.vecmath.TexCoord2f;
import javax.vecmath.Vector3f;

/**
 * Representing a simple shadow on the ground for objects.
 * Must know about the 3D terrain, so this class is specialized for ground shadows..
 * 
 */
public class TerrainShadow 
extends EffectBase  {
	
	/** node in the scene graph, defines position */
	private final TransformGroup mPosition;
	private final TerrainData mTerrainData;
	private TransformGroup mTGShadow;
	@SuppressWarnings("unused")
    private boolean mDoShadow = false;
	
	private final Transform3D mTmpTrans = new Transform3D();
	
	// half the edge length of the shadow quad
	private final static float SS = 3.0f; 
	
	// corners of the shadow quad
	private final static Point3f SA = new Point3f(-SS, 0.0f, -SS); 
	private final static Point3f SB = new Point3f(-SS, 0.0f, SS);
	private final static Point3f SC = new Point3f(SS, 0.0f, SS);
	private final static Point3f SD = new Point3f(SS, 0.0f, -SS);
	
	private final static Color3f BLACK = new Color3f(0,0,0);
	private final static TexCoord2f mTA = new TexCoord2f(0f, 1f);
	private final static TexCoord2f mTB = new TexCoord2f(0f, 0f);
	private final static TexCoord2f mTC = new TexCoord2f(1f, 0f);
	private final static TexCoord2f mTD = new TexCoord2f(1f, 1f);
	
	
	private Point3f mPoint = new Point3f();
	private Vector3f mVector = new Vector3f();
	private Vector3f mVector2 = new Vector3f();
	
	private final static Vector3f FRONT_VEC = new Vector3f(0, 0, 1);
	private static Texture mTexture = null; 


	public TerrainShadow(Effects effects, TransformGroup position, TerrainData terrainData) {
		super(effects);
		mPosition = position;
		mTerrainData = terrainData;
		// The shadow texture is static and loaded by the first instance only.
		if (mTexture == null) {
			mTexture = 	new TextureLoader(getEffects().getURLProvider().createURL("shadow_sop.png"), null).getTexture();
		}
		createShadow();
	}
		
	public void update(long engineTime, float TPF) {
		updateShadow();
	}
	
	/**
	 * Creates the shadow representation in scene graph.
	 */
	private void createShadow() {
		mTGShadow = new TransformGroup();
		mTGShadow.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);

		QuadArray plane = new QuadArray(4, QuadArray.COORDINATES | QuadArray.TEXTURE_COORDINATE_2);
		plane.setCoordinate(0, SA);
		plane.setCoordinate(1, SB);
		plane.setCoordinate(2, SC);
		plane.setCoordinate(3, SD);

		plane.setTextureCoordinate(0, 0, mTA);
		plane.setTextureCoordinate(0, 1, mTB);
		plane.setTextureCoordinate(0, 2, mTC);
		plane.setTextureCoordinate(0, 3, mTD);

		Appearance app = new Appearance();
		app.setTexture(mTexture);
		
		TextureAttributes texAtt = new TextureAttributes();
		texAtt.setTextureMode(TextureAttributes.MODULATE);
	    app.setTextureAttributes(texAtt);
		
		TransparencyAttributes transAtt = new TransparencyAttributes();
		transAtt.setTransparencyMode(TransparencyAttributes.BLENDED);
	    app.setTransparencyAttributes(transAtt);
		
	
		Shape3D shape = new Shape3D(plane, app);
		mTGShadow.addChild(shape);		
		addChild(mTGShadow);
	}
	
	private void updateShadow() {
		mPosition.getTransform(mTmpTrans);
		mPoint.set(0, 0, 0);
		mTmpTrans.transform(mPoint);
		mVector.set(mPoint);
		// The shadow sits 2 units above the terrain height below the object's origin, not at the
		// object's own height.
		mVector.y = mTerrainData.getHeight(mPoint.x, mPoint.z) + 2f;
		// Transforming (0,0,1) and subtracting the origin gives the object's forward direction in
		// world space.
		mPoint.set(0, 0, 1);
		mTmpTrans.transform(mPoint);
		mVector2.set(mPoint);
		mVector2.sub(mVector);
		// Dropping y keeps the heading in the ground plane, so pitch does not tilt the shadow.
		mVector2.y = 0;
		// Vector3f.angle is unsigned and lies in 0..pi. The sign of x picks the rotation direction
		// below.
		// Straight up or down the heading vanishes (angle would be NaN); the shadow then takes none.
		float angle = mVector2.lengthSquared() > 0 ? FRONT_VEC.angle(mVector2) : 0;
		// The transform is reused as output. setIdentity and rotY replace the object transform
		// read above.
		mTmpTrans.setIdentity();
		if (mVector2.x < 0) {
			mTmpTrans.rotY(-angle);		
		} else {
			mTmpTrans.rotY(angle);
		}
		// setTranslation keeps the rotation just set and only replaces the translation part.
		mTmpTrans.setTranslation(mVector);				
		mTGShadow.setTransform(mTmpTrans);	

	}
	

}
