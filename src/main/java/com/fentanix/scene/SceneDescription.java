/*
 * Holds the data URLs for a scene, with a DEFAULT pointing at relative files under ./data.
 */
package com.fentanix.scene;

import java.net.URL;

/**
 * SceneDescription.
 * 
 * 
 *
 */
public class SceneDescription {

	URL mHeightMapURL;
	
	URL mColorMapURL;
	
	URL mPlaneModelURL;
	
	public static SceneDescription DEFAULT = new SceneDescription();
	
	static {
		// A malformed URL is swallowed, leaving that field and any later DEFAULT fields null.
		try {
			DEFAULT.mColorMapURL = new URL("file:./data/simpleheightmap/testC.gif");
			DEFAULT.mHeightMapURL = new URL("file:./data/simpleheightmap/testH.gif");
    		DEFAULT.mPlaneModelURL = new URL("file:./data/objects/planes/fokkerdr1/redbaron.3ds");
		} catch (Exception e){
		}
	}
	
	
	
}
