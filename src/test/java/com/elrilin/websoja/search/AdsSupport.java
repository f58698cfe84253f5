package com.elrilin.websoja.search;

import static com.elrilin.websoja.TestSupport.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrilin.websoja.models.Advertisement;
import com.elrilin.websoja.models.Auth;
import com.elrilin.websoja.models.ReturnAdvertisementSingle;
import com.elrilin.websoja.ui.PrefManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Helpers for the search and ad tests: accounts and ads in the backend stand-in, the app's login, views. */
public final class AdsSupport {
    private AdsSupport() {
    }

    private static final Map<String, String> EMAILS = new HashMap<>();

    /** A signed-in account with a backend profile of the role given; returns its uid. */
    public static String account(BackendServer server, String role, String name) throws Exception {
        String email = UUID.randomUUID() + "@exemplo.com";
        String uid = FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "segredo1").getResult().getUser().getUid();
        EMAILS.put(uid, email);
        String kind = role.equals("farmer") ? "Farmer" : role.equals("multiplier") ? "Multiplier" : "Reseller";
        call(server, "POST", "/Profile/Register" + kind, uid,
                "{\"fullName\":\"" + name + "\",\"email\":\"" + email + "\",\"city\":\"Curitiba\",\"state\":\"PR\"}");
        return uid;
    }

    /** The app's session for that account, as the login screen leaves it. */
    public static void logIn(String uid, String role) {
        FirebaseAuth.getInstance().signInWithEmailAndPassword(EMAILS.get(uid), "segredo1");
        Context app = RuntimeEnvironment.getApplication();
        PrefManager pref = new PrefManager(app);
        pref.setToken("idtoken." + uid);
        Auth auth = new Auth();
        auth.setId(uid);
        auth.setFirebaseId(uid);
        auth.setRole(role);
        pref.createLoginSession(auth);
    }

    /** A free ad of the seller, in PR unless the JSON says otherwise; returns its id. */
    public static String ad(BackendServer server, String seller, String json) throws Exception {
        String body = "{\"typePaymentAdvertisement\":2,\"uf\":\"PR\",\"measure\":\"KG\",\"delivery\":\"fob\","
                + "\"geneticName\":\"Aurora\",\"className\":\"Básica\",\"sieve\":\"5,5 - 5,9\",\"germination\":90,"
                + "\"quantity\":1000,\"agriculturalZoning\":\"zn-pr-1\"," + json + "}";
        return obj(call(server, "POST", "/Anuncio/Save", seller, body)).getAsJsonObject("data").get("id").getAsString();
    }

    /** The ad as the app reads it (null uid: as a visitor). */
    public static Advertisement details(BackendServer server, String uid, String id) throws Exception {
        return new Gson().fromJson(call(server, "GET", "/Anuncio/Details/" + id, uid, null), ReturnAdvertisementSingle.class).getData();
    }

    public static JsonObject obj(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** The activity the given one started last, or null. */
    public static Intent started(Activity a) {
        return shadowOf(a).peekNextStartedActivity();
    }

    /** Rows of a list, laid out so that its rows exist. */
    public static RecyclerView rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** True when the view or one of its children shows a text containing the given one. */
    public static boolean shows(View v, String text) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** True when the latest dialog is up and shows the text. */
    public static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
    }
}
