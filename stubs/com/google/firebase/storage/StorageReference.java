// Stands in for com.google.firebase.storage.StorageReference of firebase-storage, which is not served here: a path
// in this process's storage (see FirebaseStorage). putFile and getDownloadUrl do their work on a background thread
// and report through Tasks of play-services-tasks, whose listeners run on the main thread.
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class StorageReference {
    /** "" for the root, else segments joined by "/". */
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(path.isEmpty() ? pathString : path + "/" + pathString);
    }

    /** Nothing here downloads through storage (there is no getFile), so no download is ever active. */
    public List<FileDownloadTask> getActiveDownloadTasks() {
        return new ArrayList<>();
    }

    /** Copies the content at uri, read through the ContentResolver, to this path. */
    public Task<UploadTask.TaskSnapshot> putFile(final Uri uri) {
        final Context context = FirebaseApp.getInstance().getApplicationContext();
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, new Callable<UploadTask.TaskSnapshot>() {
            @Override
            public UploadTask.TaskSnapshot call() throws Exception {
                File file = new File(FirebaseStorage.folder(context), path);
                file.getParentFile().mkdirs();
                InputStream in = context.getContentResolver().openInputStream(uri);
                try {
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }
                return new UploadTask.TaskSnapshot();
            }
        });
    }

    /** The URL that serves the file stored at this path; fails if there is none. */
    public Task<Uri> getDownloadUrl() {
        final Context context = FirebaseApp.getInstance().getApplicationContext();
        return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, new Callable<Uri>() {
            @Override
            public Uri call() throws Exception {
                if (!new File(FirebaseStorage.folder(context), path).isFile()) {
                    throw new FileNotFoundException("Nothing stored at " + path);
                }
                return new Uri.Builder().scheme("http").encodedAuthority("127.0.0.1:" + StorageServer.port())
                        .appendPath("o").appendPath(path).build();
            }
        });
    }

    @Override
    public String toString() {
        return "gs://" + FirebaseApp.getInstance().getApplicationContext().getPackageName() + "/" + path;
    }
}
