package com.elrilin.websoja.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.elrilin.websoja.R;
import com.elrilin.websoja.models.Auth;
import com.google.gson.Gson;

/**
 * The signed-in session: the backend token (in the same preferences and key that
 * BaseActivity.storeTokenLocally and getTokenFromStorage use) and the signed-in profile.
 */
public class PrefManager {

    private static final String KEY_AUTH = "auth";

    private final SharedPreferences pref;
    private final Context context;

    public PrefManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(context.getString(R.string.user_pref), Context.MODE_PRIVATE);
    }

    public String getToken() {
        return pref.getString(context.getString(R.string.user_token), "");
    }

    public void setToken(String token) {
        pref.edit().putString(context.getString(R.string.user_token), token).apply();
    }

    /**
     * Keeps the profile; from now on checkLogin() is true.
     */
    public void createLoginSession(Auth auth) {
        pref.edit().putString(KEY_AUTH, new Gson().toJson(auth)).apply();
    }

    /**
     * The signed-in profile, or an empty one when nobody is logged in.
     */
    public Auth getAuth() {
        String json = pref.getString(KEY_AUTH, null);
        return json == null ? new Auth() : new Gson().fromJson(json, Auth.class);
    }

    public boolean checkLogin() {
        return pref.contains(KEY_AUTH);
    }

    public void logoutUser() {
        pref.edit().remove(KEY_AUTH).apply();
    }
}
