// Stand-in for OneSignal's OSNotification, written from its callers in this project.
package com.onesignal;

public class OSNotification {
    public OSNotificationPayload payload;
}
