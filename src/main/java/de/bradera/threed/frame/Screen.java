package de.bradera.threed.frame;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Map;

import javax.media.j3d.Canvas3D;
import javax.media.j3d.GraphicsConfigTemplate3D;

/**
 * A Canvas3D that renders the view of an attached camera. Each Canvas3D is
 * tied to a Screen3D, which provides the physical screen used to render the
 * image.
 */
public class Screen extends Canvas3D
{
    private Camera mCamera;

    public Screen()
    {
        // The configuration must exist before the Canvas3D super constructor runs, hence the
        // static helper.
        super(getPreferredConfiguration());
        this.mCamera = null;
        this.logInfo();
    }

    /**
     * Returns the associated camera.
     *
     * @return The camera of this Screen object.
     */
    public Camera getCamera()
    {
        return this.mCamera;
    }

    /**
     * Connect a camera to this Screen object.
     *
     * @param camera The connected camera.
     */
    public void setCamera(final Camera camera)
    {
        // Unregister from the old view first so a canvas is never attached to two views.
        if (null != this.mCamera)
        {
            this.mCamera.getView().removeCanvas3D(this);
        }
        this.mCamera = camera;
        // Null detaches the screen from any camera.
        if (null != this.mCamera)
        {
            this.mCamera.getView().addCanvas3D(this);
        }
    }

    /**
     * Picks the best graphics configuration of the default screen device,
     * honouring the "j3d.stereo" system property.
     *
     * @return The graphics configuration for the canvas.
     */
    private static final GraphicsConfiguration getPreferredConfiguration()
    {
        GraphicsConfigTemplate3D template = new GraphicsConfigTemplate3D();

        /**
         * Specifies whether or not the canvas must be created in stereo mode.
         *
         * Possible values:
         * UNNECESSARY     - the canvas is created in stereo mode only if stereo is available
         * PREFERRED       - the canvas is created in stereo mode if stereo is available
         * REQUIRED        - the canvas is created in stereo mode if stereo is available, otherwise, no graphics config can be found
         */
        String stereoMode = (String) AccessController.doPrivileged (
            new PrivilegedAction()
            {
                public Object run()
                {
                    return System.getProperty ("j3d.stereo");
                }
            }
        );

        // Absent or unknown values leave the template's default stereo setting in place.
        if (stereoMode != null)
        {
            if (stereoMode.equals ("REQUIRED"))
            {
                template.setStereo(GraphicsConfigTemplate3D.REQUIRED);
            }
            else if (stereoMode.equals ("PREFERRED"))
            {
                template.setStereo(GraphicsConfigTemplate3D.PREFERRED);
            }
        }

        GraphicsDevice device = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();

        // Can return null when no configuration fits, e.g. with stereo REQUIRED and none
        // available.
        return device.getBestConfiguration (template);
    }

    private final void logInfo()
    {
        // Capability keys absent from the map log as "null".
        final Map map = this.queryProperties();
        Log.logger.fine("Renderer version = " + map.get("native.version"));
        Log.logger.fine("doubleBufferAvailable = " + map.get("doubleBufferAvailable"));
        Log.logger.fine("stereoAvailable = " + map.get("stereoAvailable"));
        Log.logger.fine("sceneAntialiasingAvailable = " + map.get("sceneAntialiasingAvailable"));
        Log.logger.fine("sceneAntialiasingNumPasses = " + map.get("sceneAntialiasingNumPasses"));
        Log.logger.fine("textureColorTableSize = " + map.get("textureColorTableSize"));
        Log.logger.fine("textureEnvCombineAvailable = " + map.get("textureEnvCombineAvailable"));
        Log.logger.fine("textureCombineDot3Available = " + map.get("textureCombineDot3Available"));
        Log.logger.fine("textureCombineSubtractAvailable = " + map.get("textureCombineSubtractAvailable"));
        Log.logger.fine("texture3DAvailable = " + map.get("texture3DAvailable"));
        Log.logger.fine("textureCubeMapAvailable = " + map.get("textureCubeMapAvailable"));
        Log.logger.fine("textureSharpenAvailable = " + map.get("textureSharpenAvailable"));
        Log.logger.fine("textureDetailAvailable = " + map.get("textureDetailAvailable"));
        Log.logger.fine("textureFilter4Available = " + map.get("textureFilter4Available"));
        Log.logger.fine("textureAnisotropicFilterDegreeMax = " + map.get("textureAnisotropicFilterDegreeMax"));
        Log.logger.fine("textureBoundaryWidthMax = " + map.get("textureBoundaryWidthMax"));
        Log.logger.fine("textureWidthMax = " + map.get("textureWidthMax"));
        Log.logger.fine("textureHeightMax = " + map.get("textureHeightMax"));
        Log.logger.fine("textureLodOffsetAvailable = " + map.get("textureLodOffsetAvailable"));
        Log.logger.fine("textureLodRangeAvailable = " + map.get("textureLodRangeAvailable"));
        Log.logger.fine("textureUnitStateMax = " + map.get("textureUnitStateMax"));
        Log.logger.fine("compressedGeometry.majorVersionNumber = " + map.get("compressedGeometry.majorVersionNumber"));
        Log.logger.fine("compressedGeometry.minorVersionNumber = " + map.get("compressedGeometry.minorVersionNumber"));
        Log.logger.fine("compressedGeometry.minorMinorVersionNumber = " + map.get("compressedGeometry.minorMinorVersionNumber"));
    }
}
