package com.fentanix.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.JPanel;

/**
 * The game's 2D parts beside the 3D screen: the player's name above the radar. get(Class) gives
 * the part of that class.
 */
public class GUI extends JPanel
{
	private final HashMap mParts = new HashMap();

	public GUI()
	{
		super( new BorderLayout() );
		add( new Player(), BorderLayout.NORTH );
		add( new Radar(), BorderLayout.CENTER );
	}

	/**
	 * Every part, including the constructor's, passes through here and is recorded by its exact
	 * class. A second part of the same class replaces the first in the map.
	 */
	public void add( Component part, Object constraints )
	{
		mParts.put( part.getClass(), part );
		super.add( part, constraints );
	}

	public Object get( Class partClass )
	{
		return mParts.get( partClass );
	}
}
