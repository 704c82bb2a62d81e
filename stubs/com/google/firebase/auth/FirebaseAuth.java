// Stands in for com.google.firebase.auth.FirebaseAuth of firebase-auth, which is not served here and whose
// sign-in service cannot be reached. There is no sign-in: one local account is always signed in. Its uid comes
// from the Java system property "firebase.auth.uid" (default "local-user") and its display name from
// "firebase.auth.name" (default "Shop").
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return new FirebaseUser(System.getProperty("firebase.auth.uid", "local-user"),
                System.getProperty("firebase.auth.name", "Shop"));
    }
}
