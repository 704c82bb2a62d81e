// Stands in for com.google.firebase.storage.FirebaseStorage of firebase-storage, which is not served here and
// whose server cannot be reached. This replacement plays the server too: a stored file is kept at
// <files dir>/firebase-storage/<path> of the current application, and StorageServer serves it over plain HTTP on
// loopback. A reference names a path; it has two URL forms, both accepted by getReferenceFromUrl: its download
// URL http://127.0.0.1:<port>/o/<path, encoded> and its address gs://<package name>/<path> (toString()).
package com.google.firebase.storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }

    public StorageReference getReferenceFromUrl(String url) {
        Uri uri = Uri.parse(url);
        List<String> segments = uri.getPathSegments();
        if ("gs".equals(uri.getScheme())) {
            return new StorageReference(uri.getPath().substring(1));
        }
        if (("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))
                && segments.size() == 2 && segments.get(0).equals("o")) {
            return new StorageReference(segments.get(1));
        }
        throw new IllegalArgumentException("Not a storage URL: " + url);
    }

    /** The folder that holds the stored files of this application. */
    static File folder(Context context) {
        return new File(context.getFilesDir(), "firebase-storage");
    }
}
