/*
 * Starts Health Connect screens from the application context and reports whether an activity could
 * be launched.
 */
package com.cysarel.app.services.healthconnect

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.health.connect.client.HealthConnectClient

class AndroidHealthConnectNavigator(context: Context) {
    private val appContext = context.applicationContext

    fun openSettings(): Boolean =
        start(Intent(HealthConnectClient.ACTION_HEALTH_CONNECT_SETTINGS))

    /**
     * Tries the market: link first and uses the web store page only when that launch fails, such
     * as when no store app handles it.
     */
    fun openProviderInstall(): Boolean =
        start(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$PROVIDER_PACKAGE"))) ||
            start(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$PROVIDER_PACKAGE")
                )
            )

    /**
     * NEW_TASK is required outside an activity context; any exception thrown here becomes false.
     */
    private fun start(intent: Intent): Boolean = runCatching {
        appContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    }.getOrDefault(false)

    private companion object {
        const val PROVIDER_PACKAGE = "com.google.android.apps.healthdata"
    }
}
