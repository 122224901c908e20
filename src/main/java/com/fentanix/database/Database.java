package com.fentanix.database;

import com.fentanix.FentaNixIdentities;
import com.fentanix.motion.SimpleFlightMotionDesc;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.NamedIdentity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The game's database, read from planes.xml. Each plane type is identified by its name under
 * PLANE_TYPE_ID.
 */
public class Database
{
	/**
	 * A LinkedHashMap keeps the order of the file for getPlaneInfos.
	 */
	private final LinkedHashMap mPlanes = new LinkedHashMap();

	public Database() throws IOException
	{
		final InputStream in = URLProviders.XML_URLPROVIDER.createStream( "planes.xml" );
		// A missing file is reported as an IOException rather than as a null stream.
		if (null == in)
			throw new IOException( "planes.xml not found" );
		try
		{
			final NodeList planes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse( in ).getElementsByTagName( "plane" );
			for (int i = 0; i < planes.getLength(); i++)
			{
				final Element p = (Element) planes.item( i );
				final Identity id = new NamedIdentity( FentaNixIdentities.PLANE_TYPE_ID, p.getAttribute( "name" ) );
				// A missing or non-numeric attribute makes parseFloat throw, which ends the whole
				// read as "planes.xml unreadable".
				final SimpleFlightMotionDesc desc = new SimpleFlightMotionDesc(
					value( p, "m" ), value( p, "kpower" ), value( p, "vmax" ), value( p, "vmin" ),
					value( p, "kpitch" ), value( p, "kroll" ), value( p, "kyaw" ), value( p, "kdsteering" ),
					value( p, "kdamppitch" ), value( p, "kdamproll" ), value( p, "kdampyaw" ) );
				// A repeated name replaces the earlier plane's info but keeps the place of its
				// first entry.
				mPlanes.put( id, new PlaneInfo( id, p.getAttribute( "model" ), p.getAttribute( "sound" ), desc ) );
			}
		}
		catch (Exception e)
		{
			throw new IOException( "planes.xml unreadable", e );
		}
		finally
		{
			// The stream is closed whether parsing succeeds or fails.
			in.close();
		}
	}

	private static float value( Element e, String name )
	{
		return Float.parseFloat( e.getAttribute( name ) );
	}

	/**
	 * @return the PlaneInfo of a plane type, or null if typeID is no plane type
	 */
	public final PlaneInfo getPlaneInfo( Identity typeID )
	{
		return (PlaneInfo) mPlanes.get( typeID );
	}

	/**
	 * @return all plane types, in the order of the file
	 */
	public final Collection getPlaneInfos()
	{
		return mPlanes.values();
	}
}
