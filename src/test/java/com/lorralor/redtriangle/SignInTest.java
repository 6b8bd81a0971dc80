package com.lorralor.redtriangle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Host.QUALIFIERS)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
    @Test
    public void firstLaunchCreatesAccountAndShowsHome() {
        Host host = new Host();
        long t0 = System.nanoTime();
        host.play(600);
        System.out.println("frames ms " + (System.nanoTime() - t0) / 1e6 + " view " + host.canvas().getWidth() + "x" + host.canvas().getHeight());
        MyCanvas canvas = host.canvas();
        assertTrue(canvas.activePage instanceof HomePage);
        assertEquals("Player" + canvas.userID, canvas.player.username);
    }
}
