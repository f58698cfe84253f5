// Stand-in for Firebase Auth's EmailAuthProvider, written from its callers in this project.
package com.google.firebase.auth;

public class EmailAuthProvider {

    public static AuthCredential getCredential(String email, String password) {
        return new AuthCredential(email, password);
    }
}
