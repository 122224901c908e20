package com.fentanix.threed;

import com.evmelio.loaders3d.urlsupport.Loader3DS;
import com.fentanix.database.Database;
import com.fentanix.database.PlaneInfo;
import com.fentanix.database.URLProviders;

import de.bradera.hq.identity.Identity;
import de.bradera.threed.objects.ObjectGroup;

import java.io.IOException;
import java.util.HashMap;

import javax.media.j3d.BranchGroup;
import javax.media.j3d.Group;
import javax.media.j3d.Light;
import javax.media.j3d.Node;

/**
 * The models of the plane types, loaded once from the files the database names.
 */
public class ModelRepository
{
	private final Database mDatabase;
	/**
	 * This maps a type identity to its loaded model with the lights stripped. The cached model is
	 * only cloned for callers and never handed out.
	 */
	private final HashMap mModels = new HashMap();

	ModelRepository( Database database )
	{
		mDatabase = database;
	}

	/**
	 * @return a new group holding a copy of the type's model
	 * @throws IllegalArgumentException if the type has no model that loads
	 */
	public ObjectGroup getModel( Identity typeID )
	{
		BranchGroup model = (BranchGroup) mModels.get( typeID );
		if (null == model)
		{
			final PlaneInfo info = mDatabase.getPlaneInfo( typeID );
			// An unknown type throws here, where SoundRepository returns null.
			if (null == info)
				throw new IllegalArgumentException( "No model for type " + typeID );
			try
			{
				model = new Loader3DS().load( URLProviders.MODEL_URLPROVIDER.createURL( info.getModel() ) ).getSceneGroup();
			}
			catch (IOException e)
			{
				throw new IllegalArgumentException( "Cannot load model " + info.getModel(), e );
			}
			// Lights are removed before the model is cached, so no clone carries them.
			removeLights( model );
			mModels.put( typeID, model );
		}
		// cloneTree(true) duplicates the node components as well, so the models share none of
		// them.
		return new ObjectGroup( model.cloneTree( true ) );
	}

	/**
	 * Takes out the lights the loader adds to a model that has none: the scene lights the models.
	 */
	private static void removeLights( Group group )
	{
		// The loop runs backwards, so removing a child does not shift the children still to visit.
		for (int i = group.numChildren() - 1; i >= 0; i--)
		{
			final Node n = group.getChild( i );
			if (n instanceof Light)
				group.removeChild( i );
			else if (n instanceof Group)
				removeLights( (Group) n );
		}
	}
}
