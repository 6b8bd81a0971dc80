/*
 * Keeps the database as nested HashMaps under a lock, walking the slash-split path on each read
 * and write.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Firebase client's reference: a path into the in-memory database of
 * FirebaseDatabase. Writes and reads are done at once and handed back as completed Tasks, whose
 * listeners run on the main looper as the real client's do; they fail while a test has set
 * FirebaseDatabase.failReads or failWrites.
 */
public class DatabaseReference {
    public interface CompletionListener {
        void onComplete(DatabaseError error, DatabaseReference ref);
    }

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /**
     * As the real client, refuses a key with '.', '#', '$', '[', ']' or a control character.
     */
    public DatabaseReference child(String name) {
        if (name.matches("(?s).*[.#$\\[\\]\\x00-\\x1f\\x7f].*")) throw new DatabaseException("Invalid Firebase Database path: " + name);
        return new DatabaseReference(database, path + "/" + name);
    }

    /**
     * Stores a copy of the value; null removes the node.
     */
    public Task<Void> setValue(Object value) {
        if (FirebaseDatabase.failWrites) return Tasks.forException(new DatabaseException("Permission denied"));
        write(toStored(value));
        return Tasks.forResult(null);
    }

    public Task<DataSnapshot> get() {
        if (FirebaseDatabase.failReads) return Tasks.forException(new DatabaseException("Client is offline"));
        synchronized (database) {
            Object node = database.root;
            for (String key : keys()) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            return Tasks.forResult(new DataSnapshot(copy(node)));
        }
    }

    public void removeValue(CompletionListener listener) {
        // The error handed to the listener carries no code or message, unlike the real
        // DatabaseError, which has both.
        DatabaseError error = FirebaseDatabase.failWrites ? new DatabaseError() : null;
        if (error == null) write(null);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(error, this));
    }

    private String[] keys() {
        return path.replaceAll("^/+|/+$", "").split("/+");
    }

    @SuppressWarnings("unchecked")
    private void write(Object value) {
        synchronized (database) {
            String[] keys = keys();
            HashMap<String, Object> node = database.root;
            for (int i = 0; i < keys.length - 1; i++) {
                Object next = node.get(keys[i]);
                // A list stored earlier on the path is replaced by a new map and loses its
                // elements, whereas the real database keeps arrays as keyed children and adds the
                // new child beside them.
                if (!(next instanceof HashMap)) {
                    if (value == null) return;
                    next = new HashMap<String, Object>();
                    node.put(keys[i], next);
                }
                node = (HashMap<String, Object>) next;
            }
            // Removing the last child leaves an empty map that exists() reports as present, unlike
            // the real database, where a node with no children does not exist.
            if (value == null) node.remove(keys[keys.length - 1]);
            else node.put(keys[keys.length - 1], value);
        }
    }

    /**
     * Whole numbers are kept as Long, others as Double, as the real server hands them back; lists
     * and maps by their elements; any other object as a record of its public fields and public
     * getters.
     */
    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        if (value instanceof Float || value instanceof Double) {
            double number = ((Number) value).doubleValue();
            return number == (long) number ? (Object) (long) number : number;
        }
        if (value instanceof Number) return ((Number) value).longValue();
        if (value instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object element : (List<?>) value) list.add(toStored(element));
            return list;
        }
        HashMap<String, Object> record = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                putStored(record, String.valueOf(entry.getKey()), entry.getValue());
            return record;
        }
        try {
            for (Field field : value.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) putStored(record, field.getName(), field.get(value));
            }
            for (Method method : value.getClass().getMethods()) {
                String name = method.getName();
                int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
                if (prefix == 0 || name.length() == prefix || name.equals("getClass") || method.getParameterCount() != 0
                        || Modifier.isStatic(method.getModifiers())) continue;
                putStored(record, Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), method.invoke(value));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot store " + value.getClass(), e);
        }
        return record;
    }

    private static void putStored(HashMap<String, Object> record, String key, Object value) {
        Object stored = toStored(value);
        if (stored != null) record.put(key, stored);
    }

    private static Object copy(Object node) {
        if (node instanceof Map) {
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) map.put((String) entry.getKey(), copy(entry.getValue()));
            return map;
        }
        if (node instanceof List) {
            ArrayList<Object> list = new ArrayList<>();
            for (Object element : (List<?>) node) list.add(copy(element));
            return list;
        }
        return node;
    }
}
