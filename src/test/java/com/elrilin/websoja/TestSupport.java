package com.elrilin.websoja;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Shared test helpers. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Idles the main looper until cond holds or 10 s pass; Volley answers on the main looper. */
    public static boolean idleUntil(BooleanSupplier cond) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!cond.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return cond.getAsBoolean();
    }

    /** Calls the backend stand-in as the given user (null: no token); returns the answer's body. */
    public static String call(BackendServer server, String method, String path, String uid, String body) throws Exception {
        return request(server.url() + path, method, uid == null ? null : "idtoken." + uid, body);
    }

    /** Sends a request with the given Authorization value (null: none); returns the answer's body. */
    public static String request(String url, String method, String authorization, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        if (authorization != null) c.setRequestProperty("Authorization", authorization);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
