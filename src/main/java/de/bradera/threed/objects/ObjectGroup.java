package de.bradera.threed.objects;

import com.sun.j3d.utils.picking.PickTool;

import java.util.Enumeration;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Node;
import javax.media.j3d.Shape3D;
import javax.media.j3d.TransformGroup;

/**
 * A detachable group holding a model under a transform group, which places the model and takes
 * sounds while the group is live. The model's shapes can be picked down to their geometry.
 */
public class ObjectGroup extends BranchGroup
{
    private final TransformGroup mTransformGroup;

    /**
     * @param model The model, not live and not shared with another group.
     */
    public ObjectGroup(final Node model)
    {
        // Capabilities can only be set before the group goes live. Transform write lets the model
        // be placed later; children extend, read and write let sounds be added and removed while
        // live.
        this.mTransformGroup = new TransformGroup();
        this.mTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
        this.mTransformGroup.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
        this.mTransformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
        this.mTransformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
        this.mTransformGroup.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
        // Lets the whole group be removed from a live scene.
        this.setCapability(BranchGroup.ALLOW_DETACH);
        // Shapes get their picking capabilities here, while the model is not yet live.
        setShapes(model, null, true);
        this.mTransformGroup.addChild(model);
        this.addChild(this.mTransformGroup);
    }

    /**
     * Returns the transform group that places the model.
     *
     * @return The transform group of this object.
     */
    public final TransformGroup getTransformGroup()
    {
        return this.mTransformGroup;
    }

    /**
     * Sets the user data of this group and of each shape of its model, so that a picked shape
     * tells whose model it belongs to. Must be called before the group is live.
     */
    public void setUserData(final Object userData)
    {
        super.setUserData(userData);
        // Starts at the transform group, which is not a shape, so only the model's shapes get the
        // data.
        setShapes(this.mTransformGroup, userData, false);
    }

    /**
     * Walks the shapes below a node, setting their user data or their picking capabilities.
     */
    private static void setShapes(final Node node, final Object userData, final boolean pickCapabilities)
    {
        // Only Shape3D leaves change; other leaves are skipped. A Link is a leaf, so shapes of a
        // shared group are not reached.
        if (node instanceof Shape3D)
        {
            if (pickCapabilities)
            {
                // Full intersection lets a pick report the hit down to the geometry.
                PickTool.setCapabilities(node, PickTool.INTERSECT_FULL);
            }
            else
            {
                node.setUserData(userData);
            }
        }
        else if (node instanceof Group)
        {
            // Recursion covers groups nested to any depth.
            for (Enumeration e = ((Group) node).getAllChildren(); e.hasMoreElements();)
            {
                setShapes((Node) e.nextElement(), userData, pickCapabilities);
            }
        }
    }
}
