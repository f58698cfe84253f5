/*
 * Lazily holds one FirebaseStorage instance and hands out new references under the advertisements
 * folder.
 */
package com.elrilin.websoja.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

public class storage {

    private static FirebaseStorage storage;

    public static FirebaseStorage root() {
        if (storage == null) {
            storage = FirebaseStorage.getInstance();
        }
        return storage;
    }

    public static String uid() {
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    public static StorageReference upload() {
        // The name is the current time in milliseconds, so two calls within the same millisecond
        // get the same reference.
        return root().getReference().child("advertisements").child(String.valueOf(System.currentTimeMillis()));
    }

}
