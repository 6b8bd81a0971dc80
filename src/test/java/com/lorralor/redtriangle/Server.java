package com.lorralor.redtriangle;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.robolectric.RuntimeEnvironment;

import host.NoExit;


/**
 * What the tests read and set around the app: the Firebase stand-in's content, the "Game Data"
 * preferences, and a process that may not end.
 */
public class Server {
    public static DataSnapshot read(String path) {
        return FirebaseDatabase.getInstance().getReference(path).get().getResult();
    }

    public static void write(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    /**
     * Forgets the players of earlier tests and sets the map back, as a new server would be.
     */
    public static void resetGameArea() {
        write("GameArea/PlayerData", null);
        write("GameArea/GameData/Map Timer", 0);
        write("GameArea/GameData/Map Number", 0);
    }

    public static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Game Data", Context.MODE_PRIVATE);
    }

    /**
     * Runtime.exit and System.exit throw a SecurityException instead of ending the test run.
     */
    public static void blockExit() {
        System.setSecurityManager(new NoExit());
    }

    public static void allowExit() {
        System.setSecurityManager(null);
    }
}
