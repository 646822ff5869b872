// Stand-in for Firebase Realtime Database (com.google.firebase.database.FirebaseDatabase): the JSON tree is kept by
// the stub server (https://firebase-database.example/db/<path>, stubs/server/stubserver/Firebase.java); value listeners follow it by long-poll.
package com.google.firebase.database;

public class FirebaseDatabase {
    static final String HOST = "https://firebase-database.example/db";
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() { return INSTANCE; }

    public DatabaseReference getReference() { return new DatabaseReference(""); }

    public DatabaseReference getReference(String path) { return new DatabaseReference(path); }
}
