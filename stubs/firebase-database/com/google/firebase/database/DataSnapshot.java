/*
 * Stand-in for Firebase Realtime Database's DataSnapshot: a copy of the value at one path.
 */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {

    private final String path;
    private final Object value;

    DataSnapshot(String path, Object value) {
        this.path = DatabaseReference.normalize(path);
        this.value = value;
    }

    public boolean hasChild(String childPath) {
        return child(childPath).value != null;
    }

    public DataSnapshot child(String childPath) {
        Object node = value;
        for (String key : DatabaseReference.keys(childPath)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(path + "/" + childPath, node);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object key : ((Map<?, ?>) value).keySet()) {
                children.add(child(String.valueOf(key)));
            }
        }
        return children;
    }

    public String getKey() {
        List<String> keys = DatabaseReference.keys(path);
        return keys.isEmpty() ? null : keys.get(keys.size() - 1);
    }

    /** A String, Number, Boolean, Map of them, or null when the path holds nothing. */
    public Object getValue() {
        return FirebaseDatabase.copy(value);
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + value + " }";
    }
}
