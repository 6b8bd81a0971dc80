/*
 * Shows the settings screen: a back sprite and eight labelled rectangle buttons, where each
 * button's code chooses what happens when it is released after a press. Name and About swap the
 * activity's content for an EditText layout. When the keyboard's Done action fires, they restore
 * the canvas, check the text, store it on the player, update the label and write the whole player
 * object to Users/<userID> in Firebase. The other codes switch myCanvas.activePage to a new or
 * stored page, or toggle the ID-visibility flag and save it straight away. Touches go to the back
 * sprite first, then to the buttons in list order.
 */
package com.lorralor.redtriangle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lorralor.redtriangle.GameArea.Body;
import com.lorralor.redtriangle.GameArea.BodyPart;
import com.lorralor.redtriangle.GameArea.Rectangle;
import com.lorralor.redtriangle.GameArea.Sprite;

import java.util.ArrayList;

public class SettingPage extends Page {
    Sprite back;
    /**
     * The list index matches each button's code, and case 4 relies on this when it updates
     * textButtons.get(4).
     */
    public ArrayList<TextButton> textButtons = new ArrayList<TextButton>();

    public SettingPage(MyCanvas myCanvas){
        this.myCanvas = myCanvas;

        useGameBackground();

        back = new Sprite();
        back.imageGroup.addImage(getBitmap(R.drawable.back_button, 578,817), "Back");
        back.x = 200;
        back.y = 100;
        back.setScale(70);

        Body backColBody = new Body();
        backColBody.setOuterPart(new BodyPart(-200, -100, 360, 170));
        back.imageGroup.setCommonBody(backColBody);
        addSprite(back);

        // Rows start at y=40 and are 110 px apart and 80 px high. Each starts at x=400 and is the
        // screen width minus 700 wide, so its right edge sits 300 px from the right side.
        textButtons.add(new TextButton(400, 40,getWidth()-700, 80, "Name: "+myCanvas.player.username, 0));
        textButtons.add(new TextButton(400, 150,getWidth()-700, 80, "About: "+myCanvas.player.about, 1));
        textButtons.add(new TextButton(400, 260,getWidth()-700, 80, "Set Password", 2));
        textButtons.add(new TextButton(400, 370,getWidth()-700, 80, "Adjust Sound", 3));
        // The label depends on the current flag: "Don't show…" when the ID is shown, and "Show…"
        // when it is not.
        textButtons.add(new TextButton(400, 480,getWidth()-700, 80, (myCanvas.player.showIDOnServer? "Don't s": "S")+"how my ID to everyone", 4));
        textButtons.add(new TextButton(400, 590,getWidth()-700, 80, "Set Controller", 5));
        textButtons.add(new TextButton(400, 700,getWidth()-700, 80, "Change Account", 6));
        textButtons.add(new TextButton(400, 810,getWidth()-700, 80, "Delete my account and all data", 7));
    }

    /**
     * A rectangle with a label. The pressed flag records a press that has not yet been
     * released.
     */
    private class TextButton{
        Rectangle rectangle;
        String text;
        boolean pressed = false;
        /**
         * Picks the case that onTouchEvent's switch runs; the constructor assigns codes 0 to 7.
         */
        int buttonCode;
        public TextButton(float x, float y, float width, float height, String t, int buttonCode){
            rectangle = new Rectangle(x, y, width, height);
            text = t;
            this.buttonCode = buttonCode;
        }

