/*
 * Starts the app and checks its nebula music player: its source, that it plays, and a volume of
 * log base 100 of 70 (about 0.923). It also checks pausing and resuming with the activity, and
 * that after 1.1 s more of play the track runs on a new player.
 */
package com.lorralor.redtriangle;

import android.media.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {
    @Test
    public void nebulaPlaysAtLogVolumePausesWithActivityAndStartsAgain() {
        Host host = new Host();
        host.play(300);
        MyCanvas canvas = host.canvas();
        MediaPlayer nebula = canvas.nebula;
        assertEquals(R.raw.nebula, shadowOf(nebula).getSourceResId());
        assertTrue(nebula.isPlaying());
        assertEquals(Math.log(70) / Math.log(100), shadowOf(nebula).getLeftVolume(), 1e-4);

        host.controller.pause();
        assertFalse(nebula.isPlaying());
        // Resume must restart the same player that pause stopped.
        host.controller.resume();
        assertTrue(nebula.isPlaying());

        host.play(1100);
        assertNotSame(nebula, canvas.nebula);
        assertEquals(R.raw.nebula, shadowOf(canvas.nebula).getSourceResId());
        assertTrue(canvas.nebula.isPlaying());
    }
}
