/*
 * Builds a request whose body is an optional JSON object and whose method string is "PUT", adding
 * an X-HTTP-Method-Override header of PATCH in the constructor so each instance carries it from
 * creation.
 */
package com.google.firebase.storage.obfuscated;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.firebase.FirebaseApp;

import org.json.JSONObject;

public final class PatchRequest extends zzj {
    /**
     * May be null; d() hands it back as given, with no copy or check.
     */
    private final JSONObject body;

    public PatchRequest(@NonNull Uri uri, @NonNull FirebaseApp firebaseApp, @Nullable JSONObject body) {
        super(uri, firebaseApp);
        this.body = body;
        // Sent as PUT, but the server treats it as a PATCH
        zza("X-HTTP-Method-Override", "PATCH");
    }

    @Override
    @Nullable
    protected final JSONObject d() {
        return this.body;
    }

    @Override
    @NonNull
    protected final String a() {
        return "PUT";
    }
}
