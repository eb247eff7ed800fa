/*
 * Result of an update check: either a newer release to offer, or the installed version.
 */
package com.cysarel.app.domain.update

sealed interface AppUpdateCheckDecision {
    data class UpdateAvailable(val release: AppUpdateReleaseDescriptor) : AppUpdateCheckDecision

    data class UpToDate(
        val currentVersionCode: Long,
        val currentVersionName: String,
    ) : AppUpdateCheckDecision
}
