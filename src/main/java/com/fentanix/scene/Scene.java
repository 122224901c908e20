/*
 * Owns one terrain group, the scene lights and a list of vehicles. The constructor builds the
 * terrain, adds the lights to the shared universe and registers the terrain with ThreedEnv. update
 * forwards each tick to every vehicle, and close undoes the setup by releasing the terrain,
 * detaching the lights and closing the vehicles.
 */
package com.fentanix.scene;

import com.fentanix.database.URLProviders;
import com.fentanix.threed.ThreedEnv;

import de.bradera.hq.identity.Identity;
import de.bradera.threed.frame.Universe;
import de.bradera.threed.terrain.TerrainData;
import de.bradera.threed.terrain.TerrainGroup;
import de.bradera.time.Ticker;

import java.util.ArrayList;
import java.util.Collection;

import javax.media.j3d.AmbientLight;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.DirectionalLight;
import javax.vecmath.Color3f;
import javax.vecmath.Vector3f;

/**
 * Scene.
 * 
 * 
 */
public class Scene {

	private final TerrainGroup mTerrainGroup;

	private final ArrayList mVehicles = new ArrayList();

	// The lights of this scene, taken out of the universe on close.
	private BranchGroup mLights;

	public Scene(SceneDescription sd) {
		mTerrainGroup = new TerrainGroup(URLProviders.TERRAIN_URLPROVIDER);
		setupLight();
		mTerrainGroup.createTerrain(ThreedEnv.theObject().isLowQuality());
		ThreedEnv.theObject().useTerrain(mTerrainGroup);	
	}

	public void close() {
		ThreedEnv.theObject().releaseTerrain(mTerrainGroup);
		// Detaching a live branch needs the ALLOW_DETACH capability set in setupLight.
		mLights.detach();
		// Counting down keeps the loop valid even if a vehicle drops itself from the list while
		// closing.
		for (int i=mVehicles.size()-1;i>=0;i--) {
			((Vehicle) mVehicles.get(i)).close();
		}
	}
	
	public void update(Ticker ticker) {
		for (int i=mVehicles.size()-1;i>=0;i--) {
			((Vehicle) mVehicles.get(i)).update(ticker);
		}
	}

	public final TerrainData getTerrainData() {
		return mTerrainGroup.getTerrainData();
	}

	public void addVehicle(Vehicle v) {
		mVehicles.add(v);
	}

	public void removeVehicle(Vehicle v) {
		mVehicles.remove(v);
	}

	/**
	 * Returns the live list, so changes made by callers affect the scene.
	 */
	public Collection getVehicles() {
		return mVehicles;
	}
	
	public Vehicle getVehicle(Identity id) {
		int size = mVehicles.size();
		for (int i = 0; i < size; i++) {
			Vehicle v = (Vehicle) mVehicles.get(i);
			// Linear search by identity; returns null when no vehicle matches.
			if (v.getIdentity().isSameAs(id)) return v;
		}
		return null;
	}
	
	private final void setupLight() {
		BranchGroup bg = new BranchGroup();
		bg.setCapability(BranchGroup.ALLOW_DETACH);

		// TODO: don't know if we need different lights for airplane and terrain
		Color3f light1Color = new Color3f(.4f, .4f, .4f);

		// Grey ambient light at 0.4 with global bounds, so every object in the universe receives
		// it.
		AmbientLight light1 = new AmbientLight(light1Color);
		light1.setInfluencingBounds(Universe.GLOBAL_BOUNDS);

		bg.addChild(light1);

		// TODO: make more depended of time of day
		Color3f light2Color = new Color3f(1.0f, 1.0f, 0.9f);

		// Normalized to a unit vector pointing almost straight down, with a slight tilt in x and
		// z.
		Vector3f light2Direction = new Vector3f(0.3f, -10.0f, 0.2f);
		light2Direction.normalize();

		DirectionalLight light2 = new DirectionalLight(light2Color,
				light2Direction);
		light2.setInfluencingBounds(Universe.GLOBAL_BOUNDS);

		bg.addChild(light2);

		ThreedEnv.theObject().getUniverse().getContent().addChild(bg);
		mLights = bg;
	}
	
	
}
