/*
 * Sets up the app-wide runtime on first access, then at boot runs its lifecycle hook and starts
 * five foundations in a fixed order. It closes the runtime when the process is terminated.
 */
package com.cysarel.app

import android.app.Application
import com.cysarel.app.app.runtime.CalbankAppRuntime

class CalbankApplication : Application() {
    /**
     * Built lazily, so the first read in onCreate creates the single runtime that activities later
     * share.
     */
    val appRuntime: CalbankAppRuntime by lazy { CalbankAppRuntime.create(this) }

    override fun onCreate() {
        super.onCreate()
        appRuntime.lifecycleCoordinator.onAppBoot()
        appRuntime.startLocalPersistenceFoundation()
        appRuntime.startSettingsFoundation()
        appRuntime.startHealthConnectFoundation()
        appRuntime.startDiagnosticsFoundation()
        appRuntime.startTrendsMockDataFoundation()
    }

    override fun onTerminate() {
        appRuntime.close()
        super.onTerminate()
    }
}
