/*
 * Robolectric tests of changing and deleting the logged-in account: each opens the page behind the
 * home button at 120, 960 while app exit is blocked, fills forms through Host and reads the app's
 * message boxes, the Server records and the saved preferences.
 */
package com.lorralor.redtriangle;

import android.content.Intent;
import android.view.MotionEvent;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
    Host host;
    MyCanvas canvas;

    @Before
    public void openSettings() {
        Server.blockExit();
        host = new Host();
        host.play(300);
        canvas = host.canvas();
        host.tap(120, 960);
    }

    @After
    public void restore() {
        Server.allowExit();
    }

    /**
     * Fills the id and password fields at 280 and 390, submits at 1200, 500 and returns the first
     * message shown, or null; clearing the boxes keeps each attempt from seeing the previous
     * attempt's message.
     */
    String tryAccount(String id, String password) {
        host.tap(1000, 280);
        host.type(id);
        host.tap(1000, 390);
        host.type(password);
        host.tap(1200, 500);
        String message = canvas.messageBoxes.isEmpty() ? null : canvas.messageBoxes.get(0).message;
        canvas.messageBoxes.clear();
        return message;
    }

    @Test
    public void changeAccountRefusesBadFormsAndRestartsOnMatch() {
        Server.write("Users/99990", Map.of("username", "Other", "password", User.hashPassword("pw12")));
        // Opens the change form and submits it empty, which is reported by title rather than by
        // message.
        host.tap(800, 740);
        host.tap(1200, 500);
        assertEquals("Enter the form first!", canvas.messageBoxes.remove(0).title);
        assertEquals("You are already logged in with this account.", tryAccount(canvas.userID, "pw12"));
        assertEquals("It seems like the given UserID does not exist.", tryAccount("99991", "pw12"));
        // An id that is not plain digits is reported like an unknown one.
        assertEquals("It seems like the given UserID does not exist.", tryAccount("99.90", "pw12"));
        assertEquals("Entered password is incorrect. Please retry.", tryAccount("99990", "pw13"));

        assertNull(tryAccount("99990", "pw12"));
        assertEquals("99990", Server.preferences().getString("UserID", ""));
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void deleteAccountRemovesUserClearsPreferencesAndEnds() {
        String id = canvas.userID;
        host.tap(800, 850);
        SettingDeleteACPage page = (SettingDeleteACPage) canvas.activePage;
        // With writes failing, deletion leaves the record, the preferences and the activity as
        // they were and hides the loading sign again.
        FirebaseDatabase.failWrites = true;
        host.tap(1150, 615);
        FirebaseDatabase.failWrites = false;
        assertEquals("Your account could not be deleted. Please retry.", canvas.messageBoxes.remove(0).message);
        assertFalse(page.loading.isVisible());
        assertTrue(Server.read("Users/" + id).exists());
        assertEquals(id, Server.preferences().getString("UserID", ""));
        assertFalse(host.activity.isFinishing());

        host.touch(MotionEvent.ACTION_DOWN, 1150, 615);
        // The release goes out without a frame, so the loading sign is checked before the next
        // frame, which is expected to end in a SecurityException while exit stays blocked.
        host.send(MotionEvent.ACTION_UP, 1150, 615);
        assertTrue(page.loading.isVisible());
        assertThrows(SecurityException.class, () -> host.play(Host.FRAME_MS));
        assertFalse(Server.read("Users/" + id).exists());
        assertTrue(Server.preferences().getAll().isEmpty());
        assertTrue(host.activity.isFinishing());
    }
}
