// Stand-in for Cloud Firestore's FirebaseFirestoreException, written from its callers in this
// project: the error a listener or write reports.
package com.google.firebase.firestore;

public class FirebaseFirestoreException extends Exception {

    public FirebaseFirestoreException(String message) {
        super(message);
    }
}
