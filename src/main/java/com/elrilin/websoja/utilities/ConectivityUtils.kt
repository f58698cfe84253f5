/*
 * All three checks ask ConnectivityManager for the capabilities of the active network. With no
 * active network the capabilities are null, so each check returns false. isNetworkAvailable only
 * tests that some network is active, while the other two also test its transport, Wi-Fi or
 * cellular.
 */
package com.elrilin.websoja.utilities

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Connectivity checks RequestMega makes before it maps an HTTP error to a message.
 */
class ConectivityUtils {
    companion object {

        fun isNetworkAvailable(context: Context): Boolean {
            return capabilities(context) != null
        }

        fun isWifiConnected(context: Context): Boolean {
            return capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
        }

        fun isMobileConnected(context: Context): Boolean {
            return capabilities(context)?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
        }

        private fun capabilities(context: Context): NetworkCapabilities? {
            val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // activeNetwork is null when nothing is connected, and getNetworkCapabilities then
            // returns null, which the callers treat as false.
            return manager.getNetworkCapabilities(manager.activeNetwork)
        }
    }
}
