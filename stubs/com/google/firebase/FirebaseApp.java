// Stands in for com.google.firebase.FirebaseApp of firebase-common, which is not served here. The real SDK learns
// the application from a ContentProvider in the manifest; this one asks the framework for the current
// application (ActivityThread.currentApplication(), by reflection, as it is not in the public SDK), which works
// on a device and under Robolectric without any init call or manifest entry.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /** The app of the current Application; a new one when the Application changes (as between Robolectric tests). */
    public static synchronized FirebaseApp getInstance() {
        Context application;
        try {
            application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot find the application", e);
        }
        if (application == null) {
            throw new IllegalStateException("No application in this process yet");
        }
        if (instance == null || instance.applicationContext != application) {
            instance = new FirebaseApp(application);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
