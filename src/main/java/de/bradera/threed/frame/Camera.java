package de.bradera.threed.frame;

import com.sun.j3d.audioengines.headspace.HeadspaceMixer;

import javax.media.j3d.PhysicalBody;
import javax.media.j3d.PhysicalEnvironment;
import javax.media.j3d.View;

/**
 * <p>
 * Projects the 3D image onto a viewport. Controls the characteristics of the
 * projection (e.g. perspective or parallel), the size of the window on screen
 * (called the viewport) into which the projection is done, how the projection
 * behaves dependent on the size of the viewport's window (changing the size of
 * the window can cause the projection to change), and the clipping planes.
 * Clipping defines the volume into which objects are projected. Objects
 * projected outside of this volume can be considered to be clipped, and so
 * will not be visible.
 * For perspective projections this volume often resembles a truncated pyramid
 * with parts of its top and/or bottom cut off. Defining the position and
 * orientation of the viewer's head determines where the viewer sees the image
 * on screen. Specifically it determines the center of projection.
 * </p>
 */
public class Camera
{
    private final View mView;
    private CameraMount mMount;

    /**
     * Ring of frame start times filled by View.getFrameStartTimes, newest first; ten entries give
     * nine intervals for the average.
     */
    private final long[] mFrameStartTimes = new long[10];

    public Camera()
    {
        this.mView = new View();
        this.mMount = null;
        final PhysicalEnvironment physicalEnvironment = new PhysicalEnvironment();
        // The sound mixer is set up before the environment is handed to the view; a failure here
        // is only logged and the camera still renders.
        this.initSoundDevice(physicalEnvironment);
        this.mView.setPhysicalBody(new PhysicalBody());
        this.mView.setPhysicalEnvironment(physicalEnvironment);
        // Clip distances are measured in virtual-eye coordinates, so the values from setViewRange
        // are scene units, not physical metres.
        this.mView.setFrontClipPolicy(View.VIRTUAL_EYE);
        this.mView.setBackClipPolicy(View.VIRTUAL_EYE);
        this.mView.setTransparencySortingPolicy(
                View.TRANSPARENCY_SORT_NONE);
    }

    /**
     * Just a shorthand method.
     *
     * @return The view.
     */
    public final View getView()
    {
        return this.mView;
    }

    /**
     * Sets the maximum frame rate.
     *
     * @param maxFrameRate The framerate in frames per second.
     */
    public final void setMaxFrameRate(final int maxFrameRate)
    {
        Log.logger.fine("Framerate set to " + maxFrameRate);
        // Integer division in milliseconds: 60 fps gives 16 ms, above 1000 fps gives 0 (no limit),
        // and 0 throws ArithmeticException.
        this.mView.setMinimumFrameCycleTime(1000 / maxFrameRate);
    }

    /**
     * @return Average of frames per second of the last ten frames.
     */
    public float getFPS()
    {
        this.getView().getFrameStartTimes(this.mFrameStartTimes);
        // Calculate the average of the last 10 frames
        float avg = 0;
        for (int i = 0; i < this.mFrameStartTimes.length - 1; i++)
        {
            // Entries run newest to oldest, so each difference is a positive frame interval in
            // milliseconds.
            avg += this.mFrameStartTimes[i] - this.mFrameStartTimes[i+1];
        }
        // Nine intervals averaged; e.g. a total of 180 ms gives 20 ms per frame and 1000 / 20 = 50
        // fps. Before ten frames are drawn the unfilled entries skew this, and an average of 0
        // returns infinity.
        avg /= this.mFrameStartTimes.length - 1;
        return 1000 / avg;
    }

    /**
     * Set the viewing range from the eye to the minimum and maximum sides of
     * the view frustum.
     *
     * @param nearClip The distance to the front clipping plane.
     * @param farClip  The distance to the back clipping plane.
     */
    public final void setViewRange(final double nearClip,
            final double farClip)
    {
        // No check that nearClip is below farClip; both values go straight to the view.
        this.mView.setBackClipDistance(farClip);
        this.mView.setFrontClipDistance(nearClip);
    }

    /**
     * Returns the front clip distance from the eye.
     *
     * @return The front clip distance
     */
    public final double getNearClip()
    {
        return this.mView.getFrontClipDistance();
    }

    /**
     * Returns the back clip distance from the eye.
     *
     * @return The back clip distance.
     */
    public final double getFarClip()
    {
        return this.mView.getBackClipDistance();
    }

    /**
     * Attach a viewplatform mount to the camera.
     *
     * @param mount The view platform mount.
     */
    public void mount(final CameraMount mount)
    {
        this.mMount = mount;
        // The view follows this mount's platform from now on; a null mount throws here after the
        // field is already cleared.
        this.mView.attachViewPlatform(this.mMount.mViewPlatform);
    }

    /**
     * Rerturn the camera mount.
     *
     * @return The camera mount.
     */
    public final CameraMount getMount()
    {
        return this.mMount;
    }

    /**
     * Tries to set up a sound mixer for the physical environment; failures are only logged.
     */
    private void initSoundDevice(final PhysicalEnvironment phyEnv)
    {
        try
        {
            final HeadspaceMixer mixer = new HeadspaceMixer(phyEnv);
            mixer.initialize();
        }
        catch (final Throwable ite)
        {
            Log.logger.warning("Cannot setup sound device!");
        }
    }
}
