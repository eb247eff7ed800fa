/*
 * Runs one favorites sync pass for an owner by calling the outbox, refresh and cursor lookup in
 * fixed order and merging their outputs into one FavoriteCanonicalSyncRunResult. An exception from
 * any step propagates and skips the later steps.
 */
package com.cysarel.app.data.local

import java.time.Instant
import java.util.UUID

class FavoriteCanonicalSyncOrchestrator(
    private val outbox: FavoriteCanonicalOutboxExecutor,
    private val refresh: FavoriteCanonicalRefresh,
    private val local: FavoriteCanonicalDownloadRepository,
) {
    suspend fun sync(
        owner: UUID,
        now: Instant,
        pageSize: Int = 100,
    ): FavoriteCanonicalSyncRunResult {
        val outcome = outbox.executeDue(owner, now)
        val appliedRemoteCount = refresh.refresh(owner, pageSize)
        // The cursor is read last, after refresh, so the result reports its stored value after
        // this pass's remote step rather than before it.
        val cursor = local.cursor(owner)
        return FavoriteCanonicalSyncRunResult(
            uploadedCount = outcome.completedCount,
            retryableCount = outcome.retryableCount,
            terminalCount = outcome.terminalCount,
            appliedRemoteCount = appliedRemoteCount,
            cursor = cursor.changeId,
        )
    }
}
