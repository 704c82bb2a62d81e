/*
 * Runs one Firebase Storage upload per start command and reports its end by local broadcast.
 * onStartCommand takes the file Uri and the audio flag from the intent and hands them to
 * uploadFromUri. That method chains the upload, a download-URL request and a success or a failure
 * listener, and both listeners end in broadcastUploadFinished. Receivers register with
 * getIntentFilter, and nothing binds to the service.
 */
package com.tordera.billing;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;

import java.util.UUID;

/**
 * Stores a picked picture or audio file in Firebase Storage under photos/<uid>/, each under a new
 * name, and reports by local broadcast: "upload_completed" with the stored file's download URL, or
 * "upload_error" with the storage address the file was meant for (the receivers keep only the
 * download URL and report an error as a failed upload). Both echo "is_audio_file".
 */
public class UploadService extends Service {

    private static final String TAG = "UploadService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with any other action does nothing.
        if ("action_upload".equals(intent.getAction())) {
            uploadFromUri((Uri) intent.getParcelableExtra("extra_file_uri"),
                    intent.getBooleanExtra("is_audio_file", false));
        }
        // If the process is killed, the system does not restart the service to redeliver this
        // start.
        return START_NOT_STICKY;
    }

    private void uploadFromUri(Uri fileUri, final boolean isAudioFile) {
        Log.d(TAG, "uploadFromUri:src:" + fileUri);
        // A fresh random UUID as the last path segment gives every upload, even of the same file,
        // its own address in the user's folder.
        final StorageReference photoRef = FirebaseStorage.getInstance().getReference().child("photos")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                .child(UUID.randomUUID().toString());

        // Rethrowing the upload's exception fails the chained task, so one failure listener covers
        // both a failed upload and a failed download-URL lookup.
        photoRef.putFile(fileUri).continueWithTask(new Continuation<UploadTask.TaskSnapshot, Task<Uri>>() {
            @Override
            public Task<Uri> then(@NonNull Task<UploadTask.TaskSnapshot> task) throws Exception {
                if (!task.isSuccessful()) {
                    throw task.getException();
                }
                return photoRef.getDownloadUrl();
            }
        }).addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri downloadUri) {
                broadcastUploadFinished("upload_completed", downloadUri, isAudioFile);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception exception) {
                Log.w(TAG, "uploadFromUri:onFailure", exception);
                broadcastUploadFinished("upload_error", Uri.parse(photoRef.toString()), isAudioFile);
            }
        });
    }

    private void broadcastUploadFinished(String action, Uri downloadUrl, boolean isAudioFile) {
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent(action)
                .putExtra("extra_download_url", downloadUrl)
                .putExtra("is_audio_file", isAudioFile));
    }

    /**
     * Matches both actions that broadcastUploadFinished sends, for use with
     * LocalBroadcastManager.registerReceiver.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("upload_completed");
        filter.addAction("upload_error");
        return filter;
    }
}
