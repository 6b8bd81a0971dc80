/*
 * Drags the two sticks and the speed button on the controller page and checks the saved positions
 * and that each stick stays in its half, then tries the sticks and starts a game that reads the
 * left stick from where it was left.
 */
package com.lorralor.redtriangle;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControllerTest {
    /**
     * Down, move and up, each followed by one frame.
     */
    void drag(Host host, float fromX, float fromY, float toX, float toY) {
        host.touch(MotionEvent.ACTION_DOWN, fromX, fromY);
        host.touch(MotionEvent.ACTION_MOVE, toX, toY);
        host.touch(MotionEvent.ACTION_UP, toX, toY);
    }

    @Test
    public void sticksDragWithinTheirHalvesAndTheNextGameUsesThem() {
        Host host = new Host();
        host.play(300);
        MyCanvas canvas = host.canvas();
        host.tap(120, 960);
        host.tap(800, 630);
        SettingControllerPage page = (SettingControllerPage) canvas.activePage;

        drag(host, 260, 800, 500, 600);
        assertEquals(500, Server.preferences().getFloat("controller1X", 0), 0.01);
        assertEquals(600, Server.preferences().getFloat("controller1Y", 0), 0.01);
        drag(host, 500, 600, 2200, 600);
        // The base, 385 wide at scale 140, stays left of the middle (1150).
        assertEquals(1150 - 192.5f, canvas.someData.controller1X, 0.01);
        // The right stick is held at the middle plus half its base, while its y follows the drag
        // freely.
        drag(host, 2000, 800, 100, 900);
        assertEquals(1150 + 192.5f, canvas.someData.controller2X, 0.01);
        assertEquals(900, canvas.someData.controller2Y, 0.01);
        drag(host, 2020, 500, 1800, 300);
        assertEquals(1800, Server.preferences().getFloat("controllerBlastX", 0), 0.01);
        assertEquals(1800, page.controllerSpeed.x, 0.01);

        host.tap(1150, 150);
        assertTrue(page.tryMode);
        // 957.5 is the left base's x after clamping; in try mode the small knob follows the finger
        // and returns to the base's height on release.
        host.touch(MotionEvent.ACTION_DOWN, 957.5f, 500);
        assertEquals(957.5f, page.controller1Smaller.x, 0.01);
        assertEquals(500, page.controller1Smaller.y, 0.01);
        host.touch(MotionEvent.ACTION_UP, 957.5f, 500);
        assertEquals(page.controller1.y, page.controller1Smaller.y, 0);
        host.tap(200, 100);
        assertFalse(page.tryMode);
        assertSame(page, canvas.activePage);
        host.tap(200, 100);
        host.tap(200, 100);
        host.tap(1150, 540);
        GamePage game = (GamePage) canvas.activePage;
        // 150 above the base's y of 600, divided by the base's half width of 192.5, gives a value
        // of about 0.78.
        host.touch(MotionEvent.ACTION_DOWN, 957.5f, 450);
        assertEquals(150 / 192.5f, game.gameInput.getController1Value(), 0.001);
    }
}
