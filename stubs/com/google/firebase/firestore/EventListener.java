// Stand-in for Cloud Firestore's EventListener, written from its callers in this project.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
