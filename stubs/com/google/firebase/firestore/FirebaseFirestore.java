// Replacement for Cloud Firestore's FirebaseFirestore, written from its callers in this project: an
// in-memory document store for the process. Snapshot listeners get the current documents when they
// register and every later change, delivered on the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Document data by full path, e.g. "messages/ID/chat/ID". */
    private final Map<String, Map<String, Object>> documents = new HashMap<>();
    private final List<Watch> watches = new ArrayList<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /** Accepted and ignored: everything is kept in memory. */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    /** A listener's view of the store; refresh() posts a snapshot when its documents changed. */
    interface Watch {
        void refresh();
    }

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : new HashMap<>(data);
    }

    /** The documents directly in the collection at the path, by id. */
    synchronized Map<String, Map<String, Object>> readCollection(String path) {
        Map<String, Map<String, Object>> found = new HashMap<>();
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            String key = e.getKey();
            if (key.startsWith(path + "/") && key.indexOf('/', path.length() + 1) < 0) {
                found.put(key.substring(path.length() + 1), new HashMap<>(e.getValue()));
            }
        }
        return found;
    }

    synchronized void write(String path, Map<String, Object> data) {
        documents.put(path, new HashMap<>(data));
        for (Watch watch : watches) {
            watch.refresh();
        }
    }

    synchronized ListenerRegistration watch(Watch watch) {
        watches.add(watch);
        watch.refresh();
        return () -> {
            synchronized (FirebaseFirestore.this) {
                watches.remove(watch);
            }
        };
    }

    void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
