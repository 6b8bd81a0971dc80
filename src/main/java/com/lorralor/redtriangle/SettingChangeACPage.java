/*
 * Draws an account-switch form on the game canvas and handles its touches: a back sprite plus
 * three text buttons for user ID, password and confirmation. Touches go first to the back sprite
 * through checkAsAButton, then to each TextButton, whose completed tap dispatches by buttonCode to
 * one of the three click handlers. The two entry handlers swap the activity's content to an
 * EditText layout and store the typed text in enteredUserID or enteredPassword when the keyboard's
 * Done action fires. changeACBtnClick looks the user up under "Users" in Firebase Realtime
 * Database and, on a password match, saves the new ID and restarts the app.
 */
package com.lorralor.redtriangle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lorralor.redtriangle.GameArea.Body;
import com.lorralor.redtriangle.GameArea.BodyPart;
import com.lorralor.redtriangle.GameArea.Rectangle;
import com.lorralor.redtriangle.GameArea.Sprite;

public class SettingChangeACPage extends Page{

    Sprite back;

    /**
     * Rectangular labelled button; pressed carries state between the down and up events of one
     * tap, and buttonCode selects which of the page's click handlers that tap runs.
     */
    class TextButton {
        String text;
        Rectangle rectangle;
        int buttonCode;
        boolean pressed = false;
        public TextButton(float x, float y, float w, float h, String text, int buttonCode){
            rectangle = new Rectangle(x, y, w, h);
            this.text = text;
            this.buttonCode = buttonCode;
        }
        public void paint(Paint paint, Canvas canvas){
            paint.setTypeface(Typeface.create(ResourcesCompat.getFont(myCanvas.getContext(), R.font.sunnyspellsregular), Typeface.NORMAL));
            paint.setStyle(Paint.Style.FILL);
            int red;
            int greenBlue;
            // A pressed button is filled with a lighter red (151,126,126) than an idle one
            // (53,38,38), and it also gets an inner outline inset by 5 further down.
            if (pressed) {
                red = 151;
                greenBlue = 126;
            } else {
                red = 53;
                greenBlue = 38;
            }
            paint.setColor(Color.rgb(red,greenBlue,greenBlue));
            canvas.drawRect(rectangle.getX(), rectangle.getY(), rectangle.getXW(), rectangle.getYH(), paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(6);
            paint.setColor(Color.rgb(207, 188, 188));
            canvas.drawRect(rectangle.getX(), rectangle.getY(), rectangle.getXW(), rectangle.getYH(), paint);
            // These two lines draw a border offset 5 to the left and below the box, giving a
            // raised edge along its left and bottom sides.
            canvas.drawLine(rectangle.getX()-5, rectangle.getY(), rectangle.getX()-5, rectangle.getYH()+5, paint);
            canvas.drawLine(rectangle.getX()-5, rectangle.getYH()+5, rectangle.getXW(), rectangle.getYH()+5, paint);
            if (pressed) canvas.drawRect(rectangle.getX()+5, rectangle.getY()+5, rectangle.getXW()-5, rectangle.getYH()-5, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(208, 199, 254));
            // Text starts 20 in from the left and its baseline sits 15 above the bottom edge, so
            // on these 80-high buttons it lies in the lower part of the box.
            canvas.drawText(text, rectangle.getX() + 20, rectangle.getYH()-15, paint);
        }
        public boolean onTouchEvent(float x0, float y0, MotionEvent event){
            int action = event.getAction();
            // A touch outside the box clears pressed, so dragging off a button and lifting
            // elsewhere cancels the tap.
            if (rectangle.isColliding(x0, y0)){
                if (action == MotionEvent.ACTION_DOWN){
                    pressed = true;
                    return true;
                } else if (action == MotionEvent.ACTION_UP){
                    // An up only counts as a click if the down also landed on this button; a move
                    // inside returns false, so the event still falls through to the other buttons.
                    if (pressed) {
                        pressed = false;
                        myCanvas.playClap();
                        // Codes other than 0, 1 and 2 run nothing but still consume the release.
                        switch (buttonCode) {
                            case 0:
                                userIDBtnClick();
                                break;
                            case 1:
                                passwordBtnClick();
                                break;
                            case 2:
                                changeACBtnClick();
                                break;
                        }
                        return true;
                    }
                }
            } else pressed = false;
            return false;
        }
    }
    /**
     * The typed values start empty, and changeACBtnClick refuses to proceed while either is still
     * empty.
     */
    TextButton userIDBtn;
    String enteredUserID = "";
    TextButton passwordBtn;
    String enteredPassword = "";
    TextButton confirmBtn;

