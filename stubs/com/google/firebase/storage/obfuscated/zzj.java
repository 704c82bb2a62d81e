// Stands in for com.google.firebase.storage.obfuscated.zzj of firebase-storage, which is not served here: the
// base of its network requests, reduced to what the app's PatchRequest uses. A request names its target and app,
// collects headers through zza, and leaves its body (d()) and method (a()) to the subclass. Nothing sends one.
package com.google.firebase.storage.obfuscated;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class zzj {
    private final Uri uri;
    private final FirebaseApp firebaseApp;
    private final Map<String, String> headers = new HashMap<>();

    protected zzj(Uri uri, FirebaseApp firebaseApp) {
        this.uri = uri;
        this.firebaseApp = firebaseApp;
    }

    protected void zza(String name, String value) {
        headers.put(name, value);
    }

    protected abstract JSONObject d();

    protected abstract String a();
}
