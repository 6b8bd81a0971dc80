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

import static org.robolectric.Shadows.shadowOf;

/**
 * Android's part for the app under Robolectric, shared by the tests and Start: launches
 * MainActivity, plays its screen frame by frame and sends it taps and typed text in the app's
 * 2300x1080 space. Run with the screen qualifiers in QUALIFIERS and native graphics.
 */
public class Host {
    public static final String QUALIFIERS = "w1150dp-h540dp-land-mdpi";
    public static final int FRAME_MS = 30;

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public Bitmap screen;

    public Host() {
        // Every sound is a one-second clip to the host.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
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
        for (long passed = 0; passed < ms; passed += FRAME_MS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MS));
            draw();
        }
    }

    public void draw() {
        View decor = activity.getWindow().getDecorView();
        if (screen == null) screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(screen));
    }

    public void touch(int action, float x, float y) {
        MyCanvas view = canvas();
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x * view.getWidth() / 2300f, y * view.getHeight() / 1080f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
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
