/*
 * Draws and runs a password settings screen on the game canvas, with three screens chosen by
 * pageNumber: 0 offers to create a password, 1 holds the change and remove form, and 2 shows a
 * status message while a database write is pending. Touches enter through onTouchEvent and go to
 * the back sprite, the Create rectangle or the TextButtons, whose release runs one of the button
 * handlers. Text entry swaps the activity's content to an edit-text layout and swaps the canvas
 * back when the keyboard's Done action fires. Every write stores the whole player object under
 * Users/userID, and the completion listener sets informationCompleted, which paintInformation
 * reads on each frame to fade in the tick. A failed write restores the previous password hash
 * through passwordNotSaved.
 */
package com.lorralor.redtriangle;

import android.app.Activity;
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

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lorralor.redtriangle.GameArea.Body;
import com.lorralor.redtriangle.GameArea.BodyPart;
import com.lorralor.redtriangle.GameArea.Rectangle;
import com.lorralor.redtriangle.GameArea.Sprite;

public class SettingPasswordPage extends Page{

    /**
     * back sends the canvas to the page at index 2 of myCanvas.pages; tick stays hidden until a
     * write succeeds, and tapping it leaves the status screen.
     */
    Sprite back, tick;
    /**
     * Pressed state of the Create rectangle, kept as an alpha value: 100 while held and 255
     * otherwise. checkAsAButton(Rect, ...) reads it to tell whether a release follows a press on
     * the rectangle.
     */
    int buttonTransparency = 255;
    /**
     * Selects the screen that paint and onTouchEvent serve. resetPage sets it from the stored
     * password, each write sets it to 2, and a tick tap sets it back to 0 or 1.
     */
    int pageNumber = 0;
    /**
     * Chooses the ending of the status text: 0 is "saved." for create, 1 is "changed.", 2 is
     * "deleted".
     */
    int informationPageMode = 0;
    /**
     * Set to true only by a successful write's completion listener, and reset to false before each
     * write.
     */
    boolean informationCompleted = false;
    /**
     * Ends the tick fade, so that resetAllButtonText runs once per completed write.
     */
    boolean tickAnimationComplete = false;
    Rect createNewButton;
    /**
     * The last constructor argument is the button code that TextButton.onTouchEvent switches on;
     * the remove button uses code 3 and its password field uses code 4.
     */
    TextButton enterCurrentPWBtn, newPWButton, changePasswordButton, enterPasswordForRemove, removePasswordBtn;
    /**
     * Plain-text new password, kept until Change Password hashes it. An empty string means none
     * has been chosen yet, and buttonChangePassword refuses in that case.
     */
    String newPassword = "";
    /**
     * Set only after typed text matches the stored hash; the change flow and the remove flow each
     * have their own flag.
     */
    boolean currentPasswordEntered = false;
    boolean currentPasswordEnteredForRemove = false;
    /**
     * Builds the two sprites, the Create rectangle and the five form buttons, then selects the
     * first screen.
     */
    public SettingPasswordPage(MyCanvas myCanvas) {
        this.myCanvas = myCanvas;
        useGameBackground();

        back = new Sprite();
        back.imageGroup.addImage(getBitmap(R.drawable.back_button, 578, 817), "Back");
        back.x = 200;
        back.y = 100;
        back.setScale(70);
        Body backButtonBody = new Body();
        backButtonBody.setOuterPart(new BodyPart(-200, -100, 360, 170));
        back.imageGroup.setCommonBody(backButtonBody);
        addSprite(back);

        tick = new Sprite();
        tick.imageGroup.addImage(getBitmap(R.drawable.tick_mark, 275, 275), "Tick");
        // Centres the tick horizontally and places it 100 below the vertical middle.
        tick.x = getWidth()/2.0f;
        tick.y = getHeight()/2.0f+100;
        tick.setScale(120);
        Body body = new Body();
        // The round hit area has radius 137.5, which is half the 275-pixel size the tick bitmap is
        // loaded at.
        body.setOuterPart(new BodyPart(0,0,137.5f));
        tick.imageGroup.setCommonBody(body);
        addSprite(tick);
        // Hidden so the tick can't be tapped until paintInformation shows it.
        tick.hide();

        // A 300 by 70 rectangle centred horizontally, from y 480 to y 550.
        createNewButton = new Rect((int)(getWidth()/2.0f-150), 480, (int)(getWidth()/2.0f+150), 550);

        // The change section stacks the current field at 240, the new field at 350 and its submit
        // button at 460. The remove section sits at 640 and 750, under its heading drawn at 620.
        enterCurrentPWBtn = new TextButton(380, 240, 1500, 80, "Enter Current Password", 0);
        newPWButton = new TextButton(380, 350, 1500, 80, "Enter New Password", 1);
        changePasswordButton = new TextButton(1000, 460, 410, 80, "Change Password", 2);
        enterPasswordForRemove = new TextButton(380, 640, 1500, 80, "Enter Current Password", 4);
        removePasswordBtn = new TextButton(1000, 750, 410, 80, "Remove Password", 3);
        // Must run after tick exists, because resetPage hides it.
        resetPage();
    }

