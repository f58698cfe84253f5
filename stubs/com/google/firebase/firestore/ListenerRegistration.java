// Stand-in for Cloud Firestore's ListenerRegistration, written from its callers in this project:
// what addSnapshotListener returns; remove() stops the listener's snapshots.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
