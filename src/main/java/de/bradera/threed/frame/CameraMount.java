package de.bradera.threed.frame;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.ViewPlatform;

/**
 * Use a <code>BranchGroup</code> to contain any <code>ViewPlatform</code> nodes that
 * are to move around together on the same mount. Typically, only one ViewPlatform node is added here.
 *
 */
public class CameraMount extends BranchGroup
{
    private final TransformGroup mTransformGroup;
    final ViewPlatform mViewPlatform;
    private final Transform3D mTransform;

    /**
     * Creates a new CameraMount object.
     */
    public CameraMount()
    {
        this.mTransformGroup = new TransformGroup();
        this.mViewPlatform = new ViewPlatform();
        this.mTransform = new Transform3D();

        // These capabilities let children and the whole branch change after the mount is live or
        // compiled.
        this.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND); // Allows adding children
        this.setCapability(BranchGroup.ALLOW_CHILDREN_READ); // Allows reading the children
        this.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE); // Allows changing the children
        this.setCapability(BranchGroup.ALLOW_DETACH); // The capability to detach
        // Bounds are not recomputed as children change, which avoids work on every move of the
        // transform group.
        this.setBoundsAutoCompute(false);

        this.mTransformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND); // Allows adding children
        this.mTransformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_READ); // Allows reading the children
        this.mTransformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE); // Allows changing the children
        this.mTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ); // Allows reading the transform
        this.mTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE); // Allows changing the transform
        // Platform under the transform group, group under the branch: moving the group moves the
        // viewpoint.
        this.mTransformGroup.addChild(this.mViewPlatform);
        this.addChild(this.mTransformGroup);
    }

    /**
     * Returns the transform group node.
     *
     * @return The transform group of this camera mount.
     */
    public final TransformGroup getTransformGroup()
    {
        return this.mTransformGroup;
    }

    /**
     * Sets the transform with the associated transform group.
     *
     * @param transform The transform of this camera mount.
     */
    public void setTransform(Transform3D transform)
    {
        this.mTransformGroup.setTransform(transform);
    }

    /**
     * Get transform of this camera.
     *
     * @return The transfrm associated with this camera mount.
     */
    public Transform3D getTransform()
    {
        // Returns the same reused Transform3D each call; callers that keep it see later values and
        // must copy it to hold one.
        this.mTransformGroup.getTransform(this.mTransform);
        return this.mTransform;
    }
}
