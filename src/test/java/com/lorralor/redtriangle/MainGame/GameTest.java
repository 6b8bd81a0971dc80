/*
 * Opens a game from the home screen with the game area reset on Server, then checks connection
 * timing, steering and walls, aiming and bullet upload, the speed boost, leaving for home, the
 * turning rule and the ranking rows.
 */
package com.lorralor.redtriangle.MainGame;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lorralor.redtriangle.GamePage;
import com.lorralor.redtriangle.Host;
import com.lorralor.redtriangle.MyCanvas;
import com.lorralor.redtriangle.R;
import com.lorralor.redtriangle.Server;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameTest {
    Host host;
    MyCanvas canvas;
    GamePage game;
    GameControl control;

    @Before
    public void openGame() {
        Server.resetGameArea();
        host = new Host();
        host.play(300);
        canvas = host.canvas();
        // Cleared after the home screen has loaded, so played sees only sounds from the game.
        Host.players.clear();
        host.tap(1150, 540);
        game = (GamePage) canvas.activePage;
        control = game.gameControl;
    }

    void connect() {
        // Waits past the moment, between 4000 and 5200 ms, at which the first test sees the game
        // connect.
        host.play(5200);
    }

    @Test
    public void gameConnectsAfterMapDataBlastSoundsAndFiveSeconds() {
        host.play(4000);
        assertTrue(control.map.mapConnected);
        assertEquals(50, control.blastSoundLoop);
        assertTrue(game.isConnecting);
        // Until the game connects, nothing is uploaded and no connect sound plays, though the map
        // and the blast sounds are already ready.
        assertFalse(Server.read("GameArea/PlayerData/" + canvas.userID).exists());
        assertFalse(Host.played(R.raw.server_connect));
        host.play(1200);
        assertFalse(game.isConnecting);
        assertTrue(Host.played(R.raw.server_connect));
        assertTrue(canvas.inferno.isPlaying());
        assertTrue(Server.read("GameArea/PlayerData/" + canvas.userID).exists());
    }

    @Test
    public void leftStickSteersAndWallsStopTheShip() {
        connect();
        Player player = control.player;
        // Holding this point of the left stick turns the ship to about 88 degrees and takes it
        // past x 3300, while y stays at 300.
        host.touch(MotionEvent.ACTION_DOWN, 410, 800);
        host.play(1000);
        assertTrue(player.posX > 3300);
        assertEquals(300, player.posY, 1);
        assertEquals(88, player.getDirection(), 4);
        host.touch(MotionEvent.ACTION_UP, 410, 800);

        host.touch(MotionEvent.ACTION_DOWN, 260, 650);
        host.play(2000);
        float stoppedAt = player.posY;
        assertTrue(stoppedAt > 125 && stoppedAt < 200);
        // Half a second more leaves y unchanged, so a wall holds the ship there.
        host.play(500);
        assertEquals(stoppedAt, player.posY, 0);
    }

    @Test
    public void rightStickAimsAndBulletsFlyUploadAndStopAtWalls() {
        connect();
        host.touch(MotionEvent.ACTION_DOWN, 2150, 800);
        host.play(600);
        assertEquals(90, control.player.getDirection(), 4);
        assertFalse(control.playerBullets.isEmpty());
        Bullet first = control.playerBullets.get(0);
        // Each live bullet is mirrored in the player's record, and the uploaded bullets list has
        // the same length.
        assertEquals(control.playerBullets.size(), control.currentPD.bullets.size());
        List<?> uploaded = (List<?>) Server.read("GameArea/PlayerData/" + canvas.userID + "/bullets").getValue();
        assertEquals(control.currentPD.bullets.size(), uploaded.size());
        host.touch(MotionEvent.ACTION_UP, 2150, 800);

        host.play(2500);
        assertFalse(control.playerBullets.contains(first));
        // The first bullet stopped between x 8000 and 8207 with the blast sound, and it left both
        // lists.
        assertTrue(first.posX > 8000 && first.posX < 8207);
        assertTrue(Host.played(R.raw.blast));
        assertTrue(control.currentPD.bullets.isEmpty());
    }

    @Test
    public void speedButtonBoostsZoomsOutAndNarrowsThenEasesBack() {
        connect();
        Player player = control.player;
        host.touch(MotionEvent.ACTION_DOWN, 410, 800);
        host.touch(MotionEvent.ACTION_DOWN, 2020, 500);
        host.play(1000);
        // While boosting, speed exceeds 60, the view zooms out below 0.5 and the ship image
        // narrows below 0.8; after release both ease back to 0.55 and 1.
        assertTrue(Math.hypot(player.speedX, player.speedY) > 60);
        assertTrue(control.scale < 0.5f);
        assertTrue(player.imageScaling < 0.8f);

        host.touch(MotionEvent.ACTION_UP, 2020, 500);
        host.touch(MotionEvent.ACTION_UP, 410, 800);
        host.play(1500);
        assertEquals(0.55, control.scale, 0.01);
        assertEquals(1, player.imageScaling, 0.01);
    }

    @Test
    public void backLeavesTheGameForHomeAndNebula() {
        connect();
        host.tap(2100, 100);
        // Back at 2100, 100 shows page 1 and swaps inferno for nebula, with music 0.
        assertSame(canvas.pages.get(1), canvas.activePage);
        assertFalse(canvas.inferno.isPlaying());
        assertTrue(canvas.nebula.isPlaying());
        assertEquals(0, canvas.selectedMusic);
    }

    @Test
    public void shipTurnsTheShortWayOutsideTheDeadZone() {
        connect();
        // With time set to 1, each movePlayer call turns the ship 8 degrees in these cases.
        game.time = 1;
        float[][] cases = {
                // current direction, left stick, right stick, right stick value, expected after one turn
                {350, 10, 0, 0, 358},
                {20, 10, 0, 0, 12},
                {8, 10, 0, 0, 8},
                {170, 10, 180, 0.8f, 178},
        };
        // From 350 toward 10 the short way crosses 0, giving 358; from 20 the ship turns down to
        // 12; a 2-degree gap from 8 to 10 leaves it at 8; a right stick pushed to 0.8 overrides
        // the left one, turning 170 toward 180.
        for (float[] turn : cases) {
            control.player.direction = turn[0];
            game.gameInput.controller1Direction = turn[1];
            game.gameInput.controller2Direction = turn[2];
            game.gameInput.controller2Value = turn[3];
            control.movePlayer();
            assertEquals(turn[4], control.player.getDirection(), 0.001);
        }
    }

    static List<String> ranking(GameControl control) {
        List<String> rows = new ArrayList<>();
        // Records text drawn at x 50 together with its y.
        control.showRanking(new Paint(), new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                if (x == 50) rows.add(text + " @" + (int) y);
            }
        });
        return rows;
    }

    @Test
    public void rankingShowsTopTwoAndOwnRowAtItsPlace() {
        String[] names = {"Ann", "Bob", "Cid"};
        int[] scores = {10, 30, 20};
        for (int i = 0; i < 3; i++) {
            PlayerData other = new PlayerData();
            other.userName = names[i];
            other.score = scores[i];
            control.playerData.add(other);
        }
        control.currentPD.userName = "Me";
        control.currentPD.score = 5;
        // Scores 30, 20, 10 and 5 put Me fourth, so after the top two at y 50 and 80, its own row
        // is drawn lower at 140.
        assertEquals(List.of("1. Bob @50", "2. Cid @80", "4. Me @140"), ranking(control));
        control.currentPD.score = 30;
        // Tied with Bob at 30, Me ranks second and is not drawn a second time.
        assertEquals(List.of("1. Bob @50", "2. Me @80"), ranking(control));
    }
}
