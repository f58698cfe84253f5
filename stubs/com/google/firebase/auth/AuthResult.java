// Stand-in for Firebase Auth's AuthResult, written from its callers in this project: the user a
// sign-in or sign-up produced.
package com.google.firebase.auth;

public class AuthResult {

    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    public FirebaseUser getUser() {
        return user;
    }
}
