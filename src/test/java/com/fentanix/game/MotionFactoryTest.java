/*
 * Parses data/xml/planes.xml and, for each plane entry, asks MotionFactory for three motions of
 * the matching type, reading their private fields by reflection. Each numeric attribute must equal
 * the field of the same name in the flight description, and vmin times 1000 must be the speed of
 * the two other motions. Types that are not one plane entry get null from each factory method.
 */
package com.fentanix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.fentanix.FentaNixIdentities;
import com.fentanix.database.Database;
import com.fentanix.types.Type;
import com.fentanix.types.Types;

import de.bradera.hq.identity.NamedIdentity;
import de.bradera.hq.registry.Registry;

import java.lang.reflect.Field;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * The motions of each plane of the database carry the values of data/xml/planes.xml.
 */
public class MotionFactoryTest
{
	@Test
	public void givesMotionsWithTheFileValuesForEachPlaneAndNullForOtherTypes() throws Exception
	{
		final Database db = new Database();
		final Types types = new Types( new Registry(), db );
		// MotionFactory is a singleton that refuses a second construction
		final MotionFactory factory = null == MotionFactory.theObject() ? new MotionFactory( db ) : MotionFactory.theObject();

		final NodeList planes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
			.parse( "data/xml/planes.xml" ).getElementsByTagName( "plane" );
		// The database holds one plane info per entry of the file.
		assertEquals( planes.getLength(), db.getPlaneInfos().size() );
		for (int i = 0; i < planes.getLength(); i++)
		{
			final Element p = (Element) planes.item( i );
			// The type is found by a named identity built from the entry's name attribute.
			final Type t = types.getType( new NamedIdentity( FentaNixIdentities.PLANE_TYPE_ID, p.getAttribute( "name" ) ) );

			// every number of the entry is the field of the same name in the flight description
			final Object desc = field( factory.createSimpleFlightMotion( t ), "mDesc" );
			final NamedNodeMap attrs = p.getAttributes();
			for (int a = 0; a < attrs.getLength(); a++)
			{
				final String name = attrs.item( a ).getNodeName();
				// Name, model and sound are not numbers; each other attribute must match exactly,
				// with a delta of 0, e.g. attribute "vmin" against field "mVmin".
				if (!name.equals( "name" ) && !name.equals( "model" ) && !name.equals( "sound" ))
					assertEquals( name, Float.parseFloat( attrs.item( a ).getNodeValue() ),
						((Float) field( desc, "m" + Character.toUpperCase( name.charAt( 0 ) ) + name.substring( 1 ) )).floatValue(), 0f );
			}
			// A vmin of 0.1, for example, gives an expected speed of 100.
			final float speed = Float.parseFloat( p.getAttribute( "vmin" ) ) * 1000f;
			assertEquals( speed, ((Float) field( factory.createSimpleMotion( t ), "SPEED" )).floatValue(), 0f );
			assertEquals( speed, ((Float) field( factory.createOppDebugMotion( t ), "mSpeed" )).floatValue(), 0f );
		}

		// The general PLANE type, VEHICLE and PLAYER have no entry of their own, so each yields
		// null.
		assertNull( factory.createSimpleFlightMotion( types.PLANE ) );
		assertNull( factory.createSimpleMotion( types.VEHICLE ) );
		assertNull( factory.createOppDebugMotion( types.PLAYER ) );
	}

	/**
	 * getDeclaredField sees only fields of the object's own class, not inherited ones, and a
	 * missing field throws, failing the test.
	 */
	private static Object field( Object o, String name ) throws Exception
	{
		final Field f = o.getClass().getDeclaredField( name );
		f.setAccessible( true );
		return f.get( o );
	}
}
