package com.elrilin.websoja;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Helpers for the tests of home, price table and catalog. */
public final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /** Sends a request straight to the backend stand-in as the user uid; returns the answer's body. */
    public static String send(String method, String url, String uid, String json) throws Exception {
        return TestSupport.request(url, method, uid == null ? null : "idtoken." + uid, json);
    }

    /** Registers uid at the backend with a role ("Farmer", "Multiplier" or "Reseller"). */
    public static void register(String api, String uid, String role) throws Exception {
        send("POST", api + "/Profile/Register" + role, uid,
            "{\"fullName\":\"" + uid + " Souza\",\"email\":\"" + uid + "@exemplo.com\",\"city\":\"Londrina\"}");
    }

    /** The activity the given one started last, launched with its intent. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the row at position of a list once the list holds it. */
    public static void clickRow(RecyclerView list, int position) throws Exception {
        TestSupport.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Lays a list out so that its rows exist. */
    public static void layout(View list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
    }

    /** Every text shown under a view, one per line. */
    public static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    /** The texts of the dialog shown last, or "" when none is showing. */
    public static String dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }
}
