package com.elrilin.websoja

import android.app.Application
import android.content.Intent
import com.elrilin.websoja.activities.CoreActivity
import com.elrilin.websoja.api.API
import com.elrilin.websoja.models.RouteNotification
import com.elrilin.websoja.ui.Core
import com.elrilin.websoja.ui.PrefManager
import com.onesignal.OSNotificationOpenResult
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
        OneSignal.startInit(this).setNotificationOpenedHandler { opened(it) }.init()
    }

    /**
     * An opened push: logged out, CoreActivity sends it to the notifications; logged in, to the
     * screen its route names (its "route" is a RouteNotification ordinal, "referenceId" the item).
     */
    private fun opened(result: OSNotificationOpenResult) {
        val data = result.notification.payload.additionalData
        if (!PrefManager(this).checkLogin()) {
            Core.push_deslogado = result
        } else if (data != null) {
            routeNotification = RouteNotification.values().getOrNull(data.optInt("route", -1))
            referenceId = data.optString("referenceId").ifEmpty { null }
        }
        startActivity(Intent(this, CoreActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
