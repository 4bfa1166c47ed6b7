/*
 * Stand-in for Firebase Realtime Database's DatabaseError. The in-memory tree never cancels a
 * read, so nothing creates one; listeners still declare onCancelled.
 */
package com.google.firebase.database;

public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DatabaseError: " + message;
    }
}
