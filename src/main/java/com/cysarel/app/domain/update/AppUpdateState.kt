/*
 * Models the app update flow as one sealed set of states; later states carry the release they
 * concern, and Failed records the failing stage, a message, a retry flag and, optionally, the
 * release.
 */
package com.cysarel.app.domain.update

sealed interface AppUpdateState {
    data object Idle : AppUpdateState
    data object Checking : AppUpdateState
    data object Unconfigured : AppUpdateState

    data class UpToDate(
        val currentVersionCode: Long,
        val currentVersionName: String,
    ) : AppUpdateState

    data class UpdateAvailable(
        val release: AppUpdateReleaseDescriptor,
    ) : AppUpdateState

    /**
     * totalBytes is nullable, so a progress fraction exists only when it is set.
     */
    data class Downloading(
        val release: AppUpdateReleaseDescriptor,
        val downloadedBytes: Long,
        val totalBytes: Long?,
    ) : AppUpdateState

    data class ReadyToInstall(
        val release: AppUpdateReleaseDescriptor,
    ) : AppUpdateState

    data class InstallPermissionRequired(
        val release: AppUpdateReleaseDescriptor,
    ) : AppUpdateState

    data class Failed(
        val stage: AppUpdateFailureStage,
        val message: String,
        val retryable: Boolean = true,
        val release: AppUpdateReleaseDescriptor? = null,
    ) : AppUpdateState
}
