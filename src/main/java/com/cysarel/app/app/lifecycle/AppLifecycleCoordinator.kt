/*
 * Turns app lifecycle events into runtime work. The first boot requests a one-time session restore
 * and then runs the boot hook. Each foreground entry records a running count in the state store,
 * and background entry only runs its hook.
 */
package com.cysarel.app.app.lifecycle

import com.cysarel.app.app.runtime.RuntimeStateStore

/**
 * Boot/foreground/background hooks.
 */
internal class AppLifecycleCoordinator(
    private val sessionRestorePlaceholderCoordinator: SessionRestorePlaceholderCoordinator,
    private val stateStore: RuntimeStateStore,
    private val onBoot: () -> Unit = {},
    private val onForeground: () -> Unit = {},
    private val onBackground: () -> Unit = {},
) {
    private var hasHandledBoot = false
    private var foregroundRefreshCount = 0

    @Synchronized
    fun onAppBoot() {
        // Later boot calls are ignored, so the restore request and the boot hook run once per
        // instance.
        if (hasHandledBoot) {
            return
        }
        hasHandledBoot = true
        sessionRestorePlaceholderCoordinator.requestRestoreOnce("app_boot")
        onBoot()
    }

    @Synchronized
    fun onEnterForeground() {
        // The store receives the new count: 1 on the first foreground entry, 2 on the next, and so
        // on.
        val nextCount = foregroundRefreshCount + 1
        foregroundRefreshCount = nextCount
        stateStore.markForegroundRefresh(nextCount)
        onForeground()
    }

    @Synchronized
    fun onEnterBackground() {
        onBackground()
    }
}
