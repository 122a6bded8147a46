/*
 * Stand-in for the Firebase Realtime Database client, whose library is not served: it reads the
 * database over Firebase's REST interface from the database URL of the default FirebaseApp (the
 * setting firebase_database_url). Called members only.
 */
package com.google.firebase.database;

import com.google.firebase.FirebaseApp;

public class FirebaseDatabase {
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance() {
        return new FirebaseDatabase(FirebaseApp.getInstance().getOptions().getDatabaseUrl());
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(url + "/" + path + ".json");
    }
}
