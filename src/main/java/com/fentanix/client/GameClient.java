package com.fentanix.client;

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

import de.bradera.hq.objectbus.NetStation;
import de.bradera.time.HiResClock;
import de.bradera.time.SystemClock;
import de.bradera.time.Ticker;
import de.bradera.time.TickerListener;
import de.bradera.time.TickingThread;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.InetAddress;

import javax.swing.JFrame;

/**
 * Starts the game: GameClient [name [number of AI opponents [low [server host]]]]. With a host the
 * game joins the other players at the server on port fentanix.port (default 13664).
 */
public class GameClient
{
	public static void main( String[] args ) throws Exception
	{
		final String name = args.length > 0 ? args[0] : "Player";
		final int opponents = args.length > 1 ? Integer.parseInt( args[1] ) : 3;
		final boolean lowQuality = args.length > 2 && "low".equals( args[2] );
		final String host = args.length > 3 ? args[3] : null;

		final Database db = new Database();
		new ThreedEnv( lowQuality, db );
		new MotionFactory( db );
		final GUI gui = new GUI();
		final JFrame frame = new JFrame( "FentaNix" );
		frame.getContentPane().add( ThreedEnv.theObject().getScreen(), BorderLayout.CENTER );
		frame.getContentPane().add( gui, BorderLayout.EAST );
		frame.setSize( 1024, 640 );
		frame.setVisible( true );

		final NetStation station = new NetStation();
		if (null != host)
			station.createLine( InetAddress.getByName( host ), Integer.getInteger( "fentanix.port", 13664 ).intValue() );
		station.startReceive();
		final SubSystems subs = new SubSystems( station );
		subs.download();
		final Types types = new Types( subs.getRegistry(), db );
		final Scene scene = new Scene( SceneDescription.DEFAULT );
		final InputPlaneController controller = PlaneControllerConfigurator.getController( ThreedEnv.theObject().getScreen() );
		final Game game = new Game( subs, types, scene, controller, gui );
		game.getPlayer().setVehicle( new Plane( scene, game.getPlayer().getIdentity(), types.PLANE.getSubTypes()[0] ) );
		game.getPlayer().getProperties().setName( name );
		game.addNumberOfAIOpponents( opponents );
		game.getCommands().add( new CameraFollowVehicle( game.getPlayer().getVehicle(), true ) );

		final Ticker ticker = new Ticker();
		ticker.addTickerListener( new TickerListener() {
			public void reset( Ticker t ) {}
			public void tick( Ticker t )
			{
				controller.update();
				game.step( t );
				// sends what the game broadcast in this tick
				station.flush();
			}
		} );
		final TickingThread ticking = new TickingThread( HiResClock.isAvailable() ? new HiResClock() : new SystemClock(), ticker, 10L );
		ticking.startTicking();

		frame.addWindowListener( new WindowAdapter() {
			public void windowClosing( WindowEvent e )
			{
				ticking.stopTicking();
				game.close();
				station.flush();
				station.close();
				System.exit( 0 );
			}
		} );
		ThreedEnv.theObject().getScreen().requestFocus();
	}
}
