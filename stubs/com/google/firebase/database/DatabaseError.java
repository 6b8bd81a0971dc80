package com.google.firebase.database;

/**
 * Stand-in for the Firebase client's error: made only while a test has set
 * FirebaseDatabase.failWrites.
 */
public class DatabaseError {
}
