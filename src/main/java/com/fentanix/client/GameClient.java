/*
 * Starts one player's game and drives it. main reads up to four arguments, builds the client, then
 * lets a ticking thread call tick on the client's clock. The constructor builds the plane
 * database, the 3D world and the side panel in one window. It can open a line to a server and take
 * the server's time, then downloads the shared subsystems and builds the types, the scene, the
 * controller and the game with the player's plane. Each tick reads the controller, steps the game
 * and flushes the station. Closing the window stops the ticking before the game and the station
 * close, then exits.
 */
package com.fentanix.client;

import com.fentanix.FentaNixIdentities;
import com.fentanix.control.InputPlaneController;
import com.fentanix.control.PlaneControllerConfigurator;
import com.fentanix.database.Database;
import com.fentanix.game.Game;
import com.fentanix.game.MotionFactory;
import com.fentanix.game.cmds.CameraFollowVehicle;
import com.fentanix.gui.GUI;
import com.fentanix.protocol.SubSystems;
import com.fentanix.scene.Plane;
import com.fentanix.scene.Scene;
import com.fentanix.scene.SceneDescription;
import com.fentanix.threed.ThreedEnv;
import com.fentanix.types.Types;

import de.bradera.hq.objectbus.BusLine;
import de.bradera.hq.objectbus.BusStation;
import de.bradera.hq.objectbus.BusTicket;
import de.bradera.hq.objectbus.BusTicketListener;
import de.bradera.hq.objectbus.NetStation;
import de.bradera.time.Clock;
import de.bradera.time.HiResClock;
import de.bradera.time.SystemClock;
import de.bradera.time.Ticker;
import de.bradera.time.TickerListener;
import de.bradera.time.TickingThread;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;

import javax.swing.JFrame;

/**
 * Starts the game: GameClient [name [number of AI opponents [low [server host]]]]. With a host the
 * game joins the other players at the server on port fentanix.port (default 13664).
 */
public class GameClient implements TickerListener
{
	/**
	 * The window holds the 3D screen in its centre and the GUI panel on its east side.
	 */
	final JFrame mFrame = new JFrame( "FentaNix" );
	final NetStation mStation = new NetStation();
	final InputPlaneController mController;
	final Game mGame;
	/**
	 * Uses a HiResClock when one is available and falls back to the system clock otherwise;
	 * adjustToServer may move it to the server's time.
	 */
	final Clock mClock = HiResClock.isAvailable() ? new HiResClock() : new SystemClock();

	GameClient( String name, int opponents, boolean lowQuality, String host ) throws Exception
	{
		final Database db = new Database();
		new ThreedEnv( lowQuality, db );
		new MotionFactory( db );
		final GUI gui = new GUI();
		mFrame.getContentPane().add( ThreedEnv.theObject().getScreen(), BorderLayout.CENTER );
		mFrame.getContentPane().add( gui, BorderLayout.EAST );
		mFrame.setSize( 1024, 640 );
		mFrame.setVisible( true );

		if (null != host)
			mStation.createLine( InetAddress.getByName( host ), Integer.getInteger( "fentanix.port", 13664 ).intValue() );
		// Receiving starts before adjustToServer, which blocks until the server's time answer
		// arrives.
		mStation.startReceive();
		if (null != host)
			adjustToServer( mClock, mStation );
		final SubSystems subs = new SubSystems( mStation );
		// The registry is downloaded before Types builds its sets in it.
		subs.download();
		final Types types = new Types( subs.getRegistry(), db );
		final Scene scene = new Scene( SceneDescription.DEFAULT );
		mController = PlaneControllerConfigurator.getController( ThreedEnv.theObject().getScreen() );
		mGame = new Game( subs, types, scene, mController, gui );
		// The player's plane takes the player's own identity and the first subtype of PLANE.
		mGame.getPlayer().setVehicle( new Plane( scene, mGame.getPlayer().getIdentity(), types.PLANE.getSubTypes()[0] ) );
		mGame.getPlayer().getProperties().setName( name );
		mGame.addNumberOfAIOpponents( opponents );
		mGame.getCommands().add( new CameraFollowVehicle( mGame.getPlayer().getVehicle(), true ) );
		// The controller was configured on this screen, so the screen needs focus to get its
		// input.
		ThreedEnv.theObject().getScreen().requestFocus();
	}

	/**
	 * Sets the clock to the time of the server's time service, so that the players' time stamps
	 * agree, and waits for that answer.
	 */
	static void adjustToServer( final Clock clock, BusStation station ) throws InterruptedException
	{
		// A count of one: the first answer releases await.
		final CountDownLatch answered = new CountDownLatch( 1 );
		final BusTicketListener listener = new BusTicketListener() {
			public void arrived( BusLine line, BusTicket ticket )
			{
				clock.adjust( ticket.getLong() );
				answered.countDown();
			}
		};
		// The listener is added before the broadcast so that the answer cannot arrive unheard.
		station.add( FentaNixIdentities.TIME_SERVICE_ID, listener );
		station.broadcast( new BusTicket( FentaNixIdentities.TIME_SERVICE_ID ), null );
		// Flushing sends the request now rather than with a later flush.
		station.flush();
		answered.await();
		// After the answer, further time tickets no longer move the clock.
		station.remove( FentaNixIdentities.TIME_SERVICE_ID, listener );
	}

	public void reset( Ticker ticker ) {}

	public void tick( Ticker ticker )
	{
		// Input is read first so that the game's step sees the current controls.
		mController.update();
		mGame.step( ticker );
		// sends what the game broadcast in this tick
		mStation.flush();
	}

	/**
	 * Closes the game and sends what that broadcasts.
	 */
	void close()
	{
		// The game closes first so that what it broadcasts on closing is flushed before the
		// station closes.
		mGame.close();
		mStation.flush();
		mStation.close();
	}

	/**
	 * For example, the arguments Red 5 give the name Red, five AI opponents, full quality and no
	 * server; a second argument that is not a number throws NumberFormatException.
	 */
	public static void main( String[] args ) throws Exception
	{
		final GameClient client = new GameClient( args.length > 0 ? args[0] : "Player",
			args.length > 1 ? Integer.parseInt( args[1] ) : 3,
			args.length > 2 && "low".equals( args[2] ),
			args.length > 3 ? args[3] : null );
		final Ticker ticker = new Ticker();
		// the first tick counts from now: a game that joined a server reads the server's time
		ticker.tick( client.mClock.getCurrentTime() );
		ticker.addTickerListener( client );
		// Ticks the ticker on the client's clock, with 10 as its period.
		final TickingThread ticking = new TickingThread( client.mClock, ticker, 10L );
		ticking.startTicking();

		client.mFrame.addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e )
			{
				// Ticking stops first so that no tick runs on a closed game or station.
				ticking.stopTicking();
				client.close();
				System.exit( 0 );
			}
		} );
	}
}
