// Stand-in for Firebase Storage's UploadTask, written from its callers in this project: only its
// TaskSnapshot, the result of StorageReference.putFile (callers read nothing from it).
package com.google.firebase.storage;

public class UploadTask {

    public static class TaskSnapshot {

        TaskSnapshot() {
        }
    }
}
