/*
 * Forwards app backgrounding to linked email verification, if that runtime is present.
 */
package com.cysarel.app.app.runtime

internal class CalbankAppRuntimeLifecycleBackground(
    private val runtime: CalbankAppRuntime,
) {

    suspend operator fun invoke() {
        runtime.authenticatedLinkedEmailVerificationRuntime?.onAppBackground()
    }
}
