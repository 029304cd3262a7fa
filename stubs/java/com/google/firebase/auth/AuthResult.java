// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): not served, and its sign-in service can't be had here; see FirebaseAuth.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
