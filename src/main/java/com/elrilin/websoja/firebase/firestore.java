/*
 * Gives static access to one lazily created Firestore instance with offline persistence enabled,
 * and to the messages collection and the chat subcollection under each of its documents.
 */
package com.elrilin.websoja.firebase;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

public class firestore {

    private static FirebaseFirestore db;

    /**
     * Settings are applied only when the instance is first created here, so every caller that goes
     * through root() gets it already configured.
     */
    public static FirebaseFirestore root() {
        if (db == null) {
            db = FirebaseFirestore.getInstance();
            FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                    .setPersistenceEnabled(true)
                    .build();
            db.setFirestoreSettings(settings);
        }

        return db;
    }

    public static String uid() {
        // Throws NullPointerException when no user is signed in, because getCurrentUser then
        // returns null.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }


    /**
     * Same document as messages().document(uid); chat(uid) is the subcollection under it.
     */
    public static DocumentReference online(String uid) {
        return firestore.root().collection("messages").document(uid);
    }

    public static CollectionReference messages() {
        return firestore.root().collection("messages");
    }

    public static CollectionReference chat(String uid) {
        return firestore.messages().document(uid).collection("chat");
    }



}
