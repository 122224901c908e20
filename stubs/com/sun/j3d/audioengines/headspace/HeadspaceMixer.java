/*
 * Stand-in for the Headspace sound mixer of Java 3D's audio engines, which no registry serves.
 * It hands on to j3dutils' JavaSoundMixer.
 */
package com.sun.j3d.audioengines.headspace;

import com.sun.j3d.audioengines.javasound.JavaSoundMixer;

import javax.media.j3d.PhysicalEnvironment;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;

public class HeadspaceMixer extends JavaSoundMixer {
	private final PhysicalEnvironment mPhysicalEnvironment;

	/**
	 * Becomes the environment's audio device.
	 */
	public HeadspaceMixer(PhysicalEnvironment physicalEnvironment) {
		super(physicalEnvironment);
		mPhysicalEnvironment = physicalEnvironment;
	}

	/**
	 * @throws IllegalStateException where the machine has no audio device; the environment is
	 *         then left without one
	 */
	public boolean initialize() {
		if (!AudioSystem.isLineSupported(new Line.Info(Clip.class)) || !super.initialize()) {
			mPhysicalEnvironment.setAudioDevice(null);
			throw new IllegalStateException("No audio device");
		}
		return true;
	}
}
