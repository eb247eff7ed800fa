/*
 * Runs session restore on the runtime, marking the entry source as the OAuth callback.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.profile.AuthenticatedProfileEntrySource
import kotlin.jvm.internal.Ref

internal class OAuthCallbackHandleSessionRestore(
    private val runtimeRef: Ref.ObjectRef<CalbankAppRuntime>,
) {
    suspend operator fun invoke() {
        // The runtime is read on each call, so it may be set after construction. If it is still
        // unset, this throws.
        val runtime = runtimeRef.element
            ?: throw UninitializedPropertyAccessException("lateinit property runtime has not been initialized")
        runtime.handleSessionRestore(
            source = AuthenticatedProfileEntrySource.OAuthCallback,
        )
    }
}
