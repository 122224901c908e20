/*
 * Gives one URLProvider per kind of game data, each over a fixed folder under ./data relative to
 * the working directory; the private constructor keeps the class from being instantiated.
 */
package com.fentanix.database;

import de.bradera.util.BaseDirectoryURLProvider;
import de.bradera.util.URLProvider;

/**
 * The folders of the game's data, relative to the working directory.
 */
public class URLProviders
{
	/**
	 * Database opens planes.xml through this provider.
	 */
	public static final URLProvider XML_URLPROVIDER = new BaseDirectoryURLProvider( "./data/xml/" );
	public static final URLProvider TERRAIN_URLPROVIDER = new BaseDirectoryURLProvider( "./data/terrain/" );
	public static final URLProvider FX_URLPROVIDER = new BaseDirectoryURLProvider( "./data/fx/" );
	/**
	 * ModelRepository resolves each plane type's model file here.
	 */
	public static final URLProvider MODEL_URLPROVIDER = new BaseDirectoryURLProvider( "./data/objects/planes/" );
	public static final URLProvider SOUND_URLPROVIDER = new BaseDirectoryURLProvider( "./data/sounds/" );

	private URLProviders() {}
}
