/*
 * Marks Health Connect as reviewed without a connection, then moves app entry past the consent
 * step with a manual-details message.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.domain.health.HealthConnectStore

internal suspend fun CalbankAppRuntime.skipHealthConnectEntryCoroutine(store: HealthConnectStore) {
    store.reviewWithoutConnection()
    appEntryFlowCoordinator?.continueFromHealthConnectConsent(
        "Health Connect was skipped; continue with manual details.",
    )
}
