// Replacement for Firebase Storage's StorageReference, written from its callers in this project:
// a path in the FirebaseStorage replacement's folder.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    static final String NOT_FOUND = "Object does not exist at location.";

    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(storage, path.isEmpty() ? name : path + "/" + name);
    }

    /** Copies the file's content (a file: or content: Uri, read as the app) into storage. */
    public Task<UploadTask.TaskSnapshot> putFile(Uri uri) {
        // The copy runs on the calling thread and the task is already complete when it is
        // returned, unlike Firebase Storage, whose putFile returns an UploadTask that uploads in
        // the background and reports progress.
        File file = new File(storage.root, path);
        file.getParentFile().mkdirs();
        try (InputStream in = "file".equals(uri.getScheme())
                ? new FileInputStream(uri.getPath())
                : ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new UploadTask.TaskSnapshot());
    }

    public Task<Uri> getDownloadUrl() {
        File file = new File(storage.root, path);
        if (!file.isFile()) {
            return Tasks.forException(new Exception(NOT_FOUND));
        }
        return Tasks.forResult(Uri.fromFile(file));
    }

    public Task<Void> delete() {
        if (!new File(storage.root, path).delete()) {
            return Tasks.forException(new Exception(NOT_FOUND));
        }
        return Tasks.forResult(null);
    }
}
