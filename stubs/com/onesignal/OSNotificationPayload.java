// Stand-in for OneSignal's OSNotificationPayload, written from its callers in this project: the
// notification's additional data (e.g. "route"), null when it has none.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {
    public JSONObject additionalData;
}
