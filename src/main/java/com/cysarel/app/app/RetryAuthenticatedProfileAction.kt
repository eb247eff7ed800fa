/*
 * Wraps the runtime's authenticated-profile retry as a plain no-argument function.
 */
package com.cysarel.app.app

import com.cysarel.app.app.runtime.CalbankAppRuntime

internal class RetryAuthenticatedProfileAction(
    private val runtime: CalbankAppRuntime,
) : () -> Unit {
    override fun invoke() {
        runtime.retryAuthenticatedProfile()
    }
}
