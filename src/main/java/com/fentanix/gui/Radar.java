package com.fentanix.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.vecmath.Vector3f;

/**
 * Shows the contacts around the player's position, turned so that the player's heading points up.
 */
public class Radar extends JComponent
{
	/** the distance shown from the centre to the edge */
	private static final float RANGE = 2000f;

	private final Vector3f mOrigin = new Vector3f();
	private final Vector3f mForward = new Vector3f( 0f, 0f, -1f );
	/**
	 * setContacts keeps the given array itself, not a copy.
	 */
	private Vector3f[] mContacts = new Vector3f[0];

	public Radar()
	{
		setPreferredSize( new Dimension( 200, 200 ) );
		setBackground( Color.BLACK );
		setOpaque( true );
	}

	/**
	 * @param origin the player's position
	 * @param direction the player's forward direction; only its part in the ground plane counts
	 */
	public synchronized void setOrigin( Vector3f origin, Vector3f direction )
	{
		mOrigin.set( origin );
		// a plane flying straight up or down keeps its last heading
		if (0f != direction.x || 0f != direction.z)
		{
			mForward.set( direction.x, 0f, direction.z );
			mForward.normalize();
		}
	}

	public synchronized void setContacts( Vector3f[] contacts )
	{
		mContacts = contacts;
		repaint();
	}

	protected synchronized void paintComponent( Graphics g )
	{
		final int size = Math.min( getWidth(), getHeight() );
		final int cx = getWidth() / 2, cy = getHeight() / 2;
		// For example, a 200 by 200 radar gives 100 / 2000 = 0.05 pixels per unit, so a contact
		// 1000 ahead sits 50 pixels above the centre.
		final float scale = size / 2 / RANGE;
		g.setColor( Color.BLACK );
		g.fillRect( 0, 0, getWidth(), getHeight() );
		g.setColor( Color.GREEN.darker() );
		g.drawOval( cx - size / 2, cy - size / 2, size - 1, size - 1 );
		g.fillRect( cx - 2, cy - 2, 5, 5 );
		g.setColor( Color.RED );
		for (int i = 0; i < mContacts.length; i++)
		{
			final float dx = mContacts[i].x - mOrigin.x, dz = mContacts[i].z - mOrigin.z;
			// right of the heading is (-forward.z, forward.x) in the ground plane
			final float right = dx * -mForward.z + dz * mForward.x;
			// With the starting heading (0, 0, -1), right is dx and ahead is -dz.
			final float ahead = dx * mForward.x + dz * mForward.z;
			// Contacts beyond RANGE are not drawn.
			if (right * right + ahead * ahead <= RANGE * RANGE)
				g.fillOval( cx + (int) (right * scale) - 3, cy - (int) (ahead * scale) - 3, 7, 7 );
		}
	}
}
