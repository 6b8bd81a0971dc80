/*
 * Hosts the game as a single full-screen MyCanvas view and hides the system bars again whenever
 * the window regains focus or the bars reappear. On pause and resume it stops or restarts the
 * track chosen by myCanvas.selectedMusic, 0 for nebula and 1 for inferno, then tells the canvas
 * through activityPaused or activityResumed. Music handling is skipped until myCanvas.someData
 * exists.
 */
package com.lorralor.redtriangle;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {
    private View decorView;
    MyCanvas myCanvas;

    boolean textEditorShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myCanvas = new MyCanvas(this);

        decorView = getWindow().getDecorView();
        // Re-hide the system bars whenever they become visible again
        decorView.setOnSystemUiVisibilityChangeListener
                (visibility -> {
                    if (visibility == 0)
                        decorView.setSystemUiVisibility(hideSystemBars());
                });

        // Seeds timeDifference with the current clock time before the canvas is shown.
        myCanvas.timeDifference = System.currentTimeMillis();
        setContentView(myCanvas);
    }

    @Override
    public void onBackPressed() {
        // Back only leaves the text editor by putting the canvas back; super is not called, so in
        // every other case the press does nothing.
        if (textEditorShown) {
            setContentView(myCanvas);
            textEditorShown = false;
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        if (myCanvas.someData != null) {
            if (myCanvas.selectedMusic == 0) {
                if (myCanvas.nebula != null) myCanvas.nebula.pause();
            } else if (myCanvas.selectedMusic == 1) {
                if (myCanvas.inferno != null) myCanvas.inferno.pause();
            }
        }
        myCanvas.activityPaused();
    }

    @Override
    public void onResume(){
        super.onResume();

        // With no player yet for the selected track, one is created and given musicCompleted as
        // its completion listener. A track starts only when the music volume is above zero, and
        // checkVolumeForMusic runs in every branch.
        if (myCanvas.someData != null) {
            if (myCanvas.selectedMusic == 0) {
                if (myCanvas.nebula != null) {
                    if (myCanvas.someData.musicVolume > 0) myCanvas.nebula.start();
                    myCanvas.checkVolumeForMusic();
                } else {
                    myCanvas.nebula = MediaPlayer.create(myCanvas.getContext(), R.raw.nebula);
                    if (myCanvas.someData.musicVolume > 0) myCanvas.nebula.start();
                    myCanvas.checkVolumeForMusic();
                    myCanvas.nebula.setOnCompletionListener(myCanvas::musicCompleted);
                }
            } else if (myCanvas.selectedMusic == 1) {
                if (myCanvas.inferno != null) {
                    if (myCanvas.someData.musicVolume > 0) myCanvas.inferno.start();
                    myCanvas.checkVolumeForMusic();
                } else {
                    myCanvas.inferno = MediaPlayer.create(myCanvas.getContext(), R.raw.inferno);
                    if (myCanvas.someData.musicVolume > 0) myCanvas.inferno.start();
                    myCanvas.checkVolumeForMusic();
                    myCanvas.inferno.setOnCompletionListener(myCanvas::musicCompleted);
                }
            }
        }

        myCanvas.activityResumed();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            decorView.setSystemUiVisibility(hideSystemBars());
    }

    private int hideSystemBars() {
        // Immersive sticky mode with the navigation and status bars hidden; the layout flags let
        // content draw where the bars would be.
        return View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
    }
}