    /**
     * An empty stored password selects screen 0, and anything else selects screen 1. Clearing the
     * status means a later visit won't show a stale "saved" message. Button labels and the entered
     * flags are left unchanged.
     */
    public void resetPage(){
        pageNumber = myCanvas.player.password.length() == 0 ? 0 : 1;
        informationPageMode = 0;
        informationCompleted = false;
        tick.hide();
    }

    @Override
    public void paint(Paint paint, Canvas canvas) {
        // Any other pageNumber value draws nothing here.
        if (pageNumber == 0){
            paintNoPassword(paint, canvas);
        } else if (pageNumber == 1){
            paintPasswordPage(paint, canvas);
        } else if (pageNumber == 2){
            paintInformation(paint, canvas);
        }
    }

    public void paintNoPassword(Paint paint, Canvas canvas){
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(85);
        Rect boundsOfText = new Rect();
        String text = "Create your password to save your progress.";
        // Text is centred by measuring it: x is half the screen width minus half the text width.
        // For example, a width of 2000 and text 1400 wide start the text at 300.
        paint.getTextBounds(text, 0, text.length(), boundsOfText);
        int textWidth = boundsOfText.width();
        canvas.drawText(text, getWidth()/2.0f-textWidth/2.0f, 300, paint);

        paint.setColor(Color.RED);
        boundsOfText = new Rect();
        text = "You can't log in back if you don't have any password!";
        paint.getTextBounds(text, 0, text.length(), boundsOfText);
        textWidth = boundsOfText.width();
        canvas.drawText(text, getWidth()/2.0f-textWidth/2.0f, 400, paint);

        paint.setTextSize(63);

        paint.setAlpha(buttonTransparency);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(128,128,192));
        // The same rectangle is filled first and then outlined in black.
        canvas.drawRect(createNewButton, paint);

        paint.setColor(Color.rgb(0,0,0));
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(createNewButton, paint);

        boundsOfText = new Rect();
        text = "+ Create";
        paint.getTextBounds(text, 0, text.length(), boundsOfText);
        textWidth = boundsOfText.width();

        paint.setColor(Color.rgb(0,0,0));
        paint.setStyle(Paint.Style.FILL);
        // The baseline sits 15 above the rectangle's bottom edge, so the label lies inside the
        // 70-pixel box.
        canvas.drawText("+ Create", createNewButton.left + createNewButton.width()/2.0f-textWidth/2.0f, createNewButton.bottom - 15, paint);

