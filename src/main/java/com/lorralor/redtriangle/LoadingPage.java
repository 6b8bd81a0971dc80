/*
 * Splash page that fades in the title while it finds or creates the player's account in the
 * Firebase Realtime Database. The constructor reads a stored user ID from the "Game Data"
 * preferences: with an ID it loads that record into myCanvas.player, and without one it draws
 * random five-digit IDs until a free one is found, then writes a new default record. Both paths
 * end by appending the remaining pages and setting changePage, and the next paint switches to page
 * index 1. A failed request shows a message box, and paint runs the stored retry once that box is
 * gone.
 */
package com.lorralor.redtriangle;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;
import com.lorralor.redtriangle.GameArea.Sprite;

import java.security.SecureRandom;

public class LoadingPage extends Page {
    /**
     * Used by random() to draw candidate user IDs.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    Sprite auraNya;

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    boolean isFirstTime;

    public LoadingPage(MyCanvas myCanvas) {
        this.myCanvas = myCanvas;

        auraNya = new Sprite();
        auraNya.imageGroup.addImage(getBitmap(R.drawable.auranya, 200, 200), "Aura Nya");
        auraNya.setScale(130);
        addSprite(auraNya);
        auraNya.x = getWidth() - 200;
        auraNya.y = getHeight() - 75;

        sharedPreferences = myCanvas.getContext().getSharedPreferences("Game Data", Context.MODE_PRIVATE);
        myCanvas.userID = sharedPreferences.getString("UserID", "");
        // An empty stored ID means no account was saved on this device, so a new one is created;
        // otherwise the stored one is loaded.
        if (myCanvas.userID.equals("")) {
            isFirstTime = true;
            checkAndSetUserIDOnFirebase();
        } else {
            isFirstTime = false;
            setUpPlayerUser();
        }

    }

    /**
     * Frame counter for the title fade: it climbs by one per paint and stops at 255.
     */
    int count = 0;
    /**
     * Set from a Firebase callback once the player and pages are ready; paint makes the actual
     * switch.
     */
    boolean changePage = false;
    MessageBox connectionMessage;
    /**
     * Step to run again after the connection message is closed; it is set together with
     * connectionMessage.
     */
    Runnable retry;

    @Override
    public void paint(Paint paint, Canvas canvas) {
        Typeface typeface = ResourcesCompat.getFont(myCanvas.getContext(), R.font.bauhs93);
        paint.setTypeface(Typeface.create(typeface, Typeface.NORMAL));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.rgb(255, 255, 150));
        // Alpha follows count, so the title goes from invisible to opaque over 255 frames.
        paint.setAlpha(Math.min(count, 255));
        paint.setTextSize(170);
        String title = "Red Triangle";
        Rect rect = new Rect();
        paint.getTextBounds(title, 0, title.length(), rect);
        int width = rect.width();
        int height = rect.height();
        canvas.drawText(title, getWidth() / 2f - width / 2f, getHeight() / 2f + height / 2f, paint);

        paint.setAlpha(255);
        // A message box over this page is drawn at the size that the other pages leave.
        paint.setTextSize(60);
        if (count < 255) count++;

