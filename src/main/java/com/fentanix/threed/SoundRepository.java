package com.fentanix.threed;

import com.fentanix.database.Database;
import com.fentanix.database.PlaneInfo;
import com.fentanix.database.URLProviders;

import de.bradera.hq.identity.Identity;
import de.bradera.threed.objects.SoundGroup;

import java.util.HashMap;

import javax.media.j3d.MediaContainer;
import javax.media.j3d.PointSound;
import javax.media.j3d.Sound;

/**
 * The sounds: the effect sounds by their identities in ThreedEnv, the engine sounds by plane type.
 */
public class SoundRepository
{
	private final Database mDatabase;
	/**
	 * This maps an effect identity to its file name. Plane types are looked up in the database
	 * instead.
	 */
	private final HashMap mFiles = new HashMap();

	SoundRepository( Database database )
	{
		mDatabase = database;
		mFiles.put( ThreedEnv.SOUND_MACHINEGUN_FIRE, "machinegun_fire.wav" );
		mFiles.put( ThreedEnv.SOUND_MACHINEGUN_HIT, "machinegun_hit.wav" );
		mFiles.put( ThreedEnv.SOUND_EXPLOSION, "explosion.wav" );
		mFiles.put( ThreedEnv.SOUND_GROUND_EXPLOSION, "ground_explosion.wav" );
	}

	/**
	 * @param id        an effect sound's identity or a plane type
	 * @param auxiliary true for a sound played on demand; otherwise the sound loops for good
	 * @return a new, disabled sound group, or null if there is no sound for id
	 */
	public SoundGroup getSound( Identity id, boolean auxiliary )
	{
		// The effect names are tried first, then the database.
		String file = (String) mFiles.get( id );
		if (null == file)
		{
			final PlaneInfo info = mDatabase.getPlaneInfo( id );
			if (null == info)
				return null;
			file = info.getEngineSound();
		}
		// The sound has gain 1 and sits at the group's origin. A new sound is made on every call;
		// nothing is cached.
		final PointSound sound = new PointSound( new MediaContainer( URLProviders.SOUND_URLPROVIDER.createURL( file ) ), 1f, 0f, 0f, 0f );
		if (!auxiliary)
			sound.setLoop( Sound.INFINITE_LOOPS );
		return new SoundGroup( sound );
	}
}
