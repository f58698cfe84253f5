// Replacement for Cloud Firestore's DocumentReference, written from its callers in this project.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(db, path + "/" + name);
    }

    /** Replaces the document's data. */
    public Task<Void> set(Map<String, Object> data) {
        db.write(path, data);
        return Tasks.forResult(null);
    }

    /** Sets one field of an existing document. */
    public Task<Void> update(String field, Object value) {
        synchronized (db) {
            Map<String, Object> data = db.read(path);
            if (data == null) {
                return Tasks.forException(new FirebaseFirestoreException("No document to update: " + path));
            }
            // Firestore treats dots in the field name as a path into nested maps, but this stub
            // stores the whole name as one literal key.
            data.put(field, value);
            db.write(path, data);
        }
        return Tasks.forResult(null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        String id = path.substring(path.lastIndexOf('/') + 1);
        return db.watch(new FirebaseFirestore.Watch() {
            private Map<String, Object> last;
            private boolean delivered;

            @Override
            public void refresh() {
                Map<String, Object> data = db.read(path);
                if (delivered && (data == null ? last == null : data.equals(last))) {
                    return;
                }
                delivered = true;
                last = data;
                DocumentSnapshot snapshot = new DocumentSnapshot(id, data);
                db.post(() -> listener.onEvent(snapshot, null));
            }
        });
    }
}