        public void paint(Paint paint, Canvas canvas){
            // The font is resolved again on every paint, and the typeface is left set on the
            // shared paint.
            paint.setTypeface(Typeface.create(ResourcesCompat.getFont(myCanvas.getContext(), R.font.sunnyspellsregular), Typeface.NORMAL));
            paint.setStyle(Paint.Style.FILL);
            if(pressed) paint.setColor(Color.rgb(151,126,126));
            else paint.setColor(Color.rgb(53,38,38));
            canvas.drawRect(rectangle.getX(), rectangle.getY(), rectangle.getXW(), rectangle.getYH(), paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setColor(Color.rgb(207,188,188));
            canvas.drawRect(rectangle.getX(), rectangle.getY(), rectangle.getXW(), rectangle.getYH(), paint);
            // These two lines run 5 px outside the left and bottom edges and give the button a
            // raised edge.
            canvas.drawLine(rectangle.getX()-5, rectangle.getY(), rectangle.getX()-5, rectangle.getYH()+5, paint);
            canvas.drawLine(rectangle.getX()-5, rectangle.getYH()+5, rectangle.getXW(), rectangle.getYH()+5, paint);

            // While pressed, an inner outline inset by 5 px is drawn as well.
            if(pressed) canvas.drawRect(rectangle.getX()+5, rectangle.getY()+5, rectangle.getXW()-5, rectangle.getYH()-5, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(208, 199, 254));
            // The text starts 20 px in from the left edge, with its baseline 15 px above the
            // bottom edge.
            canvas.drawText(text, rectangle.getX()+20, rectangle.getYH()-15, paint);
        }

        /**
         * Returns true for a press inside, or for a release inside after a press; a release with
         * no earlier press returns false. A touch outside clears pressed, so lifting elsewhere
         * never triggers the action.
         */
        public boolean onTouchEvent(float x, float y, MotionEvent event){
            int action = event.getAction();
            if(rectangle.isColliding(x,y)) {
                if (action == MotionEvent.ACTION_DOWN) {
                    pressed = true;
                    return true;
                } else if (action == MotionEvent.ACTION_UP && pressed) {
                    pressed = false;

                    myCanvas.playClap();

                    switch (buttonCode){
                        case 0:
                            // Replaces the game view with the text-editing layout; the canvas
                            // comes back only when Done is pressed.
                            myCanvas.mainActivity.setContentView(R.layout.edit_text_view_layout);
                            EditText editText= myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine);
                            editText.setText(myCanvas.player.username);
                            editText.requestFocus();

                            InputMethodManager imm = (InputMethodManager) myCanvas.mainActivity.
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

                            // The activity's editor flag is set here and cleared again in the Done
                            // handler.
                            myCanvas.mainActivity.textEditorShown = true;
                            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                                    if (i == EditorInfo.IME_ACTION_DONE) {
                                        // Only the Done action is handled, and the text is read
                                        // back from the view by its id.
                                        String newUserName = ((EditText) myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine)).getText().toString();

                                        InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);

                                        myCanvas.mainActivity.setContentView(myCanvas);
                                        myCanvas.mainActivity.textEditorShown = false;

                                        // A name longer than 15 characters brings up a message, is
                                        // cut to its first 15 characters, and is still saved. An
                                        // empty name brings up a message and returns early, so the
                                        // old name stays and nothing is written.
                                        if(newUserName.length() > 15){
                                            MessageBox msg = new MessageBox("Invalid Name","Please choose a name that consists of fewer than 15 letters.");
                                            myCanvas.addMessageBox(msg);

                                            newUserName = newUserName.substring(0, 15);
                                        }
                                        else if(newUserName.length() < 1){
                                            MessageBox msg = new MessageBox("Invalid Name","Empty name is not allowed.");
                                            myCanvas.addMessageBox(msg);

                                            return false;
                                        }
                                        // The label is rebuilt from the player's username field
                                        // after the setter has run.
                                        myCanvas.player.setUsername(newUserName);
                                        text = "Name: "+myCanvas.player.username;

                                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                                        DatabaseReference dr = database.getReference("Users").child(myCanvas.userID);
                                        // setValue overwrites the whole Users/<userID> node with
                                        // the serialized player object.
                                        dr.setValue(myCanvas.player);
                                    }
                                    return false;
                                }
                            });
                            break;
                        case 1:
                            myCanvas.mainActivity.setContentView(R.layout.edit_text_view_layout);
                            editText= myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine);
                            editText.setText(myCanvas.player.about);
                            editText.requestFocus();

                            imm = (InputMethodManager) myCanvas.mainActivity.
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);

                            myCanvas.mainActivity.textEditorShown = true;
                            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                @Override
                                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                                    if (i == EditorInfo.IME_ACTION_DONE) {
                                        String newAbout = ((EditText) myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine)).getText().toString();

                                        InputMethodManager imm = (InputMethodManager) textView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(textView.getWindowToken(), 0);

                                        myCanvas.mainActivity.setContentView(myCanvas);
                                        myCanvas.mainActivity.textEditorShown = false;

                                        // Text longer than 200 characters is cut to its first 200
                                        // characters after a message, and is saved anyway; empty
                                        // text is allowed here.
                                        if(newAbout.length() > 200){
                                            MessageBox msg = new MessageBox("About is too long","Please write your about in 200 letters.");
                                            myCanvas.addMessageBox(msg);

                                            newAbout = newAbout.substring(0, 200);
                                        }
                                        myCanvas.player.setAbout(newAbout);

                                        // Build the button label, cutting it with "..." once it gets wider than the button
                                        String aboutLine = "About: ";
                                        // An empty about leaves the label as just "About: ".
                                        if(newAbout.length() != 0) {
                                            // Adds one character at a time and measures the label
                                            // after each one. The loop stops at the end of the
                                            // text or as soon as the width exceeds the screen
                                            // width minus 740. On overflow, the last three
                                            // characters are replaced by "...". For example, if
                                            // the very first character already overflows, "About:
                                            // x" becomes "About" + "..." = "About...".
                                            for (int charIndex = 0; ; charIndex++) {
                                                Rect r = new Rect();
                                                // The width is measured with the static
                                                // MyCanvas.paint, so the result depends on whatever
                                                // font and size that paint holds at this moment.
                                                Paint p = MyCanvas.paint;
                                                aboutLine += newAbout.charAt(charIndex);

                                                p.getTextBounds(aboutLine, 0, aboutLine.length(), r);

                                                if (r.width() > getWidth() - 740) {
                                                    aboutLine = aboutLine.substring(0, aboutLine.length() - 3) + "...";
                                                    break;
                                                }


                                                if (newAbout.length() - 1 <= charIndex) break;
                                            }
                                        }
                                        text = aboutLine;

                                        FirebaseDatabase database = FirebaseDatabase.getInstance();
                                        DatabaseReference dr = database.getReference("Users").child(myCanvas.userID);
                                        dr.setValue(myCanvas.player);
                                    }
                                    return false;
                                }
                            });
                            break;
                        case 2:
                            // A new SettingPasswordPage is built on each click instead of reusing
                            // a stored page.
                            myCanvas.activePage = new SettingPasswordPage(myCanvas);
                            break;
                        case 3:
                            myCanvas.activePage = myCanvas.pages.get(3);
                            break;
                        case 4:
                            // The flag is toggled, the label is rewritten to match it, and the
                            // player is saved right away.
                            myCanvas.player.showIDOnServer = !myCanvas.player.showIDOnServer;
                            textButtons.get(4).text = (myCanvas.player.showIDOnServer? "Don't s": "S")+"how my ID to everyone";

                            FirebaseDatabase database = FirebaseDatabase.getInstance();
                            DatabaseReference dr = database.getReference("Users").child(myCanvas.userID);
                            dr.setValue(myCanvas.player);
                            break;
                        case 5:
                            // Codes 3, 5 and 7 switch to the stored pages at indices 3, 4 and 6;
                            // code 6 builds a new SettingChangeACPage.
                            myCanvas.activePage = myCanvas.pages.get(4);
                            break;
                        case 6:
                            myCanvas.activePage = new SettingChangeACPage(myCanvas);
                            break;
                        case 7:
                            myCanvas.activePage = myCanvas.pages.get(6);
                            break;
                    }
                    // A click is consumed even when its action only changed a flag.
                    return true;
                }
            }
            else pressed = false;
            return false;
        }
    }

    @Override
    public void paint(Paint paint, Canvas canvas) {
        // Buttons are painted in list order, which is also the order in which they receive
        // touches.
        for(TextButton t: textButtons) t.paint(paint, canvas);
    }

    /**
     * Uses the same press/release protocol as the delete page: it returns {inside, clicked}, marks
     * the press by setting the sprite's transparency to 100, and resets it to 255 when the touch
     * is outside.
     */
    public boolean[] checkAsAButton(Sprite button, float x, float y, int action){
        if(button.isColliding(x,y)) {
            if (action == MotionEvent.ACTION_DOWN) {
                button.setTransparency(100);
                return new boolean[]{true, false};
            } else if (action == MotionEvent.ACTION_UP && button.getTransparency() == 100) {
                button.setTransparency(255);
                return new boolean[]{true, true};
            }
        }
        else button.setTransparency(255);
        return new boolean[]{false, false};
    }

    @Override
    public boolean onTouchEvent(float x, float y, MotionEvent event) {
        int action = event.getAction();

        boolean[] t = checkAsAButton(back, x, y, action);
        if(t[0]) {
            if (t[1]) {
                // Back returns to the page stored at index 1 of myCanvas.pages.
                myCanvas.activePage = myCanvas.pages.get(1);
                myCanvas.playClap();
            }
            return true;
        }

        // Dispatch stops at the first button that handles the touch, so the buttons after it do
        // not see that event.
        for(int i=0; i<textButtons.size(); i++){
            boolean handled = textButtons.get(i).onTouchEvent(x, y, event);
            if(handled) return true;
        }

        return false;
    }
}
