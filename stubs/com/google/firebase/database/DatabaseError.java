package com.google.firebase.database;

/**
 * Stand-in for the Firebase client's error: the in-memory database never fails, so none is made.
 */
public class DatabaseError {
}
