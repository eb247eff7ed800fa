/*
 * Brings one owner's local favorites up to date, loading a full snapshot first when the cursor is
 * uninitialized, flagged for rebuild or on another protocol version, then pulling change pages
 * from the cursor's change id. The cursor is reread after each snapshot or page, so every request
 * resumes where the last applied one ended.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.remote.FavoriteCanonicalFailureKind
import com.cysarel.app.data.remote.FavoriteCanonicalGatewayException
import com.cysarel.app.domain.favorites.FavoriteCanonicalDownloadGateway
import java.util.UUID

class FavoriteCanonicalRefresh(
    private val local: FavoriteCanonicalDownloadRepository,
    private val remote: FavoriteCanonicalDownloadGateway
) {
    /**
     * Returns the sum of the values from applySnapshot and applyPage; a snapshot giving 40
     * followed by pages giving 100 and 12 returns 152.
     */
    suspend fun refresh(owner: UUID, pageSize: Int = 100): Int {
        require(pageSize in 1..500)
        var cursor = local.cursor(owner)
        var total = 0
        if (!cursor.snapshotInitialized || cursor.rebuildRequired || cursor.protocolVersion != PROTOCOL_VERSION) {
            val snapshot = remote.snapshot(owner)
            total += local.applySnapshot(owner, snapshot)
            cursor = local.cursor(owner)
        }
        while (true) {
            val page = try {
                remote.changes(owner, cursor.changeId, pageSize)
            } catch (error: FavoriteCanonicalGatewayException) {
                // Protocol and validation failures trigger a rebuild from a fresh snapshot; others propagate.
                if (error.kind !in setOf(FavoriteCanonicalFailureKind.Protocol, FavoriteCanonicalFailureKind.Validation)) throw error
                // Records the rebuild before refetching; the retried changes call is not caught
                // again, so a second failure propagates.
                local.requireRebuild(owner, error.message ?: "invalid Favorite change feed")
                val snapshot = remote.snapshot(owner)
                total += local.applySnapshot(owner, snapshot)
                cursor = local.cursor(owner)
                remote.changes(owner, cursor.changeId, pageSize)
            }
            total += local.applyPage(owner, page)
            if (!page.hasMore) return total
            // A page claiming more data but holding no changes would leave the cursor unchanged
            // and loop forever.
            if (page.changes.isEmpty()) throw IllegalArgumentException("Favorite change feed did not advance.")
            cursor = local.cursor(owner)
        }
    }

    private companion object { const val PROTOCOL_VERSION = 1 }
}
