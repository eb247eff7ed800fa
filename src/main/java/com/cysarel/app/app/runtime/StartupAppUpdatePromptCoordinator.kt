/*
 * Connects the startup update prompt to root modal navigation. It exposes the runtime's prompt, or
 * a flow that stays null when there is no update runtime. On acceptance, it opens Settings at its
 * Version section and then asks for download and install.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.app.navigation.RootModalCoordinator
import com.cysarel.app.app.navigation.RootModalRoute
import com.cysarel.app.app.navigation.SettingsInitialSection
import com.cysarel.app.domain.update.AppUpdateIntent
import com.cysarel.app.domain.update.AppUpdateReleaseDescriptor
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class StartupAppUpdatePromptCoordinator(
    private val updateRuntime: AppUpdateRuntime?,
    private val rootModalCoordinator: RootModalCoordinator,
) {
    val prompt: StateFlow<AppUpdateReleaseDescriptor?> =
        updateRuntime?.startupPrompt ?: MutableStateFlow<AppUpdateReleaseDescriptor?>(null)

    fun dismiss() {
        updateRuntime?.consumeStartupPrompt()
    }

    fun startUpdate() {
        // Proceeds only when consuming the prompt returns true, so with no update runtime, or with
        // a prompt already consumed, nothing happens.
        if (updateRuntime?.consumeStartupPrompt() == true) {
            rootModalCoordinator.present(
                RootModalRoute.Settings(initialSection = SettingsInitialSection.Version),
            )
            updateRuntime.submit(AppUpdateIntent.DownloadAndInstall)
        }
    }
}
