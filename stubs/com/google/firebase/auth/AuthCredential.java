// Stand-in for Firebase Auth's AuthCredential, written from its callers in this project: an
// e-mail and password that FirebaseUser.reauthenticate checks.
package com.google.firebase.auth;

public class AuthCredential {

    final String email;
    final String password;

    AuthCredential(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
