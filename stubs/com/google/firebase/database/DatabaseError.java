// Stands in for com.google.firebase.database.DatabaseError of the Firebase Realtime Database client
// (firebase-database), which is not served here. Reports a write that could not be saved.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
