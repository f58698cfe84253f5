// Replacement for Firebase Storage's FirebaseStorage, written from its callers in this project:
// objects are files in a temporary folder made once per process; their download URLs are file:
// URIs of those files.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FirebaseStorage {

    private static FirebaseStorage instance;

    final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            try {
                instance = new FirebaseStorage(Files.createTempDirectory("firebase-storage").toFile());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    /** A URL this storage did not hand out names an object that does not exist here. */
    public StorageReference getReferenceFromUrl(String url) {
        String path = Uri.parse(url).getPath();
        String rootPath = root.getAbsolutePath() + "/";
        if (path.startsWith(rootPath)) {
            path = path.substring(rootPath.length());
        }
        return new StorageReference(this, path.replaceAll("^/+", ""));
    }
}
