// Stand-in for Firebase Auth (com.google.firebase:firebase-auth): not served, and its sign-in service can't be had here.
package com.google.firebase.auth;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Signs in locally: the user is derived from the credential given. A JWT id token's claims (sub,
 * name, email, picture, phone_number) fill the profile; an opaque token only gives the uid. The
 * same provider account always gets the same uid.
 */
public class FirebaseAuth {
    private static FirebaseAuth instance;
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || TextUtils.isEmpty(credential.token)) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is malformed or has expired."));
        }
        JSONObject claims = claims(credential.token);
        String subject = claims.optString("sub", credential.token);
        String uid = UUID.nameUUIDFromBytes((credential.getProvider() + ":" + subject).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "").substring(0, 28);
        String picture = claims.optString("picture", null);
        final FirebaseUser user = new FirebaseUser(uid, claims.optString("name", null), claims.optString("email", null),
                claims.optString("phone_number", null), picture == null ? null : Uri.parse(picture), credential.token);
        currentUser = user;
        return Tasks.<AuthResult>forResult(() -> user);
    }

    /** The payload of a JWT, or no claims when the token is not one. */
    private static JSONObject claims(String token) {
        String[] parts = token.split("\\.");
        if (parts.length == 3) {
            try {
                return new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING),
                        StandardCharsets.UTF_8));
            } catch (Exception ignored) {
            }
        }
        return new JSONObject();
    }
}
