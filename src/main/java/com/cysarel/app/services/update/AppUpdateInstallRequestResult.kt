package com.cysarel.app.services.update

import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor
import java.io.File

/** Installation is offered to Android only after package metadata is trusted. */
sealed interface AppUpdateInstallRequestResult {
    /**
     * Produced by prepareInstall when validation did not return Invalid; launchSystemInstaller
     * takes this type.
     */
    data class ReadyToInstall(
        val apkFile: File,
        val release: AppUpdateReleaseDescriptor
    ) : AppUpdateInstallRequestResult

    data class Rejected(val reason: String) : AppUpdateInstallRequestResult
}
