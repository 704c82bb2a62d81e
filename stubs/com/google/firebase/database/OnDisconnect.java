// Stands in for com.google.firebase.database.OnDisconnect of the Firebase Realtime Database client
// (firebase-database), which is not served here. This database lives in the app and never disconnects, so
// there is nothing to queue; the app only asks for one.
package com.google.firebase.database;

public class OnDisconnect {
    OnDisconnect() {
    }
}
