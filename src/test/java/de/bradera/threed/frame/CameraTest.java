/*
 * Collects the messages logged through Log.logger while a Camera is built. With no audio device
 * there must be exactly the one sound warning. Otherwise the device must be a HeadspaceMixer and
 * nothing may be logged. The handler is removed in finally.
 */
package de.bradera.threed.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.j3d.audioengines.headspace.HeadspaceMixer;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.media.j3d.AudioDevice;

import org.junit.Test;

public class CameraTest
{
    @Test
    public void setsUpTheSoundDeviceOrWarns()
    {
        final List warnings = new ArrayList();
        final Handler handler = new Handler()
        {
            public void publish(LogRecord record) { warnings.add(record.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        Log.logger.addHandler(handler);
        try
        {
            final AudioDevice device = new Camera().getView().getPhysicalEnvironment().getAudioDevice();
            if (device == null)
                assertEquals("[Cannot setup sound device!]", warnings.toString());
            else
                assertTrue(device instanceof HeadspaceMixer && warnings.isEmpty());
        }
        finally
        {
            Log.logger.removeHandler(handler);
        }
    }
}
