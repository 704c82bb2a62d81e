// Stands in for com.google.firebase.database.DatabaseException of the Firebase Realtime Database client
// (firebase-database), which is not served here.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {
    DatabaseException(String message) {
        super(message);
    }
}
