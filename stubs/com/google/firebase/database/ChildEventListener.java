// Stands in for com.google.firebase.database.ChildEventListener of the Firebase Realtime Database client
// (firebase-database), which is not served here. onCancelled is never raised (reads do not fail here), nor is
// onChildMoved: the app orders only by key or under an equalTo filter, where a child's place never changes.
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}
