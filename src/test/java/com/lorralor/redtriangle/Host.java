package com.lorralor.redtriangle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part for the app under Robolectric, shared by the tests and Start: launches
 * MainActivity, plays its screen frame by frame and sends it taps and typed text in the app's
 * 2300x1080 space. Its screen and clock are set in robolectric.properties; run with native graphics.
 */
public class Host {
    public static final int FRAME_MS = 30;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public Bitmap screen;
    /** Every media player that the app made, in order. */
    public static final List<ShadowMediaPlayer> players = new ArrayList<>();

    public Host() {
        // Every sound is a one-second clip to the host.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    public MyCanvas canvas() {
        return activity.myCanvas;
    }

    /**
     * Lets time pass on the main looper in frame steps, drawing the window after each.
     */
    public void play(long ms) {
        play(ms, FRAME_MS, this);
    }

    public static void play(long ms, long frameMs, Host... hosts) {
        for (long passed = 0; passed < ms; passed += frameMs) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frameMs));
            for (Host host : hosts) host.draw();
        }
    }

    /**
     * Whether a player of that sound was made and started.
     */
    public static boolean played(int rawId) {
        for (ShadowMediaPlayer player : players) {
            if (player.getSourceResId() == rawId && player.getState() != ShadowMediaPlayer.State.PREPARED) return true;
        }
        return false;
    }

    public void draw() {
        View decor = activity.getWindow().getDecorView();
        if (screen == null) screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
    }

    /**
     * Sends one touch at x, y of the app's 2300x1080 space, without letting time pass.
     */
    public void send(int action, float x, float y) {
        MyCanvas view = canvas();
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 2300f, y * view.getHeight() / 1080f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    public void touch(int action, float x, float y) {
        send(action, x, y);
        play(FRAME_MS);
    }

    public void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * Types into the edit box that the app shows and presses the keyboard's Done.
     */
    public void type(String text) {
        EditText editText = activity.findViewById(R.id.editTextTextMultiLine);
        editText.setText(text);
        editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        play(FRAME_MS);
    }
}
