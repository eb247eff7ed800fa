/*
 * Gates update installation on archive validation. prepareInstall checks the release descriptor
 * against the installed and archived package identities. On an Invalid result it deletes the file
 * and returns Rejected; on any other result it returns ReadyToInstall. launchSystemInstaller
 * accepts only a ReadyToInstall value, so prepareInstall must come first. Install authorization,
 * the settings intent and intent launching are injected.
 */
package com.cysarel.app.services.update

import android.content.Intent
import com.cysarel.app.domain.update.AppUpdateArchiveValidationPolicy
import com.cysarel.app.domain.update.AppUpdateArchiveValidationResult
import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor
import java.io.File

/**
 * Android adapter for release-verified update installation.
 *
 * Archive validation runs before Android's package installer is offered a file.
 */
class AndroidAppUpdateInstaller(
    private val packageInspector: AppUpdatePackageInspector,
    private val uriProvider: AppUpdateUriProvider,
    private val installationAuthorized: () -> Boolean,
    private val installPermissionIntent: () -> Intent,
    private val intentLauncher: AppUpdateIntentLauncher
) : AppUpdateInstaller {
    override fun prepareInstall(
        apkFile: File,
        release: AppUpdateReleaseDescriptor
    ): AppUpdateInstallRequestResult {
        // The installed identity is read before the archive identity. A null archive identity is
        // passed to the policy to judge.
        return when (
            val validation = AppUpdateArchiveValidationPolicy.validate(
                release,
                packageInspector.installedIdentity(),
                packageInspector.archiveIdentity(apkFile)
            )
        ) {
            is AppUpdateArchiveValidationResult.Invalid -> {
                // The rejected archive is removed so it cannot be offered again; the delete result
                // is not checked.
                apkFile.delete()
                AppUpdateInstallRequestResult.Rejected(validation.reason)
            }

            else -> {
                AppUpdateInstallRequestResult.ReadyToInstall(
                    apkFile = apkFile,
                    release = release
                )
            }
        }
    }

    override fun canRequestPackageInstalls(): Boolean = installationAuthorized()

    override fun openInstallPermissionSettings() {
        intentLauncher.launch(installPermissionIntent())
    }

    override fun launchSystemInstaller(verified: AppUpdateInstallRequestResult.ReadyToInstall) {
        val apkFile = verified.apkFile
        // The read grant lets the installer open the content URI. NEW_TASK is needed when the
        // launcher starts activities from a non-activity context.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uriProvider.contentUri(apkFile), APK_MIME_TYPE)
            .addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        intentLauncher.launch(intent)
    }

    companion object {
        /**
         * Standard APK MIME type, so the view intent resolves to the package installer.
         */
        const val APK_MIME_TYPE = "application/vnd.android.package-archive"
    }
}
