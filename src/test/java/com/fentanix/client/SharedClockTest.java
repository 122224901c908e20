package com.fentanix.client;

import static org.junit.Assert.assertEquals;

import com.fentanix.database.Database;
import com.fentanix.protocol.SubSystems;
import com.fentanix.server.GameServer;
import com.fentanix.types.Types;

import de.bradera.hq.identity.Identity;
import de.bradera.hq.identity.LongIdentity;
import de.bradera.hq.location.Location;
import de.bradera.hq.objectbus.NetStation;
import de.bradera.time.Clock;
import de.bradera.time.SystemClock;
import de.bradera.time.Ticker;

import java.net.InetAddress;

import javax.vecmath.Matrix4f;
import javax.vecmath.Vector3f;

import org.junit.Test;

/**
 * Two players whose games started seconds apart, joined through the server stand-in (needs a
 * display). Bob's side is played by the test with the game's own subsystems.
 */
public class SharedClockTest
{
	@Test
	public void aRemotePlaneIsShownWhereItFliesThoughTheGamesStartedApart() throws Exception
	{
		new GameServer();
		// Bob's game has run five seconds longer than Alice's
		final Clock bobsClock = new SystemClock();
		// Bob's clock runs 5000 ms ahead of a fresh one.
		bobsClock.adjust( 5000 );
		final NetStation station = new NetStation();
		station.createLine( InetAddress.getLoopbackAddress(), GameServer.PORT );
		station.startReceive();
		// Bob's clock is brought in line with the server before anything is published with its
		// time.
		GameClient.adjustToServer( bobsClock, station );
		final GameClient alice = new GameClient( "Alice", 0, false, "localhost" );

		// Bob flies straight ahead along -z at 0.07 units per ms and publishes that once
		final SubSystems bob = new SubSystems( station );
		bob.download();
		final Types types = new Types( bob.getRegistry(), new Database() );
		final Identity bobID = LongIdentity.createRandom( null );
		final Location loc = bob.getLocations().createLocation( bobID, null );
		final Matrix4f pos = new Matrix4f();
		pos.setIdentity();
		pos.setTranslation( new Vector3f( 6000, 500, 6000 ) );
		loc.startUpdate( null );
		loc.setPosition( pos );
		loc.setVelocity( new Vector3f( 0, 0, -0.07f ) );
		// Published with Bob's time; the check below measures elapsed time on the same clock.
		final long published = bobsClock.getCurrentTime();
		loc.finishUpdate( published );
		types.PLANE.getSubTypes()[1].addInstance( bobID );
		types.PLAYER.addInstance( bobID );
		// Sent now, since nothing else flushes Bob's station.
		station.flush();

		// Alice's game ticks with its clock, as GameClient's main does, for three seconds
		final Ticker ticker = new Ticker();
		// This first tick, before Alice listens, sets the tick time to her clock, so her first
		// delta is about 10 ms, not the clock's whole count.
		ticker.tick( alice.mClock.getCurrentTime() );
		ticker.addTickerListener( alice );
		// Ticks about every 10 ms of real time until three seconds of Alice's clock have passed.
		for (long end = ticker.getTickTime() + 3000; ticker.getTickTime() < end; Thread.sleep( 10 ))
			ticker.tick( alice.mClock.getCurrentTime() );
		final Vector3f shown = new Vector3f();
		alice.mGame.getScene().getVehicle( bobID ).getLocationData().position().get( shown );
		// Expected z falls 0.07 per ms since publication; 3000 ms later that is 6000 - 210 = 5790,
		// within 5 units.
		assertEquals( 6000 - 0.07f * (bobsClock.getCurrentTime() - published), shown.z, 5 );
	}
}
