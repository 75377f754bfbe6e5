// Stand-in for Firebase Auth, which is not served here; it signs in locally.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    /**
     * Held in memory only, while real Firebase Auth persists the user across restarts.
     */
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Succeeds at once; an existing user stays signed in.
     */
    public Task<AuthResult> signInAnonymously() {
        if (currentUser == null) currentUser = new FirebaseUser();
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        currentUser = null;
    }
}
