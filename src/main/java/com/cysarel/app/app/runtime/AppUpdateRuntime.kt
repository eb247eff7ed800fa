/*
 * Runs the in-app update flow: fetch a release manifest, decide whether an update applies,
 * download the APK into a verified cache and hand it to the system installer, publishing each step
 * as an AppUpdateState through state. User intents pass through handle, which only tries
 * operationMutex, so an intent arriving while another operation runs is dropped rather than
 * queued. Two pending-release fields record that the app was left for permission settings or the
 * system installer, and onAppForeground reads and clears them to resume the install or ask for
 * permission. The launch-time check also publishes a one-shot startupPrompt, which any user intent
 * consumes.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.files.AppUpdateCacheStore
import com.cysarel.app.data.remote.AppUpdateApkDownloading
import com.cysarel.app.data.remote.AppUpdateReleaseFetching
import com.cysarel.app.domain.update.AppUpdateCheckDecision
import com.cysarel.app.domain.update.AppUpdateFailureStage
import com.cysarel.app.domain.update.AppUpdateIntent
import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor
import com.cysarel.app.domain.update.AppUpdateState
import com.cysarel.app.domain.update.AppUpdateVersionPolicy
import com.cysarel.app.services.update.AppUpdateInstallRequestResult
import com.cysarel.app.services.update.AppUpdateInstaller
import java.net.URI
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A null manifestUri makes the instance start as Unconfigured, and neither check path fetches
 * anything in that case.
 */
