/*
 * Presses the home screen's buttons: one dims while held, those without a page only log under the
 * Clicked tag, one opens a page with a clap, and the game button starts a game with its own music.
 */
package com.lorralor.redtriangle;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeMenuTest {
    @Test
    public void buttonsOpenTheirPagesOrLogAndClap() {
        Host host = new Host();
        host.play(300);
        MyCanvas canvas = host.canvas();
        HomePage home = (HomePage) canvas.activePage;

        host.touch(MotionEvent.ACTION_DOWN, 300, 960);
        // Held down, the button's transparency is 100; release restores 255.
        assertEquals(100, home.aboutButton.getTransparency(), 0);
        host.touch(MotionEvent.ACTION_UP, 300, 960);
        assertEquals(255, home.aboutButton.getTransparency(), 0);
        host.tap(125, 800);
        host.tap(2150, 930);
        List<String> clicks = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Clicked")) clicks.add(item.msg);
        assertEquals(List.of("About", "Search Players", "Stats"), clicks);

        // Cleared so that played sees only the players made from this tap on.
        Host.players.clear();
        host.tap(120, 960);
        assertSame(canvas.pages.get(2), canvas.activePage);
        assertTrue(Host.played(R.raw.clap));
        // 1100 ms outlast the one-second clip that Host gives every sound, so each clap player has
        // ended.
        host.play(1100);
        for (ShadowMediaPlayer player : Host.players)
            if (player.getSourceResId() == R.raw.clap) assertEquals(ShadowMediaPlayer.State.END, player.getState());

        host.tap(200, 100);
        assertSame(home, canvas.activePage);
        host.tap(1150, 540);
        assertTrue(canvas.activePage instanceof GamePage);
        // Starting a game stops nebula and selects music 1.
        assertFalse(canvas.nebula.isPlaying());
        assertEquals(1, canvas.selectedMusic);
    }
}
