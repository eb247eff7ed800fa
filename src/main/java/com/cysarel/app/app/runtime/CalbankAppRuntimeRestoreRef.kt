/*
 * Restores the local auth session state from the persisted session runtime at the given instant
 * and returns it unchanged.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.auth.LocalAuthSessionState
import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import java.time.Instant

internal class CalbankAppRuntimeRestoreRef(
    private val sessionRuntime: PersistedAuthSessionRuntime,
) {

    suspend operator fun invoke(
        now: Instant,
    ): LocalAuthSessionState {
        return sessionRuntime.restore(now)
    }
}
