// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): not served, and its sign-in service can't be had here; see FirebaseAuth.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    final String token;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        this.token = token;
    }

    public String getProvider() {
        return provider;
    }
}
