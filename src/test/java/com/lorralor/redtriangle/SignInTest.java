/*
 * Starts the app with the stub server and checks signing in. A first launch makes a five-digit id,
 * stores it in the "Game Data" preferences and creates the user record, and a later launch reads
 * the same id and loads the record. Failing reads or writes at start show a retry message on the
 * loading page, and okAfterServerFailed clears the failure and taps OK so the start can finish. It
 * also checks the loading title's fade and the id padding.
 */
package com.lorralor.redtriangle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
    @Test
    public void firstLaunchCreatesAccountAndRelaunchLoadsIt() {
        Host host = new Host();
        host.play(300);
        MyCanvas canvas = host.canvas();
        assertTrue(canvas.activePage instanceof HomePage);
        assertTrue(((LoadingPage) canvas.pages.get(0)).count > 0);
        String id = canvas.userID;
        assertTrue(id.matches("\\d{5}"));
        assertEquals(id, Server.preferences().getString("UserID", ""));
        DataSnapshot user = Server.read("Users/" + id);
        assertEquals("Player" + id, user.child("username").getValue());
        // Numbers come back from the stub as Long, so 0L, not 0.
        assertEquals(0L, user.child("level").getValue());
        assertEquals(0L, user.child("xp").getValue());

        Server.write("Users/" + id + "/about", "veteran");
        // A second host shares the preferences, so it signs in with the same id and reads the
        // about set on the server.
        Host again = new Host();
        again.play(300);
        assertEquals(id, again.canvas().userID);
        assertEquals("veteran", again.canvas().player.about);
        assertTrue(again.canvas().activePage instanceof HomePage);
    }

    /**
     * The server works again: the message of the failed start is closed and the start goes on.
     */
    static void okAfterServerFailed(Host host) {
        // Clears both flags first so that the retry OK starts can reach the server.
        FirebaseDatabase.failReads = FirebaseDatabase.failWrites = false;
        MyCanvas canvas = host.canvas();
        assertEquals("The server could not be reached. Press OK to retry.", canvas.messageBoxes.get(0).message);
        // The start stays on the loading page while the message is open.
        assertSame(canvas.pages.get(0), canvas.activePage);
        host.tap(1150, 880);
        host.play(300);
        assertTrue(canvas.activePage instanceof HomePage);
    }

    @Test
    public void failedServerAtStartIsToldAndTriedAgainOnOk() {
        FirebaseDatabase.failReads = true;
        Host host = new Host();
        host.play(300);
        okAfterServerFailed(host);
        String id = host.canvas().userID;

        FirebaseDatabase.failReads = true;
        host = new Host();
        host.play(300);
        okAfterServerFailed(host);
        assertEquals(id, host.canvas().userID);

        // With no stored id and failing writes, the new account cannot be saved, so no id is
        // stored until OK retries with writes working.
        Server.preferences().edit().clear().commit();
        FirebaseDatabase.failWrites = true;
        host = new Host();
        host.play(300);
        assertEquals("", Server.preferences().getString("UserID", ""));
        okAfterServerFailed(host);
        id = host.canvas().userID;
        assertTrue(Server.read("Users/" + id).exists());
        assertEquals(id, Server.preferences().getString("UserID", ""));
    }

    static int brightestAlpha(LoadingPage loading, int count) {
        loading.count = count;
        Bitmap bitmap = Bitmap.createBitmap(2300, 1080, Bitmap.Config.ARGB_8888);
        // Painting advances count by one, as the check of 41 below shows; the scan samples every
        // second pixel of rows 400..679 for the highest alpha.
        loading.paint(MyCanvas.paint, new Canvas(bitmap));
        int alpha = 0;
        for (int y = 400; y < 680; y += 2)
            for (int x = 0; x < 2300; x += 2) alpha = Math.max(alpha, Color.alpha(bitmap.getPixel(x, y)));
        return alpha;
    }

    @Test
    public void titleFadesIn() {
        Host host = new Host();
        host.play(300);
        LoadingPage loading = (LoadingPage) host.canvas().pages.get(0);
        loading.changePage = false;
        // A count of 40 gives an alpha of about 40, and 400 is held at the full 255.
        assertEquals(40, brightestAlpha(loading, 40), 2);
        assertEquals(41, loading.count);
        assertEquals(255, brightestAlpha(loading, 400), 0);
    }

    @Test
    public void storedIdThatServerLostGetsNewAccount() {
        // An id the server has no record of is replaced by a new account.
        Server.preferences().edit().putString("UserID", "gone").commit();
        Host host = new Host();
        host.play(300);
        String id = host.canvas().userID;
        assertNotEquals("gone", id);
        assertEquals(id, Server.preferences().getString("UserID", ""));
        assertTrue(Server.read("Users/" + id).exists());
        assertTrue(host.canvas().activePage instanceof HomePage);
    }

    @Test
    public void userIdsArePaddedToFiveDigits() {
        Host host = new Host();
        host.play(300);
        LoadingPage loading = (LoadingPage) host.canvas().pages.get(0);
        boolean padded = false;
        // If ids were spread evenly over 00000..99999, a tenth would start with 0, and 500 draws
        // with none would have a chance of 0.9^500, about 1e-23.
        for (int i = 0; i < 500; i++) {
            String id = loading.generateUserID();
            assertTrue(id, id.matches("\\d{5}"));
            padded |= id.startsWith("0");
        }
        assertTrue(padded);
    }
}
