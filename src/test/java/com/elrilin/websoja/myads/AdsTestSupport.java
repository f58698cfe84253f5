package com.elrilin.websoja.myads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrilin.websoja.TestSupport;
import com.elrilin.websoja.api.API;
import com.elrilin.websoja.models.Auth;
import com.elrilin.websoja.ui.PrefManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.util.UUID;

import backend.BackendServer;
import com.squareup.picasso.PicassoProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers shared by the tests of new ad, my ads, payments and my cards. */
public final class AdsTestSupport {
    private static PicassoProvider picasso;

    private AdsTestSupport() {
    }

    /** Starts the backend stand-in on a free loopback port and points the app at it. */
    public static BackendServer startBackend() {
        BackendServer server = BackendServer.start(0);
        API.URL = server.url();
        if (picasso == null) picasso = Robolectric.setupContentProvider(PicassoProvider.class);
        return server;
    }

    /** Signs a new user in, registers the profile with the backend and keeps its token and role in the app; returns the token. */
    public static String signUp(BackendServer server, String role) throws Exception {
        String email = UUID.randomUUID() + "@exemplo.com.br";
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "segredo1");
        String token = "idtoken." + FirebaseAuth.getInstance().getCurrentUser().getUid();
        String path = role.equals("multiplier") ? "/Profile/RegisterMultiplier" : "/Profile/RegisterFarmer";
        call(server, "POST", path, token, "{\"fullName\":\"Ana Souza\",\"email\":\"" + email + "\",\"state\":\"PR\"}");
        PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
        pref.setToken(token);
        Auth auth = new Auth();
        auth.setRole(role);
        pref.createLoginSession(auth);
        return token;
    }

    /** A request straight to the backend, as the check of what it holds; returns its answer. */
    public static JsonObject call(BackendServer server, String method, String path, String token, String body) throws Exception {
        return JsonParser.parseString(TestSupport.request(server.url() + path, method, token, body)).getAsJsonObject();
    }

    /** Saves a complete ad of the user (as a finished "new ad" would) and returns it as stored. */
    public static JsonObject saveAd(BackendServer server, String token, int typePayment) throws Exception {
        String ad = "{\"geneticId\":\"gn-aurora\",\"geneticName\":\"Genética Aurora\",\"varietyId\":\"vr-aur5910\","
                + "\"varietyName\":\"AUR 5910 RR\",\"technologyId\":\"tc-rr\",\"technologyName\":\"RR\",\"classId\":\"cl-c1\","
                + "\"className\":\"C1\",\"quantity\":1000,\"measure\":\"Sacos de 40 KG\",\"price\":150.0,\"uf\":\"PR\","
                + "\"delivery\":\"fob\",\"paymentConditions\":\"Á vista\",\"cash\":true,\"sieve\":\"5,5 - 5,9\",\"germination\":90,"
                + "\"productionCrop\":\"24/25\",\"commercialUnit\":\"40 kg\",\"pms\":{\"id\":\"pms-160\",\"pmsValue\":\"160 g\"},"
                + "\"agriculturalZonings\":[{\"id\":\"zn-pr-1\",\"name\":\"Região Sojícola 1 (PR)\"}],"
                + "\"typesOfResistances\":[{\"id\":\"rs-ferrugem\",\"name\":\"Ferrugem asiática\"}],"
                + "\"agronomistTrackingService\":[{\"id\":\"sv-acomp\",\"name\":\"Acompanhamento agronômico\",\"price\":12000.0,\"checked\":true}],"
                + "\"photo\":[\"" + server.url() + "/File/foto.jpg\"],\"typePaymentAdvertisement\":" + typePayment + "}";
        return call(server, "POST", "/Anuncio/Save", token, ad).getAsJsonObject("data");
    }

    /** The text of every TextView in the latest dialog, or "" when none is showing. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return "";
        StringBuilder b = new StringBuilder();
        collect(d.getWindow().getDecorView(), b);
        return b.toString();
    }

    /** Taps the row of the latest dialog's list whose text is the one given. */
    public static void choose(String text) throws InterruptedException {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        com.elrilin.websoja.TestSupport.idleUntil(() -> find(root, text) != null);
        View v = find(root, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void collect(View v, StringBuilder b) {
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    /** Idles the main looper briefly (lets posted work and Volley answers run). */
    public static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
