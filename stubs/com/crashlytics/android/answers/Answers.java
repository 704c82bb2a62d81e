// Stands in for com.crashlytics.android.answers.Answers (not served here): nothing is sent
// anywhere, the events are written to the log.
package com.crashlytics.android.answers;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
    private static final String TAG = "Answers";
    private static Answers instance;

    public Answers() {
        instance = this;
    }

    /** The last Answers made, e.g. the one handed to Fabric. */
    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, event.toString());
    }
}
