// Stands in for com.google.firebase.database.ValueEventListener of the Firebase Realtime Database client
// (firebase-database), which is not served here.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
