/*
 * Wraps the runtime's startup app-update start as a plain no-argument function.
 */
package com.cysarel.app.app

import com.cysarel.app.app.runtime.CalbankAppRuntime

internal class StartStartupAppUpdateAction(
    private val runtime: CalbankAppRuntime,
) : () -> Unit {
    override fun invoke() {
        runtime.startStartupAppUpdate()
    }
}
