package com.elrilin.websoja.ui;

import com.onesignal.OSNotificationOpenResult;

/**
 * A push opened while nobody was logged in, kept for CoreActivity to route when it starts.
 */
public class Core {
    public static OSNotificationOpenResult push_deslogado;
}
