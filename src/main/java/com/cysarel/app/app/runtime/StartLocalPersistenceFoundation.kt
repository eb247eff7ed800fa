/*
 * Prepares the local persistence summary once and publishes it to the runtime state store.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.local.CalbankLocalDataGraph

internal suspend fun CalbankAppRuntime.startLocalPersistenceFoundationCoroutine(graph: CalbankLocalDataGraph) {
    val summary = graph.localPersistenceRepository.prepareSummary()
    stateStore.setLocalPersistenceSummary(summary)
}