    public SettingChangeACPage(MyCanvas myCanvas) {
        this.myCanvas = myCanvas;

        useGameBackground();

        back = new Sprite();
        back.imageGroup.addImage(getBitmap(R.drawable.back_button, 578, 817), "Back");
        back.x = 200;
        back.y = 100;
        back.setScale(70);

        Body backBody = new Body();
        backBody.setOuterPart( new BodyPart(-200, -100, 360, 170));
        back.imageGroup.setCommonBody(backBody);
        addSprite(back);
        // All three buttons are 80 high; the first two are stacked 110 apart, and the confirm
        // button sits below them at x 1000.
        userIDBtn = new TextButton(380, 240, 1500, 80, "Enter Username", 0);
        passwordBtn = new TextButton(380, 350, 1500, 80, "Enter Password", 1);
        confirmBtn = new TextButton(1000, 460, 410, 80, "Change Account", 2);
    }

    @Override
    public void paint(Paint paint, Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setTextSize(80);
        canvas.drawText("Change Account:", 380, 100, paint);

        paint.setTextSize(63);
        userIDBtn.paint(paint, canvas);
        passwordBtn.paint(paint, canvas);
        confirmBtn.paint(paint, canvas);
    }

    /**
     * Returns {hit, clicked}: a down inside marks the sprite with transparency 100, and a later up
     * inside counts as a click only while that mark is still set. Touching outside resets it to
     * 255, cancelling the press. For example, a down on the sprite gives {true,false}, the
     * matching up gives {true,true}, and any touch elsewhere gives {false,false}.
     */
    public boolean[] checkAsAButton(Sprite b, float x0, float y0, int action){
        if (b.isColliding(x0, y0)){
            if (action == MotionEvent.ACTION_DOWN){
                b.setTransparency(100);
                return new boolean[]{true, false};
            } else if (action == MotionEvent.ACTION_UP){
                if (b.getTransparency() == 100){
                    b.setTransparency(255);
                    return new boolean[]{true, true};
                }
            }
        } else {
            b.setTransparency(255);
        }
        return new boolean[]{false, false};
    }

    @Override
    public boolean onTouchEvent(float x0, float y0, MotionEvent event) {
        int action = event.getAction();

        // The back sprite is checked first; any hit on it, even a down that has not completed a
        // click, consumes the event and keeps it from reaching the text buttons.
        boolean[] backState = checkAsAButton(back, x0, y0, action);
        if (backState[0]){
            if (backState[1]){
                myCanvas.activePage = myCanvas.pages.get(2);
                myCanvas.playClap();
            }
            return true;
        }


        // Buttons are tried in order, and the first one to consume the event ends the chain.
        if (userIDBtn.onTouchEvent(x0, y0, event))  return true;
        if (passwordBtn.onTouchEvent(x0, y0, event)) return true;
        if (confirmBtn.onTouchEvent(x0, y0, event)) return true;


        return false;
    }
    public void userIDBtnClick(){
        // The canvas view is replaced by the text-entry layout; textEditorShown marks that it is
        // up, and the listener below puts myCanvas back as the content view.
        myCanvas.mainActivity.setContentView(R.layout.edit_text_view_layout);

        EditText et = myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager)myCanvas.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);

