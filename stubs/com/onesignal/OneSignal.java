// Stand-in for the OneSignal push SDK, written from its callers in this project: a plain push
// service with no server. The device gets its ids once per install (kept in the app's
// SharedPreferences). No push is sent to it; open(additionalData) stands for the user tapping a
// push that carried that data: the handler the app set is handed the opened notification, as the
// real service does.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class OneSignal {

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    /** The chain startInit(context)...init() the Application runs at start. */
    public static class Builder {

        private final Context context;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public void init() {
            OneSignal.init(context.getApplicationContext());
        }
    }

    private static Context context;
    private static NotificationOpenedHandler openedHandler;
    /** idsAvailable calls made before init(), answered by it. */
    private static final List<IdsAvailableHandler> waiting = new ArrayList<>();

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * The handler gets this device's ids at once when init() has run (CoreActivity's log-out
     * unregisters the device with the token it clears right after the call), else when it runs.
     */
    public static synchronized void idsAvailable(IdsAvailableHandler handler) {
        if (context == null) {
            waiting.add(handler);
            return;
        }
        handler.idsAvailable(id("user_id"), id("registration_id"));
    }

    /** The user taps a push carrying additionalData (null for none): the app's handler gets it on the main looper. */
    public static void open(JSONObject additionalData) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        NotificationOpenedHandler handler = openedHandler;
        if (handler != null) new Handler(Looper.getMainLooper()).post(() -> handler.notificationOpened(result));
    }

    private static synchronized void init(Context appContext) {
        context = appContext;
        for (IdsAvailableHandler handler : waiting) {
            idsAvailable(handler);
        }
        waiting.clear();
    }

    private static String id(String key) {
        SharedPreferences prefs = context.getSharedPreferences("onesignal", Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }
}
