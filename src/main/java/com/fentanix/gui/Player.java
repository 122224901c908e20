/*
 * A centred label that shows the player's name; it starts out holding one space.
 */
package com.fentanix.gui;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Shows the player's name.
 */
public class Player extends JLabel
{
	public Player()
	{
		super( " ", SwingConstants.CENTER );
	}

	public void setPlayerName( String name )
	{
		setText( name );
	}
}
