// Stands in for com.google.firebase.storage.FileDownloadTask of firebase-storage, which is not served here: the
// type of the (here always empty) list StorageReference.getActiveDownloadTasks() returns.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public abstract class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {
    public static class TaskSnapshot {
    }
}
