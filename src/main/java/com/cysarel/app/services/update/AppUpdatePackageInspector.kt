package com.cysarel.app.services.update

import com.cysarel.app.domain.update.AppUpdatePackageIdentity
import java.io.File

/**
 * Reads package identity using Android's supported package-management APIs.
 */
interface AppUpdatePackageInspector {
    /**
     * Returns null when the archive cannot be read or parsed.
     */
    fun archiveIdentity(apkFile: File): AppUpdatePackageIdentity?

    fun installedIdentity(): AppUpdatePackageIdentity
}
