/*
 * Runs TestSimpleHeightMap's main and takes the showing frame, which must be 700 by 700. It then
 * polls, up to 100 times at 50 ms, for a Canvas3D of nonzero width found anywhere inside the
 * frame. The canvas must be showing and larger than 600 both ways; the frame is disposed
 * afterwards.
 */
package de.bradera.threed.terrain.tst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;

import javax.media.j3d.Canvas3D;

import org.junit.Test;

/**
 * Needs a display.
 */
public class TestSimpleHeightMapTest {

	@Test
	public void opensItsWindowWithTheCanvas() throws Exception {
		TestSimpleHeightMap.main(new String[0]);
		Frame frame = null;
		// If several frames are showing, the last one in the list is taken.
		for (final Frame f : Frame.getFrames()) {
			if (f.isShowing()) {
				frame = f;
			}
		}
		assertEquals(700, frame.getWidth());
		assertEquals(700, frame.getHeight());
		// MainFrame initialises the applet on its own thread
		Canvas3D canvas = null;
		for (int i = 0; i < 100 && (canvas == null || canvas.getWidth() == 0); i++) {
			Thread.sleep(50);
			canvas = find(frame);
		}
		assertTrue(canvas.isShowing());
		assertTrue(canvas.getWidth() + "x" + canvas.getHeight(), canvas.getWidth() > 600 && canvas.getHeight() > 600);
		frame.dispose();
	}

	private static Canvas3D find(final Container container) {
		for (final Component c : container.getComponents()) {
			if (c instanceof Canvas3D) {
				return (Canvas3D) c;
			}
			// Searches nested containers depth first and returns the first Canvas3D found.
			if (c instanceof Container && find((Container) c) != null) {
				return find((Container) c);
			}
		}
		return null;
	}
}
