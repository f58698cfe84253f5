package com.elrilin.websoja.myprofile;

import static com.elrilin.websoja.TestSupport.call;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrilin.websoja.api.API;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.rules.ExternalResource;

import org.robolectric.shadows.ShadowDialog;

import java.net.URL;

import backend.BackendServer;

/** Helpers for the log-in, register and profile tests: the backend, accounts in the sign-in stand-in and the backend, dialogs. */
public final class AccountSupport {
    private AccountSupport() {
    }

    /** The backend stand-in on a free loopback port, with the app pointed at it, for each test. */
    public static class Backend extends ExternalResource {
        public BackendServer server;

        @Override
        protected void before() {
            server = BackendServer.start(0);
            API.URL = server.url();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /** Makes a sign-in account and its backend profile (a farmer), then signs out; returns the uid. */
    public static String account(BackendServer server, String email, String password, String name) throws Exception {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        String uid = auth.createUserWithEmailAndPassword(email, password).getResult().getUser().getUid();
        call(server, "POST", "/Profile/RegisterFarmer", uid,
                "{\"fullName\":\"" + name + "\",\"email\":\"" + email + "\",\"role\":\"farmer\"}");
        auth.signOut();
        return uid;
    }

    /** True when the latest dialog shows a text containing the given one. */
    public static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && holds(d.getWindow().getDecorView(), text);
    }

    private static boolean holds(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (holds(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
