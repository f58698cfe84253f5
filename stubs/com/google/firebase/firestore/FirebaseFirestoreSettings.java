// Stand-in for Cloud Firestore's FirebaseFirestoreSettings, written from its callers in this
// project. The in-memory replacement has nothing to persist, so the settings hold nothing.
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {

    public static class Builder {

        public Builder setPersistenceEnabled(boolean enabled) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
