/*
 * Opens the sound page through settings and drags the music and effect sliders. It checks the
 * volume while dragging, the value kept in preferences on release, and that music pauses at 0 and
 * plays again at full volume.
 */
package com.lorralor.redtriangle;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundTest {
    @Test
    public void slidersSetVolumesKeptInPreferencesAndMusicZeroPauses() {
        Host host = new Host();
        host.play(300);
        MyCanvas canvas = host.canvas();
        host.tap(120, 960);
        host.tap(800, 410);
        assertSame(canvas.pages.get(3), canvas.activePage);

        host.touch(MotionEvent.ACTION_DOWN, 1200, 435);
        float grabbed = canvas.someData.musicVolume;
        // The grab must lie inside 0..100 for trackStart to find the track's left end; for
        // example, 70 gives 1200 - 854 = 346.
        assertTrue(grabbed > 0 && grabbed < 100);
        // The track is 1220 long for 0..100, so its left end lies 12.2 per unit left of the grab.
        float trackStart = 1200 - grabbed * 12.2f;
        // 305 is 25 units of 12.2; the y of 300 does not stop the drag.
        host.touch(MotionEvent.ACTION_MOVE, trackStart + 305, 300);
        assertEquals(25, canvas.someData.musicVolume, 0.01);
        host.touch(MotionEvent.ACTION_MOVE, 0, 435);
        assertEquals(0, canvas.someData.musicVolume, 0);
        assertFalse(canvas.nebula.isPlaying());
        host.touch(MotionEvent.ACTION_MOVE, 2300, 435);
        host.touch(MotionEvent.ACTION_UP, 2300, 435);
        assertEquals(100, Server.preferences().getFloat("musicVolume", -1), 0);
        assertTrue(canvas.nebula.isPlaying());
        assertEquals(1, shadowOf(canvas.nebula).getLeftVolume(), 1e-6);
        // Once released, a move no longer changes the volume.
        host.touch(MotionEvent.ACTION_MOVE, 0, 435);
        assertEquals(100, canvas.someData.musicVolume, 0);

        // 610 / 12.2 = 50 on the effects slider, taken to start at the same x.
        host.touch(MotionEvent.ACTION_DOWN, trackStart + 610, 635);
        host.touch(MotionEvent.ACTION_UP, trackStart + 610, 635);
        assertEquals(50, Server.preferences().getFloat("soundEffectVolume", -1), 0.01);
    }
}
