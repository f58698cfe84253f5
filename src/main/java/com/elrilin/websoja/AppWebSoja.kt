package com.elrilin.websoja

import android.app.Application
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.RouteNotification
import com.onesignal.OneSignal

/**
 * The app's start: points the API at the backend named by the setting `websoja.api.url` (a
 * system property) when one is given, and starts push. The notification fields tell
 * CoreActivity which screen an opened push leads to.
 */
class AppWebSoja : Application() {

    companion object {
        var routeNotification: RouteNotification? = null
        var referenceId: String? = null
        var typeSystemNotification: RouteNotification? = null
        var typeSystemNotificationUrl: String? = null
    }

    override fun onCreate() {
        super.onCreate()
        System.getProperty("websoja.api.url")?.let { API.URL = it }
        OneSignal.startInit(this).init()
    }
}