class AppUpdateRuntime(
    private val manifestUri: URI?,
    private val currentVersion: AppUpdateCurrentVersion,
    private val manifestGateway: (URI) -> AppUpdateReleaseFetching,
    private val apkDownloader: AppUpdateApkDownloading,
    private val cache: AppUpdateCacheStore,
    private val installer: AppUpdateInstaller,
    private val appScope: CoroutineScope,
) {
    private val mutableState = MutableStateFlow<AppUpdateState>(
        if (manifestUri == null) AppUpdateState.Unconfigured else AppUpdateState.Idle,
    )
    val state: StateFlow<AppUpdateState> = mutableState.asStateFlow()
    /**
     * Serializes check, download, install and foreground handling; checkOnStartupOnce and
     * onAppForeground wait for it, while handle gives up if it is held.
     */
    private val operationMutex = Mutex()
    private val startupCheckRequested = AtomicBoolean(false)
    /**
     * Guards startupPromptConsumed and mutableStartupPrompt together, so a consume racing a
     * finishing startup check cannot leave a prompt published after it was consumed.
     */
    private val promptLock = Any()
    /**
     * Set just before leaving the app for settings or the installer, and read and cleared once by
     * onAppForeground, so each return is handled at most once.
     */
    private var permissionSettingsReturnPending: AppUpdateReleaseDescriptor? = null
    private var systemInstallerReturnPending: AppUpdateReleaseDescriptor? = null
    private val mutableStartupPrompt = MutableStateFlow<AppUpdateReleaseDescriptor?>(null)

    /** Non-null only for the exact launch-time automatic check result; explicitly selected updates use state. */
    val startupPrompt: StateFlow<AppUpdateReleaseDescriptor?> = mutableStartupPrompt.asStateFlow()

    fun checkOnStartupOnce() {
        // The flag is flipped before manifestUri is checked, so later calls return early even when
        // no manifest is configured.
        if (!startupCheckRequested.compareAndSet(false, true) || manifestUri == null) return
        appScope.launch {
            operationMutex.withLock {
                // Only runs if nothing has moved the state off Idle, so a user-triggered check
                // that took the mutex first makes the startup check a no-op.
                if (mutableState.value == AppUpdateState.Idle) check(startup = true)
            }
        }
    }

    /**
     * Returns whether a prompt was showing and marks the prompt consumed, so a startup check that
     * completes afterwards no longer publishes one.
     */
    fun consumeStartupPrompt(): Boolean = synchronized(promptLock) {
        val hadPrompt = mutableStartupPrompt.value != null
        startupPromptConsumed = true
        mutableStartupPrompt.value = null
        hadPrompt
    }

    private var startupPromptConsumed = false

    fun submit(intent: AppUpdateIntent) {
        // Consumed here synchronously so the prompt clears at once, before the launched coroutine
        // runs.
        consumeStartupPrompt()
        appScope.launch { handle(intent) }
    }

    suspend fun handle(intent: AppUpdateIntent) {
        consumeStartupPrompt()
        // A busy mutex means the intent is silently discarded.
        if (!operationMutex.tryLock()) return
        try {
            when (intent) {
                // Check is ignored while Checking, Downloading, ReadyToInstall or awaiting
                // permission; a Failed state allows it only when the check itself failed.
                AppUpdateIntent.Check -> if (canCheck()) check(startup = false)
                AppUpdateIntent.Download -> download()
                AppUpdateIntent.DownloadAndInstall -> {
                    download()
                    // Install runs only if the download ended verified; a failed download leaves
                    // the Failed state in place.
                    if (mutableState.value is AppUpdateState.ReadyToInstall) install()
                }
                AppUpdateIntent.Install -> install()
                AppUpdateIntent.OpenInstallPermissionSettings -> openInstallPermissionSettings()
            }
        } finally {
            operationMutex.unlock()
        }
    }

    private fun canCheck(): Boolean = when (val value = mutableState.value) {
        AppUpdateState.Unconfigured,
        AppUpdateState.Idle,
        is AppUpdateState.UpToDate,
        is AppUpdateState.UpdateAvailable -> true
        is AppUpdateState.Failed -> value.stage == AppUpdateFailureStage.Check
        else -> false
    }

    private suspend fun check(startup: Boolean) {
        val uri = manifestUri
        if (uri == null) {
            mutableState.value = AppUpdateState.Unconfigured
            return
        }
        // Kept so a cancelled fetch can put the state back instead of leaving it stuck on
        // Checking.
        val previous = mutableState.value
        mutableState.value = AppUpdateState.Checking
        try {
            val descriptor = manifestGateway(uri).fetch()
            when (
                val decision = AppUpdateVersionPolicy.decide(
                    currentPackageName = currentVersion.packageName,
                    currentVersionCode = currentVersion.versionCode,
                    currentVersionName = currentVersion.versionName,
                    release = descriptor,
                )
            ) {
                is AppUpdateCheckDecision.UpToDate -> {
                    mutableState.value = AppUpdateState.UpToDate(
                        currentVersionCode = decision.currentVersionCode,
                        currentVersionName = decision.currentVersionName,
                    )
                }
                is AppUpdateCheckDecision.UpdateAvailable -> {
                    // Stale files are cleared before the lookup, so a file already verified for
                    // this exact release is reused and the state goes straight to ReadyToInstall.
                    cache.clearStaleFiles(decision.release)
                    mutableState.value = if (cache.cachedFile(decision.release) != null) {
                        AppUpdateState.ReadyToInstall(decision.release)
                    } else {
                        AppUpdateState.UpdateAvailable(decision.release)
                    }
                    // Only the launch-time check can publish a prompt, and only if no intent
                    // consumed it while the fetch was in flight.
                    if (startup) {
                        synchronized(promptLock) {
                            if (!startupPromptConsumed) mutableStartupPrompt.value = decision.release
                        }
                    }
                }
            }
        } catch (cancelled: CancellationException) {
            mutableState.value = previous
            throw cancelled
        } catch (error: Exception) {
            mutableState.value = AppUpdateState.Failed(
                stage = AppUpdateFailureStage.Check,
                message = error.message ?: "Update check could not complete.",
            )
        }
    }

    private suspend fun download() {
        // Download starts from UpdateAvailable or a Failed state that carries a release; any other
        // state returns without change.
        val release = when (val state = mutableState.value) {
            is AppUpdateState.UpdateAvailable -> state.release
            is AppUpdateState.Failed -> state.release
            else -> null
        } ?: return
        mutableState.value = AppUpdateState.Downloading(release, downloadedBytes = 0L, totalBytes = null)
        try {
            // The cache store supplies the byte sink and decides whether the written file is
            // verified; every progress callback replaces the Downloading state with the new byte
            // counts.
            cache.writeVerified(release) { onBytesRead ->
                apkDownloader.download(
                    release = release,
                    onProgress = { downloaded, total ->
                        mutableState.value = AppUpdateState.Downloading(release, downloaded, total)
                    },
                    sink = onBytesRead,
                )
            }
            cache.clearStaleFiles(release)
            mutableState.value = AppUpdateState.ReadyToInstall(release)
        } catch (cancelled: CancellationException) {
            // Rethrown so the coroutine stops; the state stays as the last Downloading value
            // published.
            throw cancelled
        } catch (error: Exception) {
            mutableState.value = AppUpdateState.Failed(
                stage = AppUpdateFailureStage.Download,
                message = error.message ?: "Update download could not complete.",
                release = release,
            )
        }
    }

    private fun install() {
        val readyState = mutableState.value as? AppUpdateState.ReadyToInstall ?: return
        launchSystemInstaller(readyState.release)
    }

    /**
     * A return from permission settings takes precedence; the install is relaunched only if the
     * state still requires permission for the same release and permission is now granted.
     */
    suspend fun onAppForeground() {
        operationMutex.withLock {
            val returningRelease = permissionSettingsReturnPending
            if (returningRelease != null) {
                permissionSettingsReturnPending = null
                val state = mutableState.value
                if (
                    state == AppUpdateState.InstallPermissionRequired(returningRelease) &&
                    installer.canRequestPackageInstalls()
                ) {
                    launchSystemInstaller(returningRelease)
                }
                return@withLock
            }
            val systemReturnRelease = systemInstallerReturnPending ?: return@withLock
            systemInstallerReturnPending = null
            val state = mutableState.value
            // Returning from the installer while still ReadyToInstall for that release without
            // install permission moves the state to InstallPermissionRequired.
            if (
                state == AppUpdateState.ReadyToInstall(systemReturnRelease) &&
                !installer.canRequestPackageInstalls()
            ) {
                mutableState.value = AppUpdateState.InstallPermissionRequired(systemReturnRelease)
            }
        }
    }

    private fun launchSystemInstaller(release: AppUpdateReleaseDescriptor) {
        // The cached file is looked up again because it may have been cleared since the state
        // became ReadyToInstall.
        val verifiedFile = cache.cachedFile(release)
        if (verifiedFile == null) {
            mutableState.value = AppUpdateState.Failed(
                stage = AppUpdateFailureStage.Download,
                message = "The verified update file is no longer available. Download it again.",
                release = release,
            )
            return
        }
        when (val result = installer.prepareInstall(verifiedFile, release)) {
            is AppUpdateInstallRequestResult.ReadyToInstall -> {
                mutableState.value = AppUpdateState.ReadyToInstall(release)
                // Recorded before the launch so onAppForeground can inspect the outcome, and
                // cleared again if the launch throws.
                systemInstallerReturnPending = release
                try {
                    installer.launchSystemInstaller(result)
                } catch (error: Exception) {
                    systemInstallerReturnPending = null
                    mutableState.value = AppUpdateState.Failed(
                        stage = AppUpdateFailureStage.Install,
                        message = error.message ?: "The system installer could not be opened.",
                        release = release,
                    )
                }
            }
            is AppUpdateInstallRequestResult.Rejected -> {
                mutableState.value = AppUpdateState.Failed(
                    stage = AppUpdateFailureStage.Install,
                    message = result.reason,
                    release = release,
                )
            }
        }
    }

    private fun openInstallPermissionSettings() {
        val permissionState = mutableState.value as? AppUpdateState.InstallPermissionRequired ?: return
        // Set before opening settings so the return is recognized; cleared if the settings screen
        // cannot be opened.
        permissionSettingsReturnPending = permissionState.release
        try {
            installer.openInstallPermissionSettings()
        } catch (error: Exception) {
            permissionSettingsReturnPending = null
            mutableState.value = AppUpdateState.Failed(
                stage = AppUpdateFailureStage.Install,
                message = error.message ?: "Installation permission settings could not be opened.",
                release = permissionState.release,
            )
        }
    }
}