        myCanvas.mainActivity.textEditorShown = true;
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action commits: the text is read fresh from the layout, the
                // keyboard is hidden, and the typed text becomes both the button label and
                // enteredUserID, so a blank entry leaves an empty label and blocks the account
                // change.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    EditText et = myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine);
                    String enteredText = et.getText().toString();
                    InputMethodManager inputMethodManager = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    myCanvas.mainActivity.setContentView(myCanvas);
                    myCanvas.mainActivity.textEditorShown = false;
                    userIDBtn.text = enteredText;
                    enteredUserID = enteredText;
                }
                // Returning false leaves the editor's default handling of the action in place.
                return false;
            }
        });
    }
    /**
     * Same flow as userIDBtnClick, but the result goes to the password button's label and to
     * enteredPassword.
     */
    public void passwordBtnClick(){
        myCanvas.mainActivity.setContentView(R.layout.edit_text_view_layout);

        EditText et = myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine);
        et.requestFocus();
        InputMethodManager imm = (InputMethodManager)myCanvas.mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);

        myCanvas.mainActivity.textEditorShown = true;
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    EditText et = myCanvas.mainActivity.findViewById(R.id.editTextTextMultiLine);
                    String enteredText = et.getText().toString();
                    InputMethodManager inputMethodManager = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    myCanvas.mainActivity.setContentView(myCanvas);
                    myCanvas.mainActivity.textEditorShown = false;
                    passwordBtn.text = enteredText;
                    enteredPassword = enteredText;
                }
                return false;
            }
        });
    }
    /**
     * Checks run in order: both fields must be filled, then the ID must differ from
     * myCanvas.userID, and only after that is the database queried.
     */
    public void changeACBtnClick(){
        if (enteredUserID.equals("") || enteredPassword.equals("")){
            myCanvas.addMessageBox( new MessageBox("Enter the form first!", "Please enter your UserID and Password to continue."));
            return;
        }

        if (enteredUserID.equals(myCanvas.userID)){
            myCanvas.addMessageBox( new MessageBox("", "You are already logged in with this account."));
            return;
        }

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getReference("Users");
        Task<DataSnapshot> userDataTask;
        // child() throws DatabaseException for keys holding characters that Firebase paths
        // disallow, and that case is reported as an unknown user.
        try {
            userDataTask = reference.child(enteredUserID).get();
        } catch (DatabaseException e) {
            // No user ID holds a character that a database key can't hold.
            myCanvas.addMessageBox( new MessageBox("Something went wrong!", "It seems like the given UserID does not exist."));
            return;
        }
        // The lookup is asynchronous; its outcome is reported later through myCanvas message boxes
        // or by restarting the app.
        userDataTask.addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DataSnapshot> task) {
                if (task.isSuccessful()) {
                    try {
                        DataSnapshot dataSnapshot = task.getResult();
                        if (dataSnapshot.exists()) {
                            // The stored password goes through String.valueOf, so a missing field
                            // arrives as the text "null" rather than as a null reference.
                            if (User.passwordMatches(enteredPassword, String.valueOf(dataSnapshot.child("password").getValue()))) {
                                SharedPreferences.Editor memoryEditor = myCanvas.getContext().getSharedPreferences("Game Data", Context.MODE_PRIVATE).edit();
                                memoryEditor.putString("UserID", enteredUserID);
                                // commit writes synchronously, which matters because
                                // triggerRebirth ends the process right afterwards.
                                memoryEditor.commit();
                                triggerRebirth(myCanvas.mainActivity.getApplicationContext());
                            } else {
                                myCanvas.addMessageBox( new MessageBox("", "Entered password is incorrect. Please retry."));
                            }
                        } else {
                            myCanvas.addMessageBox( new MessageBox("Something went wrong!", "It seems like the given UserID does not exist."));
                        }
                    } catch (Exception e) {}
                } else {
                    myCanvas.addMessageBox( new MessageBox("Something went wrong!", "The server could not be reached. Please retry."));
                }
            }
        });
    }
    /**
     * Starts a fresh MainActivity and then exits the process, so the app starts again from scratch
     * after the preference write. FLAG_ACTIVITY_NEW_TASK is needed because the caller passes the
     * application context rather than an Activity, and in that case the finish branch is skipped.
     */
    public static void triggerRebirth(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
        Runtime.getRuntime().exit(0);
    }
}
