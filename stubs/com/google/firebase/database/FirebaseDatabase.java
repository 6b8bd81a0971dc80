package com.google.firebase.database;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Stand-in for the Firebase Realtime Database client, not the real one: one database held in
 * memory for the whole process (two clients in one process share it, as two phones share the
 * server), starting with the server's content read from server.json beside this file.
 */
public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    /**
     * Set only by a test's own call: reads or writes then fail, as the real server's do when the
     * client is offline or refused.
     */
    public static boolean failReads, failWrites;
    HashMap<String, Object> root;

    private FirebaseDatabase(HashMap<String, Object> root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            try (InputStream in = FirebaseDatabase.class.getResourceAsStream("server.json")) {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                in.transferTo(text);
                instance = new FirebaseDatabase(fromJson(new JSONObject(text.toString(StandardCharsets.UTF_8.name()))));
            } catch (IOException | org.json.JSONException e) {
                throw new IllegalStateException("server.json cannot be read", e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    private static HashMap<String, Object> fromJson(JSONObject object) throws org.json.JSONException {
        HashMap<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJsonValue(object.get(key)));
        }
        return map;
    }

    private static Object fromJsonValue(Object value) throws org.json.JSONException {
        if (value instanceof JSONObject) return fromJson((JSONObject) value);
        if (value instanceof JSONArray) {
            ArrayList<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(fromJsonValue(((JSONArray) value).get(i)));
            return list;
        }
        return DatabaseReference.toStored(value);
    }
}
