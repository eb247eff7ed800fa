/*
 * Wraps the runtime's Health Connect entry skip as a no-argument function.
 */
package com.cysarel.app.app

import com.cysarel.app.app.runtime.CalbankAppRuntime

internal class SkipHealthConnectEntryAction(
    private val runtime: CalbankAppRuntime,
) : () -> Unit {
    override fun invoke() {
        runtime.skipHealthConnectEntry()
    }
}
