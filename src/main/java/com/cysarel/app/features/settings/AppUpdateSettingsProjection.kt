/*
 * Turns each AppUpdateState into an AppUpdateSettingsViewState that carries status text, release
 * notes, optional download progress and at most one action intent with its label. Failed states
 * get a retry action based on the stage that failed and on whether a release is still known.
 * Download byte counts become a fraction from 0 to 1 and a label in decimal megabytes.
 */
package com.cysarel.app.features.settings

import com.cysarel.app.domain.update.AppUpdateFailureStage
import com.cysarel.app.domain.update.AppUpdateIntent
import com.cysarel.app.domain.update.AppUpdateState
import java.util.Locale

object AppUpdateSettingsProjection {
    /**
     * Idle has no status text and shows only the Check action. Unconfigured leaves the action
     * null, so no button intent exists, while Checking and Downloading keep it but set
     * actionEnabled to false.
     */
    fun from(state: AppUpdateState): AppUpdateSettingsViewState = when (state) {
        AppUpdateState.Unconfigured -> AppUpdateSettingsViewState(
            status = "Updates unavailable",
            detail = "No update manifest configured."
        )
        AppUpdateState.Idle -> AppUpdateSettingsViewState(
            action = AppUpdateIntent.Check,
            actionLabel = "Check for update"
        )
        AppUpdateState.Checking -> AppUpdateSettingsViewState(
            status = "Checking for update",
            detail = "Contacting the configured release manifest.",
            actionEnabled = false
        )
        is AppUpdateState.UpToDate -> AppUpdateSettingsViewState(
            status = "You are up to date",
            detail = "Version ${state.currentVersionName} (${state.currentVersionCode}) is installed.",
            action = AppUpdateIntent.Check,
            actionLabel = "Check again"
        )
        is AppUpdateState.UpdateAvailable -> AppUpdateSettingsViewState(
            status = "Update available",
            detail = "Version ${state.release.versionName} (${state.release.versionCode}) is ready to download.",
            releaseNotes = state.release.releaseNotes,
            action = AppUpdateIntent.Download,
            actionLabel = "Download update"
        )
        is AppUpdateState.Downloading -> AppUpdateSettingsViewState(
            status = "Downloading update",
            releaseNotes = state.release.releaseNotes,
            downloadProgress = downloadProgress(
                downloadedBytes = state.downloadedBytes,
                totalBytes = state.totalBytes
            ),
            actionEnabled = false
        )
        is AppUpdateState.ReadyToInstall -> AppUpdateSettingsViewState(
            status = "Update downloaded",
            detail = "Version ${state.release.versionName} has been verified and is ready for system installation.",
            releaseNotes = state.release.releaseNotes,
            action = AppUpdateIntent.Install,
            actionLabel = "Install update"
        )
        is AppUpdateState.InstallPermissionRequired -> AppUpdateSettingsViewState(
            status = "Installation permission required",
            detail = "Allow this app to install updates in Android system settings. Installation will continue when you return.",
            releaseNotes = state.release.releaseNotes,
            action = AppUpdateIntent.OpenInstallPermissionSettings,
            actionLabel = "Allow installs"
        )
        is AppUpdateState.Failed -> {
            // Reading the value once lets it set both the action and the Retry label, so the two
            // are always null together.
            val retryIntent = state.retryIntent
            AppUpdateSettingsViewState(
                status = "Update ${state.stage.label} failed",
                detail = state.message,
                releaseNotes = state.release?.releaseNotes,
                action = retryIntent,
                actionLabel = "Retry".takeIf { retryIntent != null }
            )
        }
    }

    /**
     * Fills the failed status text; for example, a Download failure reads "Update download
     * failed".
     */
    private val AppUpdateFailureStage.label: String
        get() = when (this) {
            AppUpdateFailureStage.Check -> "check"
            AppUpdateFailureStage.Download -> "download"
            AppUpdateFailureStage.Install -> "install"
        }

    /**
     * Download and Install failures both retry with Download, but only when the failed state still
     * holds a release; otherwise there is no retry action.
     */
    private val AppUpdateState.Failed.retryIntent: AppUpdateIntent?
        get() = when (stage) {
            AppUpdateFailureStage.Check -> AppUpdateIntent.Check
            AppUpdateFailureStage.Download,
            AppUpdateFailureStage.Install -> AppUpdateIntent.Download.takeIf { release != null }
        }

    private fun downloadProgress(
        downloadedBytes: Long,
        totalBytes: Long?
    ): AppUpdateDownloadProgress {
        // Clamps negative counts to zero so that neither the fraction nor the label can go below
        // zero.
        val transferred = downloadedBytes.coerceAtLeast(0L)
        // A null, zero or negative total counts as unknown; progress then stays null and the label
        // shows only the transferred amount.
        val total = totalBytes?.takeIf { it > 0 }
        return AppUpdateDownloadProgress(
            progress = total?.let { (transferred.toDouble() / it.toDouble()).toFloat().coerceIn(0f, 1f) },
            transferredLabel = total?.let {
                "${transferred.megabytes} / ${it.megabytes} MB"
            } ?: "${transferred.megabytes} MB"
        )
    }

    /**
     * Uses a US locale so the decimal separator is always a dot; 2,500,000 bytes becomes "2.5",
     * giving labels such as "2.5 / 10.0 MB".
     */
    private val Long.megabytes: String
        get() = String.format(Locale.US, "%.1f", this / BytesPerMegabyte)
}

/**
 * Divides by 10^6, not 2^20, so the labels show decimal megabytes.
 */
private const val BytesPerMegabyte = 1_000_000.0
