// Stands in for com.google.firebase.auth.FirebaseUser of firebase-auth, which is not served here: the local
// account that FirebaseAuth reports as signed in.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String displayName;

    FirebaseUser(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    public String getDisplayName() {
        return displayName;
    }
}
