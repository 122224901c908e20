/*
 * Times one load of a 3DS model from a fixed file URL and prints a short message if the URL is
 * malformed or the load throws an IOException.
 */
package com.evmelio.loaders3d.urlsupport;

import com.evmelio.utilities.JWTimer;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class Inspector3DSTester {
	public static void main(String args[]) {
		JWTimer		timer;
		Loader3DS	loader;
		URL			theFile;
		
		timer = new JWTimer();
		timer.start();
		
		try {
			theFile = new URL("file:/com/evmelio/loaders3d/xwing/xwing.3ds");

			loader = new Loader3DS();
			loader.setURLBase("file:/com/evmelio/loaders3d/xwing/");
			loader.load(theFile);

		} catch (MalformedURLException e) {
			System.out.println("Argh... damn URL");
		} catch (IOException e) {
			System.out.println("Loader failed");
		}			
		
		
		timer.stop();
		// Exits the JVM after stopping the timer, whether or not the load succeeded.
		System.exit(0);
	}
}
