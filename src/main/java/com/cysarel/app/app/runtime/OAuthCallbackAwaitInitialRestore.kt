/*
 * Suspends until the runtime's session restore placeholder coordinator reports that the initial
 * restore has finished. The runtime is read from a shared reference each time this is called.
 */
package com.cysarel.app.app.runtime

import kotlin.jvm.internal.Ref

internal class OAuthCallbackAwaitInitialRestore(
    private val runtimeRef: Ref.ObjectRef<CalbankAppRuntime>,
) {
    suspend operator fun invoke() {
        val runtime = runtimeRef.element
            ?: throw UninitializedPropertyAccessException("lateinit property runtime has not been initialized")
        runtime.sessionRestorePlaceholderCoordinator.awaitInitialRestore()
    }
}
