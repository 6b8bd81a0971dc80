/*
 * Hosts the game on one View: it draws the active Page and the newest MessageBox in a fixed 2300
 * by 1080 space scaled to the view, maps touches back into that space, and plays music and a clap
 * sound. Drawing drives itself: each onDraw posts the next invalidate through a Handler until
 * activityPaused sets applicationPause, and activityResumed starts the loop again. start runs on
 * the sixth draw, so paint, someData and the first page are null before then.
 */
package com.lorralor.redtriangle;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;

public class MyCanvas extends View {


    public Page activePage;
    public static Paint paint;
    public ArrayList<Page> pages = new ArrayList<>(3);
    public static float sizeRatio = 1;
    boolean isFirstDraw = true;

    public MediaPlayer nebula;
    public MediaPlayer inferno;
    public SomeData someData;

    static int height, width;
    int drawCount = 0;
    boolean applicationPause = false;
    public int selectedMusic = 0;
    /**
     * Used as a stack: only the last box is drawn and receives touches, and a completed OK press
     * removes it.
     */
    public ArrayList<MessageBox> messageBoxes = new ArrayList<>();
    MainActivity mainActivity;


    public String userID;
    public User player;
    /**
     * screenDrawTime counts the draws left in the current timer window, and timer holds the
     * milliseconds left in it. They start at 4 and 120.
     */
    int screenDrawTime = 4;
    long timer = 120;
    /**
     * Between draws this holds the end time of the last frame; during onDraw it holds the
     * milliseconds since then, which Page.startPaint reads.
     */
    public long timeDifference;



    public MyCanvas(MainActivity context) {
        super(context);
        mainActivity = context;


    }

    public void start() {
        width = getWidth();
        height = getHeight();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.YELLOW);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        Typeface typeface = Typeface.create(ResourcesCompat.getFont(getContext(), R.font.bauhs93), Typeface.BOLD);
        paint.setTypeface(typeface);
        paint.setStrokeWidth(5);
        paint.setTextSize(25);

        someData = new SomeData(this);
        pages.add(new LoadingPage(this));
        activePage = pages.get(0);

        nebula = MediaPlayer.create(getContext(),R.raw.nebula);
        if(someData.musicVolume > 0){
            nebula.start();
        }
        checkVolumeForMusic();
        nebula.setOnCompletionListener(this::musicCompleted);

    }


    public void activityResumed() {
        applicationPause = false;
        screenDrawTime = 4;
        timer = 120;
        timeDifference = System.currentTimeMillis();
        Handler handler = new Handler();
        // Restarts the draw loop, which onDraw stops scheduling while paused; the first delay is
        // 120 over 4, or 30 ms.
        handler.postDelayed(this::invalidate, screenDrawTime == 0 ? 1 : timer / screenDrawTime);
    }

    public void playClap() {
        if(someData.soundEffectVolume > 0) {
            MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), R.raw.clap);
            // Maps a volume from 1 to 100 onto 0 to 1 logarithmically, so 10 gives 0.5 and 100
            // gives 1.
            float currentVolume = (float) (Math.log(someData.soundEffectVolume) / Math.log(100));
            mediaPlayer.setVolume(currentVolume, currentVolume);
            mediaPlayer.start();
            // Each clap gets its own player, released when it finishes.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
        }
    }

    /**
     * selectedMusic 0 is nebula and 1 is inferno; other values change nothing. Zero volume pauses
     * the track instead of setting volume 0.
     */
    public void checkVolumeForMusic() {
        if (someData.musicVolume == 0) {
            if(selectedMusic == 0) {
                nebula.pause();
            }
            else if(selectedMusic == 1){
                inferno.pause();
            }
        } else {
            float currentVolume = (float) (Math.log(someData.musicVolume) / Math.log(100));
            if(selectedMusic == 0) {
                nebula.setVolume(currentVolume, currentVolume);
            }
            else if(selectedMusic == 1){
                inferno.setVolume(currentVolume,currentVolume);
            }
        }
    }

    /**
     * The finished track is released, recreated and restarted rather than looped. Nothing restarts
     * while the activity is paused, and the paused activity keeps the finished track to resume.
     */
    public void musicCompleted(MediaPlayer mediaPlayer) {
        if(!applicationPause) {
            mediaPlayer.release();
            if(selectedMusic == 0) {
                nebula = MediaPlayer.create(getContext(), R.raw.nebula);
                nebula.start();
                checkVolumeForMusic();
                nebula.setOnCompletionListener(this::musicCompleted);
            }
            else if(selectedMusic == 1){
                inferno = MediaPlayer.create(getContext(), R.raw.inferno);
                inferno.start();
                checkVolumeForMusic();
                inferno.setOnCompletionListener(this::musicCompleted);
            }
        }
    }

    public void addMessageBox(MessageBox messageBox) {
        messageBoxes.add(messageBox);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The next delay is timer over screenDrawTime after the decrement. From a resume with
        // frames on time, timer falls to 90, 60 and 30 in 30 ms steps, then reaches 0 and both
        // values reset to 120 and 4.
        timeDifference = System.currentTimeMillis() - timeDifference;
        timer = timer - Math.abs(timeDifference);
        if(timer <= 0){
            timer = 120;
            screenDrawTime = 4;
        }

        //##### compatibility ##########
        sizeRatio = 1080f/getHeight();
        width = getWidth();
        height = getHeight();

        if (isFirstDraw) {
            drawCount++;
            if (drawCount > 5) {
                isFirstDraw = false;
                start();
                drawCount = 0;
            }
        }

        // All later drawing is in 2300 by 1080 units, stretched separately on each axis to fill
        // the view.
        canvas.scale((width / 2300f), (height / 1080f));

        if (paint != null) {
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0, 0, 2300, 1080, paint);
        }

        if (activePage != null) {
            activePage.startPaint(paint, canvas);
        }

        if(messageBoxes.size()>0){
            messageBoxes.get(messageBoxes.size()-1).paint(paint , canvas);
        }


        screenDrawTime--;
        timeDifference = System.currentTimeMillis();
        if(!applicationPause) {
            Handler handler = new Handler();
            // Once screenDrawTime has reached 0, the next frame is posted after 1 ms.
            handler.postDelayed(this::invalidate, screenDrawTime == 0 ? 1 : timer / screenDrawTime);
        }

    }

    public float getActualWidth() {
        return getWidth();
    }

    public float getActualHeight() {
        return getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Converts view pixels to drawing units, the inverse of the scale in onDraw; on a view
        // 1150 pixels wide, x 100 becomes 200.
        float x = motionEvent.getX() * 2300 / width;
        float y = motionEvent.getY() * 1080 / height;

        if (activePage != null) {

            // While any box is shown, the page gets no touches, and a touch that misses the box's
            // button is reported as unhandled.
            if(messageBoxes.size()>0){
                boolean[] answer = messageBoxes.get(messageBoxes.size() - 1).onTouchEvent(x, y, motionEvent);
                if(answer[0]){
                    if(answer[1]){
                        messageBoxes.remove(messageBoxes.size()-1);
                    }
                    return true;
                }
                else{
                    return false;
                }
            }
            else if (activePage.onTouchEvent(x, y, motionEvent)) {
                return true;
            }
        }

        return false;
    }

    public void activityPaused() {
        // Stops the draw loop after the current frame and keeps finished tracks from restarting.
        applicationPause = true;
    }
}
