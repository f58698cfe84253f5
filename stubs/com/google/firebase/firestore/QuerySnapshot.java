// Replacement for Cloud Firestore's QuerySnapshot, written from its callers in this project: the
// changes to a query's results since the listener's previous snapshot.
package com.google.firebase.firestore;

import java.util.List;

public class QuerySnapshot {

    private final List<DocumentChange> changes;

    QuerySnapshot(List<DocumentChange> changes) {
        this.changes = changes;
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }
}
