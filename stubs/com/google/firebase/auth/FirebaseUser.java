// Stand-in for Firebase Auth's FirebaseUser, written from its callers in this project: one
// in-memory account of the FirebaseAuth stand-in. The ID token is "idtoken." + uid, by which the
// backend stand-in knows the caller.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseUser {

    final String uid;
    /** Null for an anonymous account. */
    String email;
    String password;
    final Map<String, Object> claims = new HashMap<>();

    FirebaseUser(String uid, String email, String password) {
        this.uid = uid;
        this.email = email;
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        synchronized (FirebaseAuth.USERS) {
            return Tasks.forResult(new GetTokenResult("idtoken." + uid, new HashMap<>(claims)));
        }
    }

    public Task<Void> reauthenticate(AuthCredential credential) {
        synchronized (FirebaseAuth.USERS) {
            if (email == null || !email.equalsIgnoreCase(credential.email) || !password.equals(credential.password)) {
                return Tasks.forException(new Exception(FirebaseAuth.WRONG_PASSWORD));
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> updatePassword(String password) {
        if (password.length() < 6) {
            return Tasks.forException(new Exception(FirebaseAuth.WEAK_PASSWORD));
        }
        synchronized (FirebaseAuth.USERS) {
            this.password = password;
        }
        return Tasks.forResult(null);
    }

    public Task<Void> updateEmail(String email) {
        synchronized (FirebaseAuth.USERS) {
            FirebaseUser owner = FirebaseAuth.findByEmail(email);
            if (owner != null && owner != this) {
                return Tasks.forException(new Exception(FirebaseAuth.EMAIL_IN_USE));
            }
            this.email = email;
        }
        return Tasks.forResult(null);
    }

    /** Deleting drops the account and signs it out, so its e-mail can be registered again. */
    public Task<Void> delete() {
        synchronized (FirebaseAuth.USERS) {
            FirebaseAuth.USERS.remove(this);
        }
        FirebaseAuth auth = FirebaseAuth.getInstance();
        if (auth.getCurrentUser() == this) {
            auth.signOut();
        }
        return Tasks.forResult(null);
    }

    /** Unlinking "password" drops the e-mail and password, so the e-mail can be registered again. */
    public Task<AuthResult> unlink(String provider) {
        synchronized (FirebaseAuth.USERS) {
            if (!provider.equals("password") || email == null) {
                return Tasks.forException(new Exception("User was not linked to an account with the given provider."));
            }
            email = null;
            password = null;
        }
        return Tasks.forResult(new AuthResult(this));
    }
}
