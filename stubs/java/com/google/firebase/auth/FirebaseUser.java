// Stand-in for Firebase Auth, which is not served here; it signs in locally.
package com.google.firebase.auth;

import java.util.UUID;

public class FirebaseUser {

    /**
     * Made locally at random rather than by the Firebase backend.
     */
    private final String uid = UUID.randomUUID().toString();

    FirebaseUser() { }

    public String getUid() {
        return uid;
    }
}
