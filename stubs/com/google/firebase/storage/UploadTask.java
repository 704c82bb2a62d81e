// Stands in for com.google.firebase.storage.UploadTask of firebase-storage, which is not served here. Only its
// TaskSnapshot is used: StorageReference.putFile reports a finished upload as a Task of one.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public abstract class UploadTask extends Task<UploadTask.TaskSnapshot> {
    public static class TaskSnapshot {
    }
}
