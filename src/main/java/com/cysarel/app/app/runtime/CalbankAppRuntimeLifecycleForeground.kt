package com.cysarel.app.app.runtime

object CalbankAppRuntimeLifecycleAppUpdateForeground {
    suspend fun lifecycleForeground(runtime: CalbankAppRuntime) {
        // Does nothing when appUpdateRuntime is null.
        runtime.appUpdateRuntime?.onAppForeground()
    }
}
