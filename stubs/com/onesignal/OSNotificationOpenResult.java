// Stand-in for OneSignal's OSNotificationOpenResult, written from its callers in this project: what
// the opened-notification handler is handed.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification;
}
