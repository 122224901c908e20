/*
 * Opens a window with a Java 3D view of a scene that holds only a black background and an empty
 * scaled group, which the user can orbit with the mouse. The constructor turns up to two
 * command-line arguments into URLs for a color map and a height map, falling back to built-in
 * relative paths. init calls createSceneGraph before setting up the light and the orbit behavior,
 * because createSceneGraph sets the shared bounds both of them use.
 */
package de.bradera.threed.terrain.tst;

import com.sun.j3d.utils.applet.MainFrame;
import com.sun.j3d.utils.behaviors.vp.OrbitBehavior;
import com.sun.j3d.utils.universe.PlatformGeometry;
import com.sun.j3d.utils.universe.SimpleUniverse;
import com.sun.j3d.utils.universe.ViewingPlatform;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.GraphicsConfiguration;
import java.net.MalformedURLException;
import java.net.URL;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.Background;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.vecmath.Color3f;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3f;

public class TestSimpleHeightMap extends Applet 
{
    private SimpleUniverse u;
    private BoundingSphere bounds;
    TransformGroup mObjectGroup;
    private URL filenameColor = null;
    private URL filenameHeight = null;
    private URL filenameWater = null;
    
    public TestSimpleHeightMap(String[] params)
    {
        System.out.println(System.getProperty("user.dir"));
        
        try
        {
    	    // Default inputs for when no arguments are given; if building them fails, the
    	    // exception is swallowed and the fields stay null.
    	    filenameColor = new URL("file:../island/map.gif");
    	    filenameHeight = new URL("file:../desert2/map.gif");
    	    filenameWater = new URL("file:../desert2/mapwater.gif");
        }
        catch ( Exception e ) { }
        
        if ( 0 != params.length )
        {
            for ( int idx = 0; idx < params.length; idx++ )
            {
                URL url = null;
                
                try
                {
                    // An argument starting with "file:" or "http" is used as a URL; otherwise
                    // "maps/a.gif" becomes "file:./maps/a.gif", relative to the working directory,
                    // and "/tmp/a.gif" becomes "file:/tmp/a.gif".
                    if ( ( 0 == params[idx].indexOf( "file:" ) ) ||
                         ( 0 == params[idx].indexOf( "http" ) ) )
                    {
                        url = new URL(params[idx]);
                    }
                    else if ( params[idx].charAt(0) != '/' )
                    {
                        url = new URL( "file:./"+params[idx] );
                    }
                    else
                    {
                        url = new URL( "file:"+params[idx] );
                    }
                }
                catch (MalformedURLException e)
                {
                    System.err.println(e);
                    // A malformed argument ends the program with status 1 instead of falling back
                    // to the default.
                    System.exit(1);
                }
                
                if (null != url)
                {
                    // The first argument replaces the color map and the second the height map;
                    // later arguments are parsed but not stored.
                    if ( 0 == idx ) filenameColor = url;
                    if ( 1 == idx ) filenameHeight = url;
                }
            }
        }
    }
    
    public TestSimpleHeightMap()
    {
    }
    
    void loadObject()
    {
    }
    
    public BranchGroup createSceneGraph() 
    {
        // Create the root of the branch graph
        BranchGroup objRoot = new BranchGroup();
        
        // Create a transform group node to scale and position the object.
        mObjectGroup = new TransformGroup();
        Transform3D t3d = new Transform3D();
        // Shrinks the group's contents by a factor of 2000, so a model 2000 units wide spans one
        // unit.
        t3d.setScale(0.0005);
        mObjectGroup.setTransform(t3d);
        objRoot.addChild(mObjectGroup);
        
        // These must be set before the branch becomes live in init, or the transform could not be
        // read or changed later.
        mObjectGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        mObjectGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        bounds = new BoundingSphere(new Point3d(0.0,0.0,0.0), 10000.0);
        Color3f bgColor = new Color3f(0.0f, 0.0f, 0.00f);
        Background bg = new Background(bgColor);
        bg.setApplicationBounds(bounds);
        objRoot.addChild(bg);
        return objRoot;
    }
    
    private void usage()
    {
        System.out.println( "Usage: java TestSimpleHeigthMap urlcolor urlheigth" );
        System.exit( 0 );
    }
    
    public void init() 
    {
        setLayout(new BorderLayout());
        GraphicsConfiguration config =
            SimpleUniverse.getPreferredConfiguration();
        
        Canvas3D c = new Canvas3D(config);
        add("Center", c);
        
        // Create a simple scene and attach it to the virtual universe
        BranchGroup scene = createSceneGraph();
        loadObject();
        u = new SimpleUniverse(c);
        
        // This will move the ViewPlatform back a bit so the
        // objects in the scene can be viewed.
        ViewingPlatform viewingPlatform = u.getViewingPlatform();
        PlatformGeometry pg = new PlatformGeometry();
        
        // Set up the ambient light
        Color3f ambientColor = new Color3f(0.5f, 0.5f, 0.5f);
        AmbientLight ambientLightNode = new AmbientLight(ambientColor);
        ambientLightNode.setInfluencingBounds(bounds);
        // Putting the light in the platform geometry makes it move with the viewer rather than
        // belong to the scene.
        pg.addChild(ambientLightNode);
        Color3f light1Color = new Color3f(0.4f, 0.4f, 0.4f);
        Vector3f light1Direction  = new Vector3f(1.0f, 1.0f, 1.0f);
        Color3f light2Color = new Color3f(0.4f, 0.4f, 0.4f);
        Vector3f light2Direction  = new Vector3f(-1.0f, -1.0f, -1.0f);
        
        viewingPlatform.setPlatformGeometry(pg);
        viewingPlatform.setNominalViewingTransform();
        
        OrbitBehavior orbit = new OrbitBehavior(c, 9);
        orbit.setSchedulingBounds(bounds);
        viewingPlatform.setViewPlatformBehavior(orbit);
        
        u.addBranchGraph(scene);
    }
    
    public void destroy() 
    {
        u.removeAllLocales();
    }
    
    public static void main(String[] args) 
    {
        // MainFrame hosts the applet in a 700 by 700 window and calls its init, so the class also
        // runs as a program.
        new MainFrame(new TestSimpleHeightMap(args),700,700);
    }
}
