// Stand-in for Firebase Auth's FirebaseAuth, written from its callers in this project: a plain
// sign-in service whose accounts live in memory for the life of the process.
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    static final String NO_USER = "There is no user record corresponding to this identifier. The user may have been deleted.";
    static final String WRONG_PASSWORD = "The password is invalid or the user does not have a password.";
    static final String EMAIL_IN_USE = "The email address is already in use by another account.";
    static final String WEAK_PASSWORD = "The given password is invalid. [ Password should be at least 6 characters ]";

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    /** Every account made in this process, anonymous ones included. */
    static final List<FirebaseUser> USERS = new ArrayList<>();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * Every call makes and signs in a new anonymous account, while Firebase returns the anonymous
     * user already signed in, if there is one, instead of making another.
     */
    public synchronized Task<AuthResult> signInAnonymously() {
        return signIn(newUser(null, null));
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = findByEmail(email);
        if (user == null) {
            return Tasks.forException(new Exception(NO_USER));
        }
        if (!user.password.equals(password)) {
            return Tasks.forException(new Exception(WRONG_PASSWORD));
        }
        return signIn(user);
    }

    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (findByEmail(email) != null) {
            return Tasks.forException(new Exception(EMAIL_IN_USE));
        }
        if (password.length() < 6) {
            return Tasks.forException(new Exception(WEAK_PASSWORD));
        }
        return signIn(newUser(email, password));
    }

    /** No mail leaves this process: the reset is written to the log. */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        if (findByEmail(email) == null) {
            return Tasks.forException(new Exception(NO_USER));
        }
        Log.i("FirebaseAuth", "password reset e-mail sent to " + email);
        return Tasks.forResult(null);
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /**
     * The server-side member by which the backend gives an account its custom claims (e.g.
     * "role"); they show in GetTokenResult.getClaims().
     */
    public void setCustomUserClaims(String uid, Map<String, Object> claims) {
        synchronized (USERS) {
            for (FirebaseUser user : USERS) {
                if (user.uid.equals(uid)) {
                    user.claims.clear();
                    user.claims.putAll(claims);
                    return;
                }
            }
        }
        throw new IllegalArgumentException(NO_USER);
    }

    /**
     * Sign-in and sign-up give a Task that is already complete, while Firebase completes it only
     * once its server has answered.
     */
    private Task<AuthResult> signIn(FirebaseUser user) {
        currentUser = user;
        return Tasks.forResult(new AuthResult(user));
    }

    private static FirebaseUser newUser(String email, String password) {
        FirebaseUser user = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email, password);
        synchronized (USERS) {
            USERS.add(user);
        }
        return user;
    }

    static FirebaseUser findByEmail(String email) {
        synchronized (USERS) {
            for (FirebaseUser user : USERS) {
                if (user.email != null && user.email.equalsIgnoreCase(email)) {
                    return user;
                }
            }
        }
        return null;
    }
}
