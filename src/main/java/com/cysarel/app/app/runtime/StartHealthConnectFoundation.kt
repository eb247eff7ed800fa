/*
 * Keeps the Health Connect store's owner in step with the auth session state for as long as the
 * calling coroutine runs.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.auth.PersistedAuthSessionRuntime
import com.cysarel.app.domain.health.HealthConnectStore

internal suspend fun startHealthConnectFoundationCoroutine(
    authRuntime: PersistedAuthSessionRuntime,
    store: HealthConnectStore,
) {
    // collect only returns when the flow completes or the caller is cancelled.
    authRuntime.state.collect(HealthConnectSessionCollector(store = store, authRuntime = authRuntime))
}
