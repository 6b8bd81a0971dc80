/*
 * Shows the account-deletion confirmation screen, with two warning lines, a "Yes, delete my
 * account!" rectangle and a back sprite. Each button counts as clicked only when a press
 * (ACTION_DOWN) inside it is followed by a release (ACTION_UP) inside it, and the dimmed alpha of
 * 100 records that press. Confirming shows the loading sprite and asks Firebase to remove the
 * user's node under "Users". When the server reports success, the "Game Data" preferences are
 * cleared and the process ends; when it reports an error, a message box is shown and nothing local
 * changes.
 */
package com.lorralor.redtriangle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.lorralor.redtriangle.GameArea.Body;
import com.lorralor.redtriangle.GameArea.BodyPart;
import com.lorralor.redtriangle.GameArea.Sprite;

public class SettingDeleteACPage extends Page {
    Sprite back;
    Sprite loading;
    Rect yes;
    /**
     * Alpha used to paint the yes rectangle, and also its pressed flag: 100 means a press is
     * active, and 255 means released.
     */
    int buttonTransparency;

    public SettingDeleteACPage(MyCanvas myCanvas){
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

        loading = new Sprite();
        loading.imageGroup.addImage(getBitmap(R.drawable.loading, 275, 275), "Loading");
        loading.x = getWidth()/2f;
        loading.y = getHeight()/2f + 100;
        loading.setScale(100);
        Body body = new Body();
        body.setOuterPart(new BodyPart(-50, -50, 100, 100));
        loading.imageGroup.setCommonBody(body);
        addSprite(loading);
        // Stays hidden until deletion is confirmed, and its visibility decides in paint whether
        // the yes button is drawn at all.
        loading.hide();

        // A 700 px wide bar centred horizontally, from y=580 to y=650; for example, a width of
        // 1920 gives left 610 and right 1310.
        yes = new Rect((int)(getWidth()/2f - 350), 580, (int)(getWidth()/2f + 350), 650);
    }

    @Override
    public void paint(Paint paint, Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.CYAN);
        Rect bounds = new Rect();
        // The measured width centres each line, because x = half the screen width minus half the
        // text width.
        paint.getTextBounds("Are you sure, you want to delete all your data?", 0, "Are you sure, you want to delete all your data?".length(), bounds);
        int wid = bounds.width();
        canvas.drawText("Are you sure, you want to delete all your data?", getWidth()/2f - (wid/2f), 400, paint);

        paint.getTextBounds("You will be unable to sign in again!", 0, "You will be unable to sign in again!".length(), bounds);
        wid = bounds.width();
        canvas.drawText("You will be unable to sign in again!", getWidth()/2f - (wid/2f), 450, paint);

        if(loading.isVisible()){
            // While the server request is pending, only the loading sprite is updated and the yes
            // button is not painted.
            loading.changeDirection(30);
        }
        else {
            paint.setAlpha(buttonTransparency);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(128,128,192));
            canvas.drawRect(yes, paint);

            paint.setColor(Color.rgb(0, 0, 0));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(yes, paint);

            bounds = new Rect();
            paint.getTextBounds("Yes, delete my account!", 0, "Yes, delete my account!".length(), bounds);
            wid = bounds.width();
            paint.setColor(Color.rgb(0, 0, 0));
            paint.setStyle(Paint.Style.FILL);
            // The label is centred in the bar with its baseline 15 px above the bar's bottom edge.
            canvas.drawText("Yes, delete my account!", yes.left+(yes.width()/2f) - (wid/2f), yes.bottom-15, paint);

            // Restores full alpha so that later drawing with the same shared paint is not faded.
            paint.setAlpha(255);
        }
    }

    /**
     * Returns {inside, clicked}: {true,false} on a press, {true,true} on a release that follows a
     * press, and {false,false} otherwise, which includes moves inside the button. Any touch
     * outside resets the alpha to 255, so a finger that slides off and lifts does not click.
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

    /**
     * Works like the Sprite version but keeps its state in buttonTransparency, and it truncates
     * the coordinates to int before the hit test.
     */
    public boolean[] checkAsAButton(Rect button, float x, float y, int action){
        if(button.contains((int)x,(int)y)) {
            if (action == MotionEvent.ACTION_DOWN) {
                buttonTransparency = 100;
                return new boolean[]{true, false};
            } else if (action == MotionEvent.ACTION_UP && buttonTransparency == 100) {
                buttonTransparency = 255;
                return new boolean[]{true, true};
            }
        }
        else buttonTransparency = 255;
        return new boolean[]{false, false};
    }

    @Override
    public boolean onTouchEvent(float x, float y, MotionEvent event) {
        int action = event.getAction();

        // The back sprite is checked first, and any touch it claims stops further handling.
        boolean[] t = checkAsAButton(back, x, y, action);
        if(t[0]) {
            if (t[1]) {
                // On a click, switches to the page stored at index 2 of myCanvas.pages.
                myCanvas.activePage = myCanvas.pages.get(2);
                myCanvas.playClap();
            }
            return true;
        }

        t = checkAsAButton(yes, x, y, action);
        if(t[0]){
            if(t[1]){
                // Showing the spinner right away also stops the yes button from being painted
                // while the removal runs.
                loading.show();

                myCanvas.playClap();

                FirebaseDatabase database = FirebaseDatabase.getInstance();
                // removeValue deletes the whole subtree at Users/<userID>.
                DatabaseReference dr = database.getReference("Users").child(myCanvas.userID);
                dr.removeValue(new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(@Nullable DatabaseError error, @NonNull DatabaseReference ref) {
                        // Runs when the server answers, and the spinner is hidden in both the
                        // success and error cases.
                        loading.hide();
                        // The account and its local data stay when the server did not remove it.
                        if (error != null) {
                            myCanvas.addMessageBox(new MessageBox("Something went wrong!", "Your account could not be deleted. Please retry."));
                            return;
                        }

                        SharedPreferences sp = myCanvas.getContext().getSharedPreferences("Game Data", Context.MODE_PRIVATE);
                        // Local preferences are cleared on disk before the process ends.
                        sp.edit().clear().commit();

                        // The activity is finished and then the whole process is ended with
                        // System.exit(0).
                        myCanvas.mainActivity.finish();
                        System.exit(0);
                    }
                });
            }
            // A press inside the bar is consumed even when it does not yet complete a click.
            return true;
        }

        return false;
    }
}
