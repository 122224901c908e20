/*
 * Checks that two SubSystems, each built on one end of a linked pair of LocalStations, mirror each
 * other: plane types with their instances, property values and locations created on side A can be
 * read on side B. Every test makes its changes through mA or a Types on A's registry, calls
 * deliver to flush both stations, and only then asserts on mB. The stations and SubSystems are
 * rebuilt for each test by join, so no state carries over between tests.
 */
package com.fentanix.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fentanix.FentaNixIdentities;
import com.fentanix.database.Database;
import com.fentanix.database.PlaneInfo;
import com.fentanix.types.Types;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.LongIdentity;
import de.bradera.hq.identity.NamedIdentity;
import de.bradera.hq.location.Location;
import de.bradera.hq.objectbus.LocalStation;
import de.bradera.hq.property.IntegerValue;
import de.bradera.hq.property.PropertySet;
import de.bradera.hq.registry.IdentitySet;
import de.bradera.hq.registry.Registry;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

import org.junit.Before;
import org.junit.Test;

/**
 * Two SubSystems joined by in-VM stations: what one side changes, the other sees.
 */
public class SubSystemsTest
{
	private static final Identity ID = new LongIdentity( 4711L );
	/**
	 * The two in-VM stations; nothing reaches the other side until deliver flushes them.
	 */
	private final LocalStation mStationA = new LocalStation();
	private final LocalStation mStationB = new LocalStation();
	private SubSystems mA;
	private SubSystems mB;

	@Before
	public void join()
	{
		// The stations are linked before either SubSystems is built on them.
		mStationA.createLine( mStationB );
		mA = new SubSystems( mStationA );
		mB = new SubSystems( mStationB );
	}

	/**
	 * Flushes A, then B. Tests call it after each batch of changes, so B has received them before
	 * the assertions run.
	 */
	private void deliver()
	{
		mStationA.flush();
		mStationB.flush();
	}

	@Test
	public void planeInstanceIsMemberOfItsPlaneTypeAndOfVehicleOnTheOtherSide() throws Exception
	{
		final Database db = new Database();
		final Types types = new Types( mA.getRegistry(), db );
		new Types( mB.getRegistry(), db );
		deliver();
		final Identity plane = ((PlaneInfo) db.getPlaneInfos().iterator().next()).getIdentity();
		// Adding ID to the plane's type on A is the change whose membership is checked on B after
		// the second flush.
		types.getType( plane ).addInstance( ID );
		deliver();

		final Registry far = mB.getRegistry();
		// A flat search finds ID only as a direct member of the plane type. A deep search also
		// reaches it from the vehicle type through nested sets, but not from the player type.
		assertTrue( far.resolve( plane ).hasMember( ID, IdentitySet.SEARCH_FLAT ) );
		assertFalse( far.resolve( FentaNixIdentities.VEHICLE_TYPE_ID ).hasMember( ID, IdentitySet.SEARCH_FLAT ) );
		assertTrue( far.resolve( FentaNixIdentities.VEHICLE_TYPE_ID ).hasMember( ID, IdentitySet.SEARCH_DEEP ) );
		assertFalse( far.resolve( FentaNixIdentities.PLAYER_TYPE_ID ).hasMember( ID, IdentitySet.SEARCH_DEEP ) );
	}

	@Test
	public void propertyChangeReachesTheOtherSide()
	{
		final Identity damage = new NamedIdentity( "DAMAGE" );
		// The test object owns the set and opens the update bracket. The value is written between
		// startUpdate and finishUpdate.
		final PropertySet set = mA.getProperties().createPropertySet( ID, this );
		set.startUpdate( this );
		new IntegerValue( set, damage ).set( 25 );
		set.finishUpdate();
		deliver();

		assertEquals( 25, ((IntegerValue) mB.getProperties().resolve( ID ).getValue( damage )).get() );
	}

	@Test
	public void locationReachesTheOtherSide()
	{
		final Matrix4f position = new Matrix4f();
		position.setIdentity();
		position.rotY( 0.5f );
		position.setTranslation( new Vector3f( 1f, 2f, 3f ) );
		final Location loc = mA.getLocations().createLocation( ID, this );
		loc.startUpdate( this );
		loc.setPosition( position );
		loc.setVelocity( new Vector3f( 0f, 0f, -5f ) );
		loc.finishUpdate( 1234L );
		deliver();

		final Location far = mB.getLocations().resolve( ID );
		// Exact equality, so the rotation and the translation must arrive without any rounding.
		assertEquals( position, far.getPosition() );
		assertEquals( new Vector3f( 0f, 0f, -5f ), far.getVelocity() );
		assertEquals( 1234L, far.getTimeStamp() );
	}
}
