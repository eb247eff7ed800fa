/*
 * Runs one sync pass for an owner in a fixed order: claim, upload due outbox entries, download
 * remote changes with the given page size, then read the stored cursor last, after the download
 * step. The counts from each step and the cursor's change id go into one result.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.local.entities.RecipeCanonicalCursorEntity
import com.cysarel.app.data.remote.RecipeCanonicalGatewayException
import java.time.Instant
import java.util.UUID

class RecipeCanonicalSyncOrchestrator(
    private val claim: RecipeCanonicalClaimRepository,
    private val outbox: RecipeCanonicalOutboxExecutor,
    private val refresh: RecipeCanonicalRefresh,
    private val local: RecipeCanonicalDownloadRepository,
) {
    @Throws(RecipeCanonicalGatewayException::class)
    suspend fun sync(owner: UUID, now: Instant, pageSize: Int = 100): RecipeCanonicalSyncRunResult {
        // Page size must be 1 to 500; anything else throws IllegalArgumentException before any
        // step runs.
        require(pageSize in 1..500)
        val claimed = claim.claim(owner, now)
        val uploaded = outbox.executeDue(owner, now)
        val downloaded = refresh.refresh(owner, pageSize)
        val cursor: RecipeCanonicalCursorEntity = local.cursor(owner)
        return RecipeCanonicalSyncRunResult(
            claimedCount = claimed,
            uploadedCount = uploaded.completedCount,
            retryableCount = uploaded.retryableCount,
            terminalCount = uploaded.terminalCount,
            appliedRemoteCount = downloaded,
            cursor = cursor.changeId,
        )
    }
}
