// Stand-in for the OneSignal push SDK, written from its callers in this project: a plain push
// service with no server. The device gets its ids once per install (kept in the app's
// SharedPreferences); no notification ever arrives, so the opened-notification handler is not
// called.
package com.onesignal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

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
            return this;
        }

        public void init() {
            OneSignal.init(context.getApplicationContext());
        }
    }

    private static Context context;
    /** idsAvailable calls made before init(), answered by it. */
    private static final List<IdsAvailableHandler> waiting = new ArrayList<>();

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** The handler gets this device's ids on the main looper, once init() has run. */
    public static synchronized void idsAvailable(IdsAvailableHandler handler) {
        if (context == null) {
            waiting.add(handler);
            return;
        }
        String userId = id("user_id");
        String registrationId = id("registration_id");
        new Handler(Looper.getMainLooper()).post(() -> handler.idsAvailable(userId, registrationId));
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
