/*
 * Turns an APK file and the running app into AppUpdatePackageIdentity values. Each value holds the
 * package name, the version code and the SHA-256 hex digests of the signing certificates, all read
 * through PackageManager. Each lookup uses the flags-object API on Android 13 and later and the
 * int-flag form on older versions. toIdentity uses signingInfo and longVersionCode on Android 9
 * and later. archiveIdentity turns any failure into null, but installedIdentity lets failures
 * propagate.
 */
package com.cysarel.app.services.update

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Build
import com.cysarel.app.domain.update.AppUpdatePackageIdentity
import java.io.File
import java.security.MessageDigest

/**
 * Reads package identity through Android's package manager only.
 *
 * This adapter does not inspect APK contents directly.
 */
class AndroidAppUpdatePackageInspector(
    private val context: Context
) : AppUpdatePackageInspector {
    private val packageManager: PackageManager = context.packageManager

    override fun archiveIdentity(apkFile: File): AppUpdatePackageIdentity? {
        // runCatching also catches the exception toIdentity throws when the package name is
        // missing, so a nameless or unparsable archive yields null.
        return runCatching {
            archivePackageInfo(apkFile)?.toIdentity()
        }.getOrNull()
    }

    override fun installedIdentity(): AppUpdatePackageIdentity {
        // Not wrapped in runCatching, so missing installed package info fails the caller of
        // prepareInstall.
        return requireNotNull(installedPackageInfo()) {
            "Installed application package information is unavailable."
        }.toIdentity()
    }

    private fun archivePackageInfo(apkFile: File): PackageInfo? {
        // GET_SIGNING_CERTIFICATES is what fills signingInfo, which toIdentity reads.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getPackageArchiveInfo(
                apkFile.absolutePath,
                PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES.toLong())
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.getPackageArchiveInfo(
                apkFile.absolutePath,
                PackageManager.GET_SIGNING_CERTIFICATES
            )
        }
    }

    private fun installedPackageInfo(): PackageInfo? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            packageManager.getPackageInfo(
                context.packageName,
                PackageManager.PackageInfoFlags.of(PackageManager.GET_SIGNING_CERTIFICATES.toLong())
            )
        } else {
            @Suppress("DEPRECATION")
            packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_SIGNING_CERTIFICATES
            )
        }
    }

    private fun PackageInfo.toIdentity(): AppUpdatePackageIdentity {
        // A null signingInfo or signatures array gives an empty signer set rather than an error.
        val signers = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            signingInfo?.apkContentsSigners.orEmpty()
        } else {
            @Suppress("DEPRECATION")
            signatures.orEmpty()
        }
        val packageName = requireNotNull(packageName) {
            "APK package name is unavailable."
        }
        // On the older path the int version code is widened so both branches yield a Long.
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            longVersionCode
        } else {
            @Suppress("DEPRECATION")
            versionCode.toLong()
        }
        // Collecting the digests into a set means duplicate certificates collapse and their order
        // is ignored.
        return AppUpdatePackageIdentity(
            packageName,
            versionCode,
            signers.map(::sha256).toSet()
        )
    }

    private fun sha256(signature: Signature): String {
        val digest = MessageDigest.getInstance("SHA-256")
            .digest(signature.toByteArray())
        // Each byte is formatted as two lowercase hex digits, and negative bytes print unsigned
        // (-1 becomes ff), so a 32-byte digest becomes a 64-character string.
        return digest.joinToString(separator = "") { byte -> "%02x".format(byte) }
    }
}
