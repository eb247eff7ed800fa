/*
 * Builds a DeviceInfo snapshot from the package manager, android.os.Build, the default locale and
 * timezone, and a random per-install ID. The ID lives in private SharedPreferences, so it stays
 * the same across calls and restarts. Each call to current() reads fresh values for everything
 * else.
 */
package com.cysarel.app.core.device

import android.content.Context
import android.os.Build
import androidx.core.content.edit
import java.security.MessageDigest
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

class DeviceInfoProvider(
    private val context: Context,
) {
    /**
     * Holding the application context means this object does not retain an Activity.
     */
    private val appContext = context.applicationContext
    private val preferences =
        appContext.getSharedPreferences("calbank_device_identity", Context.MODE_PRIVATE)

    fun current(): DeviceInfo {
        val packageInfo = appContext.packageManager.getPackageInfo(appContext.packageName, 0)
        val installId = installId()

        return DeviceInfo(
            installId = installId,
            installIdDisplay = shortHash(installId),
            platform = "android",
            osVersion = Build.VERSION.RELEASE ?: "unknown",
            sdkLevel = Build.VERSION.SDK_INT,
            appVersionName = packageInfo.versionName ?: "unknown",
            appVersionCode =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // API 28 and up expose the full long version code; older releases have only
                    // the int, which is widened here.
                    packageInfo.longVersionCode
                } else {
                    @Suppress("DEPRECATION")
                    packageInfo.versionCode.toLong()
                },
            manufacturer = Build.MANUFACTURER ?: "unknown",
            model = Build.MODEL ?: "unknown",
            locale = Locale.getDefault().toLanguageTag(),
            timezone = TimeZone.getDefault().id,
            buildIdentifier = debugBuildIdentifier(),
        )
    }

    private fun installId(): String {
        // A blank stored value counts as missing and gets replaced.
        preferences.getString(InstallIdKey, null)?.takeIf { it.isNotBlank() }?.let { return it }

        val id = UUID.randomUUID().toString().lowercase(Locale.US)
        // The KTX edit block applies asynchronously by default, but the returned id is the same
        // one being written.
        preferences.edit { putString(InstallIdKey, id) }
        return id
    }

    private fun shortHash(value: String): String {
        val digest = MessageDigest.getInstance("SHA-256").digest(value.toByteArray(Charsets.UTF_8))
        // The first 6 digest bytes become 12 lowercase hex characters; %02x keeps leading zeros,
        // so byte 0x0a gives "0a".
        return digest.take(6).joinToString(separator = "") { "%02x".format(it) }
    }

    private fun debugBuildIdentifier(): String? {
        return null
    }

    private companion object {
        const val InstallIdKey = "install_id"
        const val BuildIdentifierAssetName = "calbank_build_identifier.txt"
    }
}
