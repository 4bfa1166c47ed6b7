/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database is not served
 * here). One in-memory tree of values per process, with the members that the app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The tree: each node is a String-keyed Map, each leaf a String, Number or Boolean. */
    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Object[]> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : DatabaseReference.keys(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    void write(String path, Object value) {
        List<Object[]> toNotify = new ArrayList<>();
        synchronized (this) {
            List<String> keys = DatabaseReference.keys(path);
            if (keys.isEmpty()) {
                root.clear();
                if (value instanceof Map) {
                    root.putAll((Map<String, Object>) copy(value));
                }
            } else {
                Map<String, Object> node = root;
                for (String key : keys.subList(0, keys.size() - 1)) {
                    Object next = node.get(key);
                    if (!(next instanceof Map)) {
                        next = new LinkedHashMap<String, Object>();
                        node.put(key, next);
                    }
                    node = (Map<String, Object>) next;
                }
                String last = keys.get(keys.size() - 1);
                if (value == null) {
                    node.remove(last);
                } else {
                    node.put(last, copy(value));
                }
            }
            for (Object[] registration : listeners) {
                String listened = (String) registration[0];
                if (related(listened, path)) {
                    toNotify.add(registration);
                }
            }
        }
        for (Object[] registration : toNotify) {
            deliver((String) registration[0], (ValueEventListener) registration[1], true);
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
    }

    synchronized void unlisten(ValueEventListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i)[1] == listener) {
                listeners.remove(i);
            }
        }
    }

    /** Calls the listener on the main thread, after the caller returns. */
    void deliver(final String path, final ValueEventListener listener, final boolean onlyIfListening) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (onlyIfListening && !isListening(listener)) {
                    return;
                }
                listener.onDataChange(new DataSnapshot(path, read(path)));
            }
        });
    }

    private synchronized boolean isListening(ValueEventListener listener) {
        for (Object[] registration : listeners) {
            if (registration[1] == listener) {
                return true;
            }
        }
        return false;
    }

    private static boolean related(String a, String b) {
        String x = DatabaseReference.normalize(a) + "/";
        String y = DatabaseReference.normalize(b) + "/";
        return x.equals("/") || y.equals("/") || x.startsWith(y) || y.startsWith(x);
    }

    /** A deep copy, so that no caller holds a node of the tree. */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (entry.getValue() != null) {
                    map.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
                }
            }
            return map;
        }
        return value;
    }
}
