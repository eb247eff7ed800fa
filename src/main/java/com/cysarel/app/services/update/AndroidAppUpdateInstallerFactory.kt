/*
 * Builds AndroidAppUpdateInstaller from Android services bound to the application context, so no
 * activity is held. Content URIs come from a FileProvider with a fixed authority. Authorization
 * comes from PackageManager.canRequestPackageInstalls. The permission screen is the
 * unknown-app-sources settings action for a hardcoded package URI.
 */
package com.cysarel.app.services.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.FileProvider

/** Builds an update installer bound to the application context. */
object AndroidAppUpdateInstallerFactory {
    fun create(context: Context): AndroidAppUpdateInstaller {
        val appContext = context.applicationContext
        // The authority must match a provider declared in the manifest, or getUriForFile throws at
        // launch time. NEW_TASK is required because startActivity runs on the application context.
        return AndroidAppUpdateInstaller(
            packageInspector = AndroidAppUpdatePackageInspector(appContext),
            uriProvider = AppUpdateUriProvider { apkFile ->
                FileProvider.getUriForFile(
                    appContext,
                    "com.cysarel.app.diagnostics.fileprovider",
                    apkFile
                )
            },
            installationAuthorized = { appContext.packageManager.canRequestPackageInstalls() },
            installPermissionIntent = {
                Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:com.cysarel.app")
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            },
            intentLauncher = AppUpdateIntentLauncher(appContext::startActivity)
        )
    }
}
