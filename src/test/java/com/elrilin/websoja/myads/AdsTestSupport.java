package com.elrilin.websoja.myads;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrilin.websoja.api.API;
import com.elrilin.websoja.models.Auth;
import com.elrilin.websoja.ui.PrefManager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import backend.BackendServer;
import com.squareup.picasso.PicassoProvider;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers shared by the tests of issue 8 (new ad, my ads, payments, my cards). */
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
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", token);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), UTF_8)).getAsJsonObject();
        }
    }

    /** Saves a complete ad of the user (as a finished "new ad" would) and returns it as stored. */
    public static JsonObject saveAd(BackendServer server, String token, int typePayment) throws Exception {
        String ad = "{\"geneticId\":\"gn-aurora\",\"geneticName\":\"Genética Aurora\",\"varietyId\":\"vr-aur5910\","
                + "\"varietyName\":\"AUR 5910 RR\",\"technologyId\":\"tc-rr\",\"technologyName\":\"RR\",\"classId\":\"cl-c1\","
                + "\"className\":\"C1\",\"quantity\":1000,\"measure\":\"Sacos de 40 KG\",\"price\":150.0,\"uf\":\"PR\","
                + "\"delivery\":\"fob\",\"paymentConditions\":\"Á vista\",\"cash\":true,\"sieve\":\"5,5 - 5,9\",\"germination\":90,"
                + "\"productionCrop\":\"24/25\",\"commercialUnit\":\"40 kg\",\"pms\":{\"id\":\"pms-160\",\"pmsValue\":\"160 g\"},"
                + "\"agriculturalZonings\":[{\"id\":\"zn-pr-1\",\"name\":\"Região Sojícola 1 (PR)\"}],"
                + "\"photo\":[\"" + server.url() + "/File/foto.jpg\"],\"typePaymentAdvertisement\":" + typePayment + "}";
        return call(server, "POST", "/Anuncio/Save", token, ad).getAsJsonObject("data");
    }

    /** Idles the main looper until the recycler view shows at least n rows laid out. */
    public static boolean rows(RecyclerView list, int n) throws InterruptedException {
        return com.elrilin.websoja.TestSupport.idleUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            return list.getChildCount() >= n;
        });
    }

    /** The text of every TextView in the latest dialog, or "" when none is showing. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return "";
        StringBuilder b = new StringBuilder();
        collect(d.getWindow().getDecorView(), b);
        return b.toString();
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
