package com.google.firebase.database;

/**
 * Stand-in for the Firebase client's unchecked exception: thrown for a path the database cannot
 * hold, and the cause of a failed Task.
 */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
