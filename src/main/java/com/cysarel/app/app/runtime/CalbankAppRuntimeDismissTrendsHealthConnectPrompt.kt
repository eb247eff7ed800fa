/*
 * Passes the dismissal of the trends Health Connect prompt to the store and suspends until that
 * call returns.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.health.HealthConnectStore

object CalbankAppRuntimeDismissTrendsHealthConnectPrompt {
    suspend fun dismissTrendsHealthConnectPrompt(store: HealthConnectStore) {
        store.dismissTrendsConnectPrompt()
    }
}