        // Restores full opacity so later drawing with this Paint is not faded.
        paint.setAlpha(255);
    }

    public void paintPasswordPage(Paint paint, Canvas canvas){
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(80);
        canvas.drawText("User ID: "+myCanvas.userID, 380, 100, paint);
        canvas.drawText("Change Password:", 380, 200, paint);
        canvas.drawText("Remove Password:", 380, 620, paint);

        // The buttons draw their labels at this smaller size.
        paint.setTextSize(63);

        enterCurrentPWBtn.paint(paint, canvas);
        newPWButton.paint(paint, canvas);
        changePasswordButton.paint(paint, canvas);
        removePasswordBtn.paint(paint, canvas);
        enterPasswordForRemove.paint(paint, canvas);
    }

    public void paintInformation(Paint paint, Canvas canvas){
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(85);
        paint.setColor(informationCompleted ? Color.GREEN : Color.CYAN);
        Rect boundsOfText = new Rect();
        // Before completion the text is "Just a second" in cyan. After completion it is green,
        // with the ending chosen by informationPageMode; mode 1 gives "Your password has been
        // changed."
        String myText = informationCompleted ? ("Your password has been "+(informationPageMode == 0 ? "saved." : (informationPageMode == 1 ? "changed." : "deleted"))) : "Just a second";
        paint.getTextBounds(myText, 0, myText.length(), boundsOfText);
        int textWidth = boundsOfText.width();
        canvas.drawText(myText, getWidth()/2.0f-textWidth/2.0f, 300, paint);

        paint.setTextSize(63);

        // Fade the tick mark in once the database write has finished
        if (informationCompleted && !tickAnimationComplete){
            // On the first completed frame the tick is shown at alpha 0. Each later frame adds 50
            // through changeTransparency until getTransparency reports 255.
            if (tick.isVisible()){
                if (tick.getTransparency() != 255){
                    tick.changeTransparency(50);
                } else {
                    tickAnimationComplete = true;
                    // Labels and flags are reset only once the fade ends, so the form is blank
                    // when the tick tap returns to screen 1.
                    resetAllButtonText();
                }
            } else {
                tick.setTransparency(0);
                tick.show();
            }
        }
    }

    /**
     * Replaces any typed passwords shown on the buttons with the default labels.
     */
    public void resetAllButtonText(){
        enterCurrentPWBtn.text = "Enter Current Password";
        newPWButton.text = "Enter New Password";
        changePasswordButton.text = "Change Password";

        enterPasswordForRemove.text = "Enter Current Password";
        removePasswordBtn.text = "Remove Password";
        // What was entered served the finished change; the next one asks for it again.
        currentPasswordEntered = false;
        currentPasswordEnteredForRemove = false;
        newPassword = "";
    }

    /**
     * The server still has the old password after a failed write, so the page keeps it too.
     */
    public void passwordNotSaved(String oldPassword){
        myCanvas.player.setPassword(oldPassword);
        // Returns to the screen that matches the restored password. For example, a failed first
        // create leaves the password empty, so the page goes back to screen 0.
        resetPage();
        myCanvas.addMessageBox(new MessageBox("Something went wrong!", "Your password could not be saved. Please retry."));
    }

    /**
     * Press-and-release test for a sprite; it returns {hit, clicked}. A down inside dims the
     * sprite to 100 and reports a hit. An up inside counts as a click only if the alpha is still
     * 100, meaning the press began on the sprite. A touch outside restores 255. Any other action
     * inside, such as a move, returns {false, false}.
     */
    public boolean[] checkAsAButton(Sprite button, float x, float y, int actionType){
        if (button.isColliding(x, y)){
            if (actionType == MotionEvent.ACTION_DOWN){
                button.setTransparency(100);
                return new boolean[]{true, false};
            } else if (actionType == MotionEvent.ACTION_UP && button.getTransparency() == 100){
                button.setTransparency(255);
                return new boolean[]{true, true};
            }
        } else {
            button.setTransparency(255);
        }
        return new boolean[]{false, false};
    }

    /**
     * Same rule as the sprite version, using buttonTransparency as the pressed state. Touch
     * coordinates are truncated to int for Rect.contains.
     */
    public boolean[] checkAsAButton(Rect button, float x, float y, int actionType){
        if (button.contains((int) x, (int) y)){
            if (actionType == MotionEvent.ACTION_DOWN){
                buttonTransparency = 100;
                return new boolean[]{true, false};
            } else if (actionType == MotionEvent.ACTION_UP && buttonTransparency == 100){
                buttonTransparency = 255;
                return new boolean[]{true, true};
            }
        } else {
            buttonTransparency = 255;
        }
        return new boolean[]{false, false};
    }

    /**
     * Replaces the canvas with the edit-text layout and requests the soft keyboard.
     * textEditorShown tells the activity that the editor is up. The listener handles only the Done
     * action and returns false, so the event is not consumed.
     */
    public void createButtonClicked(){
        myCanvas.mainActivity.setContentView(R.layout.edit_text_view_layout);
        EditText editText = myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) myCanvas.mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        myCanvas.mainActivity.textEditorShown = true;
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    EditText editText = myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine);
                    String password = editText.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    // Puts the game canvas back before validating, so any message box appears on
                    // the canvas.
                    myCanvas.mainActivity.setContentView(myCanvas);
                    myCanvas.mainActivity.textEditorShown = false;

                    // Accepted lengths run from 4 to 30 characters. For example, "abc" is
                    // rejected, "abcd" is accepted, and 31 characters are rejected.
                    if (password.length() > 30){
                        MessageBox mBox = new MessageBox("Too long password", "Please choose a password that consists of fewer than 30 letters.");
                        myCanvas.addMessageBox(mBox);
                        return false;
                    }
                    if (password.length() <= 3){
                        MessageBox mBox = new MessageBox("Invalid Password", "Your password must be more than 3 letters");
                        myCanvas.addMessageBox(mBox);
                        return false;
                    }

                    informationPageMode = 0;
                    // Switching to the status screen before the write means "Just a second" shows
                    // while the write is pending.
                    pageNumber = 2;
                    tickAnimationComplete = false;
                    informationCompleted = false;
                    // Keeps the previous hash so a failed write can restore it.
                    String oldPassword = myCanvas.player.password;
                    // Only the hash of the typed password is stored on the player.
                    myCanvas.player.setPassword(User.hashPassword(password));

                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    DatabaseReference myRef = database.getReference("Users");
                    // Writes the whole player object to Users/userID; the listener runs once the
                    // write finishes.
                    myRef.child(myCanvas.userID).setValue(myCanvas.player).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // On success it sets the flag that paintInformation reads; on failure
                            // it hands over to passwordNotSaved.
                            if (task.isSuccessful()) informationCompleted = true;
                            else passwordNotSaved(oldPassword);
                        }
                    });
                }
                return false;
            }
        });
    }

    /**
     * The back sprite is tested first on every screen. A true return means this page consumed the
     * event, even when it was only a press.
     */
    @Override
    public boolean onTouchEvent(float x, float y, MotionEvent event) {
        int actionType = event.getAction();
        boolean[] collisionStats = checkAsAButton(back, x, y, actionType);
        if (collisionStats[0]){
            if (collisionStats[1]) {
                // Index 2 of myCanvas.pages is the page that Back returns to.
                myCanvas.activePage = myCanvas.pages.get(2);
                myCanvas.playClap();
            }
            return true;
        }
        if (pageNumber == 0){
            collisionStats = checkAsAButton(createNewButton, x, y, actionType);
            if (collisionStats[0]){
                if (collisionStats[1]){
                    createButtonClicked();
                    myCanvas.playClap();
                }
                return true;
            }
        } else if (pageNumber == 1) {
            // The chain stops at the first button that returns true, so later buttons don't see
            // that event.
            if (enterCurrentPWBtn.onTouchEvent(x, y, event)){
                return true;
            } else if (newPWButton.onTouchEvent(x, y, event)) {
                return true;
            } else if (changePasswordButton.onTouchEvent(x, y, event)) {
                return true;
            } else if (removePasswordBtn.onTouchEvent(x, y, event)) {
                return true;
            } else if (enterPasswordForRemove.onTouchEvent(x, y, event)) {
                return true;
            }
        } else if (pageNumber == 2) {
            // Before the tick is shown, touches on the status screen fall through and return
            // false.
            if (tick.isVisible()){
                collisionStats = checkAsAButton(tick, x, y, actionType);
                if (collisionStats[0]) {
                    if (collisionStats[1]) {
                        tick.hide();
                        // Goes to the screen that matches the new state; after a removal the
                        // password is empty, so the page shows screen 0.
                        if (myCanvas.player.password.length() == 0) {
                            pageNumber = 0;
                        } else {
                            pageNumber = 1;
                        }
                        myCanvas.playClap();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removal requires the current password to have been verified first. It stores an empty
     * string, which resetPage and the tick tap treat as having no password.
     */
    public void buttonDeletePassword(){
        if (!currentPasswordEnteredForRemove){
            myCanvas.addMessageBox(new MessageBox("", "Enter your current password first!"));
        } else {
            informationPageMode = 2;
            pageNumber = 2;
            tickAnimationComplete = false;
            informationCompleted = false;
            String oldPassword = myCanvas.player.password;
            myCanvas.player.setPassword("");

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference("Users");
            myRef.child(myCanvas.userID).setValue(myCanvas.player).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) informationCompleted = true;
                    else passwordNotSaved(oldPassword);
                }
            });
        }
    }

    /**
     * Checks the typed text against the stored hash with User.passwordMatches. On a match it sets
     * the remove flag and shows the typed text on the button; on a mismatch it shows a message box
     * instead. No length check applies here.
     */
    public void buttonPasswordForRemove(){
        myCanvas.mainActivity.setContentView(R.layout.edit_text_view_layout);
        EditText editText = myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) myCanvas.mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        myCanvas.mainActivity.textEditorShown = true;
        editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    EditText editText = myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine);
                    String password = editText.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    myCanvas.mainActivity.setContentView(myCanvas);
                    myCanvas.mainActivity.textEditorShown = false;
                    if (User.passwordMatches(password, myCanvas.player.password)){
                        currentPasswordEnteredForRemove = true;
                        enterPasswordForRemove.text = password;
                    } else {
                        myCanvas.addMessageBox(new MessageBox("Invalid Password", "Entered password is incorrect!"));
                    }
                }
                return false;
            }
        });
    }

    /**
     * Checks run in order: the current password must be verified, then a new one must be chosen,
     * and only then does the write start with mode 1.
     */
    public void buttonChangePassword(){
        if (!currentPasswordEntered){
            myCanvas.addMessageBox(new MessageBox("", "Enter your current password first!"));
        } else if (newPassword.equals("")){
            myCanvas.addMessageBox(new MessageBox("", "Enter your new password first!"));
        } else {
            informationPageMode = 1;
            pageNumber = 2;
            tickAnimationComplete = false;
            informationCompleted = false;
            String oldPassword = myCanvas.player.password;
            myCanvas.player.setPassword(User.hashPassword(newPassword));

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference("Users");
            myRef.child(myCanvas.userID).setValue(myCanvas.player).addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    if (task.isSuccessful()) informationCompleted = true;
                    else passwordNotSaved(oldPassword);
                }
            });
        }
    }

    /**
     * Applies the same 4 to 30 character rule as create, then only keeps the plain text and shows
     * it on the button; nothing is written until Change Password.
     */
    public void buttonNewPassword(){
        myCanvas.mainActivity.setContentView(R.layout.edit_text_view_layout);
        EditText editText = myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) myCanvas.mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        myCanvas.mainActivity.textEditorShown = true;
        editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    EditText editText = myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine);
                    String password = editText.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    myCanvas.mainActivity.setContentView(myCanvas);
                    myCanvas.mainActivity.textEditorShown = false;

                    if (password.length() > 30){
                        MessageBox mBox = new MessageBox("Too long password", "Please choose a password that consists of fewer than 30 letters.");
                        myCanvas.addMessageBox(mBox);
                        return false;
                    }
                    if (password.length() <= 3){
                        MessageBox mBox = new MessageBox("Invalid Password", "Your password must be more than 3 letters");
                        myCanvas.addMessageBox(mBox);
                        return false;
                    }

                    newPassword = password;
                    newPWButton.text = newPassword;
                }
                return false;
            }
        });
    }

    /**
     * Works like buttonPasswordForRemove, but sets the change flow's flag and label.
     */
    public void buttonCurrentPassword(){
        myCanvas.mainActivity.setContentView(R.layout.edit_text_view_layout);
        EditText editText = myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) myCanvas.mainActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        myCanvas.mainActivity.textEditorShown = true;
        editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    EditText editText = myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine);
                    String password = editText.getText().toString();
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    myCanvas.mainActivity.setContentView(myCanvas);
                    myCanvas.mainActivity.textEditorShown = false;
                    if (User.passwordMatches(password, myCanvas.player.password)){
                        currentPasswordEntered = true;
                        enterCurrentPWBtn.text = password;
                    } else {
                        myCanvas.addMessageBox(new MessageBox("Invalid Password", "Entered password is incorrect!"));
                    }
                }
                return false;
            }
        });
    }

    /**
     * A labelled rectangle that draws its own pressed look and calls one of the page's button
     * handlers on release.
     */
    class TextButton{

        Rectangle rectangle;
        String text;
        int buttonCode;
        /**
         * True between a down inside the button and the next up inside it. It sets the fill colour
         * and the inner frame.
         */
        boolean pressed = false;

        public TextButton(float x, float y, float w, float h, String text, int buttonCode){
            rectangle = new Rectangle(x, y, w, h);
            this.text = text;
            this.buttonCode = buttonCode;
        }

        public void paint(Paint paint, Canvas canvas){
            // The font is loaded and applied on every paint call.
            paint.setTypeface(Typeface.create(ResourcesCompat.getFont(myCanvas.getContext(), R.font.sunnyspellsregular), Typeface.NORMAL));
            paint.setStyle(Paint.Style.FILL);
            // The pressed fill is rgb(151,126,126); otherwise it is rgb(53,38,38).
            int red = pressed ? 151 : 53;
            int greenBlue = pressed ? 126 : 38;
            paint.setColor(Color.rgb(red, greenBlue, greenBlue));
            canvas.drawRect(rectangle.getX(), rectangle.getY(), rectangle.getXW(), rectangle.getYH(), paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setColor(Color.rgb(207, 188, 188));
            canvas.drawRect(rectangle.getX(), rectangle.getY(), rectangle.getXW(), rectangle.getYH(), paint);
            canvas.drawLine(rectangle.getX()-5, rectangle.getY(), rectangle.getX()-5, rectangle.getYH()+5, paint);
            canvas.drawLine(rectangle.getX()-5, rectangle.getYH()+5, rectangle.getXW(), rectangle.getYH()+5, paint);
            // An inner frame inset by 5 marks the pressed state.
            if (pressed) canvas.drawRect(rectangle.getX()+5, rectangle.getY()+5, rectangle.getXW()-5, rectangle.getYH()-5, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(208, 199, 254));
            // The label is padded 20 from the left, with its baseline 15 above the bottom edge.
            canvas.drawText(text, rectangle.getX()+20, rectangle.getYH()-15, paint);
        }

        /**
         * Uses the same press-then-release rule as checkAsAButton, with pressed as the state. The
         * clap plays before the handler runs, and a touch outside clears pressed. A button code
         * outside 0 to 4 would consume the tap without running a handler.
         */
        public boolean onTouchEvent(float x, float y, MotionEvent event){
            int actionType = event.getAction();
            if (rectangle.isColliding(x, y)){
                if (actionType == MotionEvent.ACTION_DOWN){
                    pressed = true;
                    return true;
                } else if (actionType == MotionEvent.ACTION_UP && pressed){
                    pressed = false;
                    myCanvas.playClap();
                    switch (buttonCode){
                        case 0: buttonCurrentPassword(); break;
                        case 1: buttonNewPassword(); break;
                        case 2: buttonChangePassword(); break;
                        case 3: buttonDeletePassword(); break;
                        case 4: buttonPasswordForRemove(); break;
                    }
                    return true;
                }
            } else pressed = false;
            return false;
        }
    }
}
