/*
 * Stand-in for the URL based 3DS loader of com.evmelio.loaders3d, which no registry serves.
 * It hands on to Debian's java3ds-fileloader (com.microcrowd.loader.java3d.max3ds.Loader3DS).
 */
package com.evmelio.loaders3d.urlsupport;

import com.sun.j3d.loaders.Scene;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class Loader3DS {
	private final com.microcrowd.loader.java3d.max3ds.Loader3DS mLoader =
		new com.microcrowd.loader.java3d.max3ds.Loader3DS();

	/**
	 * @param urlBase the directory that relative references inside the model are resolved against
	 */
	public void setURLBase(String urlBase) throws MalformedURLException {
		mLoader.setBaseUrl(new URL(urlBase));
	}

	/**
	 * @return the loaded Java 3D scene
	 * @throws IOException if the file cannot be read
	 */
	public Scene load(URL url) throws IOException {
		try {
			return mLoader.load(url);
		} catch (IllegalArgumentException e) {
			throw new IOException("Cannot load " + url, e);
		}
	}
}
