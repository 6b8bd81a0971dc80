/*
 * Keeps the game's saved settings: two controller positions, a controller speed pair and two
 * volumes. The constructor reads each one from the private "Game Data" preferences and falls back
 * to a fixed default when its key is missing. Each setter updates the field and then writes it
 * back with apply. Setting the music volume also calls into myCanvas, which may start a track and
 * always calls checkVolumeForMusic.
 */
package com.lorralor.redtriangle;

import android.content.Context;
import android.content.SharedPreferences;

public class SomeData {
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public float controller1X;
    public float controller1Y;
    public float controller2X;
    public float controller2Y;
    public float controllerSpeedX;
    public float controllerSpeedY;
    public float musicVolume;
    public float soundEffectVolume;
    MyCanvas myCanvas;

    public SomeData(MyCanvas myCanvas) {
        this.myCanvas = myCanvas;
        // myCanvas must already have a Context, because the preferences are opened here while it
        // is being built.
        sharedPreferences = myCanvas.getContext().getSharedPreferences("Game Data", Context.MODE_PRIVATE);
        controller1X = sharedPreferences.getFloat("controller1X", 260);
        controller1Y = sharedPreferences.getFloat("controller1Y", 800);
        controller2X = sharedPreferences.getFloat("controller2X", 2000);
        controller2Y = sharedPreferences.getFloat("controller2Y", 800);
        // The speed values are stored under the controllerBlast keys. If these key names are
        // changed here or in setControllerSpeed, saved values no longer load and the defaults
        // return.
        controllerSpeedX = sharedPreferences.getFloat("controllerBlastX", 2020);
        controllerSpeedY = sharedPreferences.getFloat("controllerBlastY", 500);
        musicVolume = sharedPreferences.getFloat("musicVolume", 70);
        soundEffectVolume = sharedPreferences.getFloat("soundEffectVolume", 70);
    }

    public void setMusicVolume(float musicVolume) {
        // Leaving volume 0 starts the track chosen by selectedMusic.
        if (this.musicVolume == 0 && musicVolume != 0) {
            this.musicVolume = musicVolume;
            if (myCanvas.selectedMusic == 0)
                myCanvas.nebula.start();
            else if (myCanvas.selectedMusic == 1)
                myCanvas.inferno.start();
        } else {
            this.musicVolume = musicVolume;
        }
        // Runs after musicVolume is assigned on both branches, so it runs for every change,
        // including a change to 0.
        myCanvas.checkVolumeForMusic();
        // A new editor is taken for each save, and this replaces the shared editor field. apply
        // writes in the background, while the field already holds the new value.
        editor = sharedPreferences.edit();
        editor.putFloat("musicVolume", musicVolume);
        editor.apply();
    }

    public void setSoundEffectVolume(float soundEffectVolume) {
        this.soundEffectVolume = soundEffectVolume;
        editor = sharedPreferences.edit();
        editor.putFloat("soundEffectVolume", soundEffectVolume);
        editor.apply();
    }

    public void setController1(float x, float y) {
        this.controller1X = x;
        this.controller1Y = y;
        editor = sharedPreferences.edit();
        editor.putFloat("controller1X", x);
        editor.putFloat("controller1Y", y);
        editor.apply();
    }

    public void setController2(float x, float y) {
        this.controller2X = x;
        this.controller2Y = y;
        editor = sharedPreferences.edit();
        editor.putFloat("controller2X", x);
        editor.putFloat("controller2Y", y);
        editor.apply();
    }

    public void setControllerSpeed(float x, float y) {
        this.controllerSpeedX = x;
        this.controllerSpeedY = y;
        editor = sharedPreferences.edit();
        editor.putFloat("controllerBlastX", x);
        editor.putFloat("controllerBlastY", y);
        editor.apply();
    }
}