        if (changePage) {
            // Once changePage is set, every paint points the canvas at myCanvas.pages index 1.
            myCanvas.activePage = myCanvas.pages.get(1);
        }
        // A box no longer listed in myCanvas.messageBoxes has been closed. connectionMessage is
        // cleared before retry runs, so the retry happens once per box, and a new box set by a
        // failing retry is not wiped.
        if (connectionMessage != null && !myCanvas.messageBoxes.contains(connectionMessage)) {
            connectionMessage = null;
            retry.run();
        }
    }

    @Override
    public boolean onTouchEvent(float x, float y, MotionEvent event) {
        return false;
    }

    public void setUpPlayerUser() {
        // Reads Users/<userID>. The text fields pass through String.valueOf, so a missing child
        // becomes the text "null"; level and xp are cast to Long.
        FirebaseDatabase.getInstance().getReference("Users")
                .child(myCanvas.userID).get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DataSnapshot> task) {
                        if (task.isSuccessful()) {
                            if (task.getResult().exists()) {
                                DataSnapshot dataSnapshot = task.getResult();
                                myCanvas.player = new User();
                                myCanvas.player.username = String.valueOf(dataSnapshot.child("username").getValue());
                                myCanvas.player.password = String.valueOf(dataSnapshot.child("password").getValue());
                                myCanvas.player.about = String.valueOf(dataSnapshot.child("about").getValue());
                                myCanvas.player.level = (Long) dataSnapshot.child("level").getValue();
                                myCanvas.player.xp = (Long) dataSnapshot.child("xp").getValue();
                                addOtherPages();
                                changePage = true;
                            } else {
                                // The stored ID has no record on the server, so a new ID and
                                // account are created instead.
                                checkAndSetUserIDOnFirebase();
                            }
                        } else {
                            // Retries this same lookup, with the same stored ID, after the message
                            // is closed.
                            connectionFailed(LoadingPage.this::setUpPlayerUser);
                        }
                    }
                });
    }

    public void checkAndSetUserIDOnFirebase() {
        // A new ID is drawn on every call, including retries and the recursive call made when the
        // ID is already taken.
        myCanvas.userID = generateUserID();
        FirebaseDatabase.getInstance().getReference("Users")
                .child(myCanvas.userID).get().addOnCompleteListener(new OnCompleteListener<DataSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DataSnapshot> task) {
                        if (task.isSuccessful()) {
                            if (task.getResult().exists()) {
                                checkAndSetUserIDOnFirebase();
                            } else {
                                myCanvas.player = new User();
                                // Default account: for example, ID 00042 gives the username
                                // Player00042, with level and xp at 0.
                                myCanvas.player.username = "Player" + myCanvas.userID;
                                myCanvas.player.password = "";
                                myCanvas.player.about = "";
                                myCanvas.player.level = 0L;
                                myCanvas.player.xp = 0L;

                                FirebaseDatabase.getInstance().getReference("Users")
                                        .child(myCanvas.userID).setValue(myCanvas.player).addOnCompleteListener(new OnCompleteListener<Void>() {
                                            @Override
                                            public void onComplete(@NonNull Task<Void> task) {
                                                // The ID is kept only once its account is on the server.
                                                if (!task.isSuccessful()) {
                                                    connectionFailed(LoadingPage.this::checkAndSetUserIDOnFirebase);
                                                    return;
                                                }
                                                // apply() writes the preference in the background;
                                                // the constructor then finds this ID on the next
                                                // launch and loads the account instead of creating
                                                // one.
                                                editor = sharedPreferences.edit();
                                                editor.putString("UserID", myCanvas.userID);
                                                editor.apply();
                                                addOtherPages();
                                                changePage = true;
                                            }
                                        });
                            }
                        } else {
                            connectionFailed(LoadingPage.this::checkAndSetUserIDOnFirebase);
                        }
                    }
                });
    }

    /**
     * Tells that the server could not be reached; closing the message runs the step again.
     */
    public void connectionFailed(Runnable retry) {
        this.retry = retry;
        connectionMessage = new MessageBox("Something went wrong!", "The server could not be reached. Press OK to retry.");
        myCanvas.addMessageBox(connectionMessage);
    }

    /**
     * Appends six entries in a fixed order so other pages can reach them by index; the null entry
     * fills the slot between SettingControllerPage and SettingDeleteACPage.
     */
    public void addOtherPages() {
        myCanvas.pages.add(new HomePage(myCanvas));
        myCanvas.pages.add(new SettingPage(myCanvas));
        myCanvas.pages.add(new SettingSoundPage(myCanvas));
        myCanvas.pages.add(new SettingControllerPage(myCanvas));
        myCanvas.pages.add(null);
        myCanvas.pages.add(new SettingDeleteACPage(myCanvas));
    }

    /**
     * Pads a number from 0 to 99999 to five digits with leading zeros: 42 passes the 10000, 1000
     * and 100 tests but not the 10 test, giving 00042.
     */
    public String generateUserID() {
        int ID = random(0, 99999);
        String strID = ID + "";
        if (ID < 10000) {
            strID = "0" + strID;
            if (ID < 1000) {
                strID = "0" + strID;
                if (ID < 100) {
                    strID = "0" + strID;
                    if (ID < 10) {
                        strID = "0" + strID;
                    }
                }
            }
        }
        return strID;
    }

    /**
     * Inclusive at both ends: nextInt returns 0 to bound minus 1, so random(0, 99999) calls
     * nextInt(100000) and yields 0 through 99999.
     */
    public static int random(int min, int max) {
        return RANDOM.nextInt((max - min) + 1) + min;
    }
}
