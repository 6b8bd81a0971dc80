/*
 * Runs two hosts side by side in one process against the shared stub server and checks what each
 * client sees of the other: its ship, its position, its bullets and the damage they do. It also
 * checks that a client which stops updating is dropped, and that only the lowest id drives the map
 * timer. The setup resets the server's game area and gives the second host its own account by
 * removing the stored id that both hosts read. It then enters the game on both and advances them
 * together frame by frame, so neither falls behind.
 */
package com.lorralor.redtriangle.MainGame;

import android.view.MotionEvent;

import com.lorralor.redtriangle.GamePage;
import com.lorralor.redtriangle.Host;
import com.lorralor.redtriangle.R;
import com.lorralor.redtriangle.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

/**
 * Two clients in one process, as two phones sharing the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MultiplayerTest {
    Host first, second;
    GameControl one, two;

    /**
     * Taps the point that starts a game on the home page; the cast fails if the active page is
     * then not a GamePage.
     */
    static GameControl enter(Host host) {
        host.tap(1150, 540);
        return ((GamePage) host.canvas().activePage).gameControl;
    }

    @Before
    public void bothPlay() {
        Server.resetGameArea();
        first = new Host();
        first.play(300);
        // Both hosts share one preferences store, so without this the second host would load the
        // first one's id and be the same player.
        Server.preferences().edit().remove("UserID").commit();
        second = new Host();
        Host.play(300, Host.FRAME_MS, first, second);
        one = enter(first);
        two = enter(second);
        Host.play(5400, Host.FRAME_MS, first, second);
    }

    @Test
    public void othersShowAsYellowShipsAndTheirBulletsHurt() {
        first.touch(MotionEvent.ACTION_DOWN, 410, 800);
        Host.play(300, Host.FRAME_MS, first, second);
        first.touch(MotionEvent.ACTION_UP, 410, 800);
        Host.play(2500, Host.FRAME_MS, first, second);
        assertEquals(1, one.otherPlayers.size());
        Player seen = one.otherPlayers.get(0);
        assertEquals(second.canvas().player.getUsername(), seen.name);
        assertEquals(1, seen.imageGroup.getSelectedIndex());
        Player mine = two.otherPlayers.get(0);
        // The second client's copy of the first ship must match its own position exactly, and a
        // value above 3100 shows the first ship moved during the 300 ms press.
        assertEquals(one.player.posX, mine.posX, 0);
        assertTrue(one.player.posX > 3100);

        second.touch(MotionEvent.ACTION_DOWN, 2150, 800);
        Host.play(600, Host.FRAME_MS, first, second);
        assertFalse(one.othersBullets.isEmpty());
        Host.play(150, Host.FRAME_MS, first, second);
        assertTrue(one.player.health < 100);
        assertTrue(two.player.score >= 4);

        // Emptied so that Host.played only finds sounds started after this point.
        Host.players.clear();
        Host.play(1500, Host.FRAME_MS, first, second);
        second.touch(MotionEvent.ACTION_UP, 2150, 800);
        assertTrue(Host.played(R.raw.player_defeat));
        // After defeat the ship is back at 3000, 300.
        assertEquals(3000, one.player.posX, 0);
        assertEquals(300, one.player.posY, 0);
    }

    @Test
    public void silentClientIsDropped() {
        assertEquals(1, one.otherPlayers.size());
        // Only the first host advances, so the second sends nothing for these 3 s.
        first.play(3000);
        assertTrue(one.otherPlayers.isEmpty());
        assertTrue(one.playerData.isEmpty());
        assertFalse(Server.read("GameArea/PlayerData/" + second.canvas().userID).exists());
    }

    @Test
    public void smallestIdDrivesTheMapTimerAndEveryoneFollows() {
        // Ids are compared as numbers, so a padded id such as 00042 ranks below 10000.
        boolean firstLeads = Integer.parseInt(first.canvas().userID) < Integer.parseInt(second.canvas().userID);
        GameControl main = firstLeads ? one : two, other = firstLeads ? two : one;
        assertTrue(main.isMainPlayer);
        assertFalse(other.isMainPlayer);
        while (main.map.mapTimerOnServer <= 59800) Host.play(100, 100, first, second);
        assertTrue(main.map.decreaseTransparency);
        assertTrue(other.map.decreaseTransparency);
        assertEquals(0, main.map.imageGroup.getSelectedIndex());
        Host.play(600, 100, first, second);
        assertEquals(1, main.map.imageGroup.getSelectedIndex());
        assertEquals(1L, Server.read("GameArea/GameData/Map Number").getValue());
        assertEquals(1, other.map.imageGroup.getSelectedIndex());
        assertFalse(other.map.decreaseTransparency);
        assertTrue(main.map.mapTimerOnServer < 1000);
    }
}
