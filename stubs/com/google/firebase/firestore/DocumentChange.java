// Replacement for Cloud Firestore's DocumentChange, written from its callers in this project.
package com.google.firebase.firestore;

public class DocumentChange {

    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type type;
    private final DocumentSnapshot document;
    private final int newIndex;

    DocumentChange(Type type, DocumentSnapshot document, int newIndex) {
        this.type = type;
        this.document = document;
        this.newIndex = newIndex;
    }

    public Type getType() {
        return type;
    }

    public DocumentSnapshot getDocument() {
        return document;
    }

    /** The document's position in the new results; -1 when it was removed. */
    public int getNewIndex() {
        return newIndex;
    }
}
