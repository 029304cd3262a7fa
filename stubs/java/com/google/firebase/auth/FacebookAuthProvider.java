// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): not served, and its sign-in service can't be had here; see FirebaseAuth.
package com.google.firebase.auth;

public class FacebookAuthProvider {
    public static final String PROVIDER_ID = "facebook.com";

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential(PROVIDER_ID, accessToken);
    }
}
