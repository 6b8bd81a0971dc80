package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase client's snapshot: a copy of one node as it was when read. Numbers
 * come back as Long or Double, lists as lists and records as HashMaps.
 */
public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String name) {
        return new DataSnapshot(value instanceof Map ? ((Map<?, ?>) value).get(name) : null);
    }

    public Object getValue() {
        return value;
    }

    /**
     * The children of a record in the order of their keys.
     */
    public Iterable<DataSnapshot> getChildren() {
        ArrayList<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : new TreeMap<>((Map<?, ?>) value).values()) children.add(new DataSnapshot(child));
        }
        return children;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }
}
