/*
 * Keyboard camera control. It listens for keys on the screen component and stops listening on
 * close. C without Alt moves the camera to the next scene vehicle, and Shift+C jumps back to the
 * player's vehicle. V without Alt switches between the behind view and the other view. Each choice
 * is applied by queuing a CameraFollowVehicle command rather than moving the camera here.
 */
package com.fentanix.game;

import com.fentanix.game.cmds.CameraFollowVehicle;
import com.fentanix.scene.Vehicle;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Collection;

public class GameController implements KeyListener
//================================================
{
	private final Game mGame;
	private final Component mComponent;
	/**
	 * The vehicle the camera follows; null until C or V is first pressed.
	 */
	private Vehicle mCameraFollowing = null;
	private boolean mCameraBehind = true;
	
	public  GameController( Game game, Component component)
	//-----------------------------------------------------
	{
		mGame      = game;
		mComponent = component;
		mComponent.addKeyListener( this );
	} 
	
	public void close() { mComponent.removeKeyListener(this); }


	public void keyPressed(KeyEvent e)
	//--------------------------------
	{
		final Collection vv = mGame.getScene().getVehicles();
		final Vehicle playersVehicle = mGame.getPlayer().getVehicle();
		
		
		if (e.getKeyCode() == KeyEvent.VK_C && !e.isAltDown() )
		//-----------------------------------------------------
		{
			if ( !e.isShiftDown())
			{
				Object[] vehicles = mGame.getScene().getVehicles().toArray();
				// If the current vehicle is not found, as on the first press, the camera goes to
				// the first vehicle. Example: with 3 vehicles and the camera on index 2, (2 + 1) %
				// 3 wraps to 0.
				int nextIndex=0;
				for (int i=0; i<vehicles.length; i++ )
					if ( vehicles[i] == mCameraFollowing )
					{
						nextIndex = (i + 1) % vehicles.length;
						break;
					}
				mCameraFollowing = (Vehicle)vehicles[nextIndex];
			}
			else
			{
				mCameraFollowing = mGame.getPlayer().getVehicle();
			}
			mGame.getCommands().add(new CameraFollowVehicle( mCameraFollowing, mCameraBehind ));
		}
		else
		if (e.getKeyCode() == KeyEvent.VK_V && !e.isAltDown() )
		//-----------------------------------------------------
		{
			mCameraBehind = !mCameraBehind;
			// A first V press with no earlier C follows the player's vehicle.
			if ( null == mCameraFollowing)
				mCameraFollowing = mGame.getPlayer().getVehicle();
			mGame.getCommands().add(new CameraFollowVehicle( mCameraFollowing, mCameraBehind ));
		}
	}	
	
	public void keyReleased(KeyEvent e) {}		
	public void keyTyped(KeyEvent e) {}		
	
}
