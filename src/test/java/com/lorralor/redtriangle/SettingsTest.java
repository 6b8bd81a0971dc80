/*
 * Opens the settings page from the home page and drives its edit boxes, the password pages, the
 * show-id toggle and message boxes by tapping screen points. It then checks the player's fields,
 * the button labels and what the stub server holds under Users/<id>. Text goes through the host's
 * edit box, which hides the game view while shown. Message boxes stack, and only the last one
 * takes touches until its OK button closes it. Each test starts from a fresh host on the settings
 * page.
 */
package com.lorralor.redtriangle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
    Host host;
    MyCanvas canvas;
    SettingPage settings;

    @Before
    public void openSettings() {
        host = new Host();
        host.play(300);
        canvas = host.canvas();
        host.tap(120, 960);
        settings = (SettingPage) canvas.activePage;
    }

    /**
     * String.valueOf turns a missing field into the text "null" rather than throwing.
     */
    String saved(String field) {
        return String.valueOf(Server.read("Users/" + canvas.userID + "/" + field).getValue());
    }

    /**
     * The server holds the password only as a hash that the password matches.
     */
    void assertSavedPassword(String password) {
        assertFalse(saved("password").contains(password));
        assertTrue(User.passwordMatches(password, saved("password")));
    }

    String lastMessage() {
        // Throws if no message box is open, so call it only after one is expected.
        return canvas.messageBoxes.get(canvas.messageBoxes.size() - 1).message;
    }

    void closeMessage() {
        // Taps the OK button of the last message box.
        host.tap(1150, 880);
    }

    static String label(Object button) throws ReflectiveOperationException {
        // getDeclaredField looks only at the button's own class, so a label held in a superclass
        // would throw NoSuchFieldException.
        Field text = button.getClass().getDeclaredField("text");
        text.setAccessible(true);
        return (String) text.get(button);
    }

    @Test
    public void nameIsSavedCutToFifteenOrRefusedWhenEmpty() throws Exception {
        host.tap(800, 80);
        assertTrue(canvas.mainActivity.textEditorShown);
        host.type("Ace");
        assertFalse(canvas.mainActivity.textEditorShown);
        assertEquals("Ace", saved("username"));
        assertEquals("Name: Ace", label(settings.textButtons.get(0)));

        host.tap(800, 80);
        // Seventeen letters: the first fifteen are saved, and a message titled Invalid Name still
        // opens.
        host.type("ABCDEFGHIJKLMNOPQ");
        assertEquals("ABCDEFGHIJKLMNO", saved("username"));
        assertEquals("Invalid Name", canvas.messageBoxes.get(0).title);
        closeMessage();
        assertTrue(canvas.messageBoxes.isEmpty());

        host.tap(800, 80);
        // An empty name is refused and the earlier name stays saved.
        host.type("");
        assertEquals("Empty name is not allowed.", lastMessage());
        assertEquals("ABCDEFGHIJKLMNO", saved("username"));
    }

    @Test
    public void aboutIsSavedCutToTwoHundredAndItsLabelShortened() throws Exception {
        host.tap(800, 190);
        host.type("Likes triangles");
        assertEquals("Likes triangles", saved("about"));
        assertEquals("About: Likes triangles", label(settings.textButtons.get(1)));

        host.tap(800, 190);
        // 250 letters: 200 are saved, and the label is cut further and ends in an ellipsis.
        host.type("x".repeat(250));
        assertEquals(200, saved("about").length());
        assertEquals("Please write your about in 200 letters.", lastMessage());
        String shown = label(settings.textButtons.get(1));
        assertTrue(shown, shown.endsWith("...") && shown.length() < 200);
    }

    @Test
    public void passwordIsCreatedChangedAndRemoved() {
        host.tap(800, 300);
        SettingPasswordPage page = (SettingPasswordPage) canvas.activePage;
        host.tap(1150, 515);
        // Three letters are refused, so at least four are needed; 31 are refused as too long.
        host.type("abc");
        assertEquals("Your password must be more than 3 letters", lastMessage());
        closeMessage();
        host.tap(1150, 515);
        host.type("a".repeat(31));
        assertEquals("Too long password", canvas.messageBoxes.get(0).title);
        closeMessage();
        // While writes fail the password is not taken, and the page and the player's password stay
        // as they were; the flag is cleared at once so the next entry can save.
        FirebaseDatabase.failWrites = true;
        host.tap(1150, 515);
        host.type("abcd");
        FirebaseDatabase.failWrites = false;
        assertEquals("Your password could not be saved. Please retry.", lastMessage());
        assertEquals(0, page.pageNumber);
        assertEquals("", canvas.player.password);
        closeMessage();
        host.tap(1150, 515);
        host.type("abcd");
        assertSavedPassword("abcd");
        host.play(300);
        // 300 ms after saving, the tick is shown fully opaque, and the tap at 1150, 640 then moves
        // to page 1.
        assertTrue(page.tick.isVisible());
        assertEquals(255, page.tick.getTransparency(), 0);
        host.tap(1150, 640);
        assertEquals(1, page.pageNumber);

        // With both fields empty the change button asks for the current password first; a wrong
        // one is rejected, and the new password is checked only after a right one.
        host.tap(1200, 500);
        assertEquals("Enter your current password first!", lastMessage());
        closeMessage();
        host.tap(1000, 280);
        host.type("zzzz");
        assertEquals("Entered password is incorrect!", lastMessage());
        closeMessage();
        host.tap(1000, 280);
        host.type("abcd");
        host.tap(1200, 500);
        assertEquals("Enter your new password first!", lastMessage());
        closeMessage();
        host.tap(1000, 390);
        host.type("efgh");
        host.tap(1200, 500);
        assertSavedPassword("efgh");
        host.play(300);
        host.tap(1150, 640);

        host.tap(1200, 790);
        assertEquals("Enter your current password first!", lastMessage());
        closeMessage();
        host.tap(1000, 680);
        host.type("efgh");
        host.tap(1200, 790);
        // Removing saves an empty password and, after the tick, returns to page 0.
        assertEquals("", saved("password"));
        host.play(300);
        host.tap(1150, 640);
        assertEquals(0, page.pageNumber);
    }

    @Test
    public void showIdTogglesRelabelsAndSaves() throws Exception {
        host.tap(800, 520);
        assertTrue(canvas.player.showIDOnServer);
        assertEquals("true", saved("showIDOnServer"));
        assertEquals("Don't show my ID to everyone", label(settings.textButtons.get(4)));
        host.tap(800, 520);
        assertEquals("false", saved("showIDOnServer"));
        assertEquals("Show my ID to everyone", label(settings.textButtons.get(4)));
    }

    /**
     * Counts the pixels of the message text's grey in the band of the box's second line.
     */
    static int secondLineInk(MessageBox box) {
        // The bitmap has the app's 2300 by 1080 size; the band y 380..414, x 680..1619 is where
        // the test expects a second line of text, and only the exact grey 100, 100, 100 counts.
        Bitmap bitmap = Bitmap.createBitmap(2300, 1080, Bitmap.Config.ARGB_8888);
        box.paint(MyCanvas.paint, new Canvas(bitmap));
        int ink = 0;
        for (int y = 380; y < 415; y++)
            for (int x = 680; x < 1620; x++)
                if (bitmap.getPixel(x, y) == Color.rgb(100, 100, 100)) ink++;
        return ink;
    }

    @Test
    public void lastMessageBoxTakesTouchesWrapsAndClosesOnOk() {
        MessageBox first = new MessageBox("First", "Short.");
        MessageBox last = new MessageBox("Last", "word ".repeat(60));
        canvas.addMessageBox(first);
        canvas.addMessageBox(last);
        assertEquals(0, secondLineInk(first));
        // A trailing newline puts no ink on a second line, while sixty words wrap onto one.
        assertEquals(0, secondLineInk(new MessageBox("Ends", "Line\n")));
        assertTrue(secondLineInk(last) > 0);

        // A press that starts away from OK and ends on it does not close the box.
        host.send(MotionEvent.ACTION_DOWN, 100, 100);
        host.send(MotionEvent.ACTION_UP, 1150, 880);
        assertEquals(2, canvas.messageBoxes.size());
        // While a box is open, the name button under it does not open the edit box.
        host.tap(800, 80);
        assertFalse(canvas.mainActivity.textEditorShown);
        closeMessage();
        assertEquals(java.util.List.of(first), canvas.messageBoxes);
        closeMessage();
        assertTrue(canvas.messageBoxes.isEmpty());
    }

    @Test
    public void backFromEditBoxReturnsToGameView() {
        host.tap(800, 80);
        // The edit box takes the canvas out of its parent; back must put it back and let taps
        // through again.
        assertNull(canvas.getParent());
        canvas.mainActivity.onBackPressed();
        assertFalse(canvas.mainActivity.textEditorShown);
        assertNotNull(canvas.getParent());
        host.tap(800, 520);
        assertTrue(canvas.player.showIDOnServer);
    }
}
