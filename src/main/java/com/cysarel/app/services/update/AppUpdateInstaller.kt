package com.cysarel.app.services.update

import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor
import java.io.File

/**
 * Opens Android's system installation UI only after local APK archive validation.
 */
interface AppUpdateInstaller {
    fun prepareInstall(
        apkFile: File,
        release: AppUpdateReleaseDescriptor
    ): AppUpdateInstallRequestResult

    fun canRequestPackageInstalls(): Boolean

    fun openInstallPermissionSettings()

    /**
     * Requiring ReadyToInstall ties launching to a prior prepareInstall result.
     */
    fun launchSystemInstaller(verified: AppUpdateInstallRequestResult.ReadyToInstall)
}
