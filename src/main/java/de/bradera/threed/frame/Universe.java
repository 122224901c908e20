package de.bradera.threed.frame;

import java.util.Map;

import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.Locale;
import javax.media.j3d.Node;
import javax.media.j3d.VirtualUniverse;
import javax.vecmath.Point3d;

/**
 * Java 3D contains a renderer that views the scene graph, determines the
 * parts visible to the virtual camera, and draws those parts onto the
 * rendering target. The renderer consists of a view model and a rendering
 * loop model.
 */
public class Universe extends VirtualUniverse
{
    private final Locale mLocale;
    private final BranchGroup mContent;

    /**
     * The origin of the universe.
     */
    public static final Point3d CENTER;

    /**
     * A bound with a width of infinity around the orign. Can be used to provide scheduling bounds of non-spatial changes.
     */
    public static final BoundingSphere GLOBAL_BOUNDS;

    static
    {
        CENTER = new Point3d(0, 0, 0);

        // Infinite radius contains every point, so anything scheduled with it is always active.
        GLOBAL_BOUNDS = new BoundingSphere(Universe.CENTER, Double.POSITIVE_INFINITY);
    }

    /**
     * Creates a new Universe object.
     */
    public Universe()
    {
        this.mLocale = new Locale(this);
        this.mContent = new BranchGroup();
        this.logInfo();

        // Setup visual content entry
        this.mContent.setCapability(BranchGroup.ALLOW_CHILDREN_EXTEND); // Allows adding children
        this.mContent.setCapability(BranchGroup.ALLOW_CHILDREN_READ); // Allows reading the children
        this.mContent.setCapability(BranchGroup.ALLOW_CHILDREN_WRITE); // Allows changing the children
        this.mContent.setCapability(BranchGroup.ALLOW_DETACH); // The capability to detach
        // Bounds are not recomputed as content is added or removed.
        this.mContent.setBoundsAutoCompute(false);

        // Attaching makes the content live; everything added later joins a live graph.
        this.mLocale.addBranchGraph(this.mContent);
    }

    /**
     * Close the universe: removes all content, the content branch and all locales.
     */
    public void close()
    {
        // Order: children first, then the branch from its locale, then the locales themselves.
        this.clearContent();
        this.mLocale.removeBranchGraph(this.mContent);
        this.removeAllLocales();
    }

    public final void add(final Node model)
    {
        // The content branch is live, so a compiled or live model must be a detachable BranchGroup
        // to be added.
        this.mContent.addChild(model);
    }

    public final void remove(final Node model)
    {
        this.mContent.removeChild(model);
    }

    /**
     * @return The attached content graphics.
     */
    final public BranchGroup getContent()
    {
        return this.mContent;
    }

    /**
     * Clear all of the content form the universe.
     */
    final public void clearContent()
    {
        this.getContent().removeAllChildren();
    }

    private final void logInfo()
    {
        final Map map = VirtualUniverse.getProperties();
        Log.logger.fine("version = " + map.get("j3d.version"));
        Log.logger.fine("vendor = " + map.get("j3d.vendor"));
        Log.logger.fine("specification.version = " + map.get("j3d.specification.version"));
        Log.logger.fine("specification.vendor = " + map.get("j3d.specification.vendor"));
        Log.logger.fine("renderer = " + map.get("j3d.renderer") + "\n");
    }
}
