package com.fentanix.client;

import static org.junit.Assert.*;

import com.fentanix.database.Database;
import com.fentanix.game.PlayerProperties;
import com.fentanix.protocol.SubSystems;
import com.fentanix.scene.Vehicle;
import com.fentanix.server.GameServer;
import com.fentanix.types.Types;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.LongIdentity;
import de.bradera.hq.location.Location;
import de.bradera.hq.objectbus.NetStation;
import de.bradera.hq.property.BooleanValue;
import de.bradera.hq.property.IntegerValue;
import de.bradera.hq.property.PropertySet;
import de.bradera.hq.registry.IdentitySet;
import de.bradera.time.Ticker;

import java.net.InetAddress;
import java.util.concurrent.Callable;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

import org.junit.Test;

/**
 * A game joined through the server stand-in by a second player, whose side is played by the
 * test with the game's own subsystems (needs a display).
 */
public class MultiplayerTest
{
	final Ticker mTicker = new Ticker();
	long mTime = 0;
	NetStation mBobStation;

	void await( Callable<Boolean> condition ) throws Exception
	{
		// Up to 200 rounds: each ticks Alice's game, flushes Bob's station and sleeps 10 ms, since
		// messages travel in real time. Fails if the condition still doesn't hold.
		for (int i = 0; i < 200 && !condition.call(); i++)
		{
			mTicker.tick( mTime += 20 );
			mBobStation.flush();
			Thread.sleep( 10 );
		}
		assertTrue( condition.call() );
	}

	@Test
	public void playersSeeEachOthersPlanesShotsDamageAndLeaving() throws Exception
	{
		new GameServer();
		final GameClient alice = new GameClient( "Alice", 0, false, "localhost" );
		mTicker.addTickerListener( alice );

		// Bob, as another host's game publishes him: his plane carries his identity
		mBobStation = new NetStation();
		mBobStation.createLine( InetAddress.getLoopbackAddress(), GameServer.PORT );
		mBobStation.startReceive();
		final SubSystems bob = new SubSystems( mBobStation );
		// Bob downloads the server's state before his types are built on that registry.
		bob.download();
		final Types types = new Types( bob.getRegistry(), new Database() );
		final Identity bobID = LongIdentity.createRandom( null );
		final Location loc = bob.getLocations().createLocation( bobID, null );
		final Matrix4f pos = new Matrix4f();
		pos.setIdentity();
		pos.setTranslation( new Vector3f( 6000, 500, 6000 ) );
		// Position changes go out only between startUpdate and finishUpdate.
		loc.startUpdate( null );
		loc.setPosition( pos );
		loc.finishUpdate( 1 );
		// Subtype index 1 picks Bob's plane type, checked on Alice's side below.
		types.PLANE.getSubTypes()[1].addInstance( bobID );
		types.PLAYER.addInstance( bobID );
		final PropertySet props = bob.getProperties().createPropertySet( bobID, null );
		// The values are created inside an update so they are published with it.
		props.startUpdate( null );
		final IntegerValue damage = new IntegerValue( props, PlayerProperties.DAMAGE );
		final BooleanValue shooting = new BooleanValue( props, PlayerProperties.IS_SHOOTING );
		props.finishUpdate();

		// Alice's game shows Bob's plane where he flies it, and Bob sees Alice
		await( () -> null != alice.mGame.getScene().getVehicle( bobID ) );
		final Vehicle bobsPlane = alice.mGame.getScene().getVehicle( bobID );
		assertEquals( types.PLANE.getSubTypes()[1].getIdentity(), bobsPlane.getType().getIdentity() );
		final Vector3f p = new Vector3f();
		bobsPlane.getLocationData().position().get( p );
		assertTrue( p.epsilonEquals( new Vector3f( 6000, 500, 6000 ), 1f ) );
		final Identity aliceID = alice.mGame.getPlayer().getIdentity();
		// Bob's registry must list Alice as a player and hold her location.
		await( () -> bob.getRegistry().resolve( types.PLAYER.getIdentity() ).hasMember( aliceID, IdentitySet.SEARCH_FLAT )
			&& null != bob.getLocations().resolve( aliceID ) );

		// Bob's shots show on Alice's screen; damage Alice does to his plane reaches him
		props.startUpdate( null );
		shooting.set( true );
		props.finishUpdate();
		await( () -> bobsPlane.isFiring() );
		// Damage set on Alice's copy of Bob's plane must come back to Bob's property.
		bobsPlane.setDamage( 40 );
		await( () -> 40 == damage.get() );

		// Bob leaves: his plane disappears
		types.PLANE.getSubTypes()[1].removeInstance( bobID );
		types.PLAYER.removeInstance( bobID );
		await( () -> null == alice.mGame.getScene().getVehicle( bobID ) && null == alice.mGame.getActor( bobID ) );

		// Alice quits: what her game broadcasts on closing reaches Bob
		alice.close();
		await( () -> !bob.getRegistry().resolve( types.PLAYER.getIdentity() ).hasMember( aliceID, IdentitySet.SEARCH_FLAT ) );
	}
}
