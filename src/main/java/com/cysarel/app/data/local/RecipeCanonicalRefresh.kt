/*
 * Brings an owner's local recipe data up to date from the remote gateway and returns the entity
 * count reported by the local repository. A full snapshot loads first when the stored cursor is
 * uninitialised, flagged for rebuild or not on protocol 1, then change pages follow.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.remote.RecipeCanonicalFailureKind
import com.cysarel.app.data.remote.RecipeCanonicalGatewayException
import com.cysarel.app.domain.recipes.RecipeCanonicalDownloadGateway
import java.util.UUID

class RecipeCanonicalRefresh(
    private val local: RecipeCanonicalDownloadRepository,
    private val remote: RecipeCanonicalDownloadGateway,
) {
    /**
     * The result is the sum of applySnapshot and applyPage counts; a pageSize outside 1..500
     * throws before any call.
     */
    suspend fun refresh(owner: UUID, pageSize: Int = 100): Int {
        require(pageSize in 1..500) {
            "Recipe page size must be between 1 and 500."
        }
        var downloadedEntities = 0
        var cursor = local.cursor(owner)
        if (!cursor.snapshotInitialized || cursor.rebuildRequired || cursor.protocolVersion != 1) {
            downloadedEntities += local.applySnapshot(owner, remote.snapshot(owner))
            // Reread so the next request starts from the cursor stored after the snapshot.
            cursor = local.cursor(owner)
        }

        // Follows the change feed until the server reports no further pages.
        while (true) {
            val page = try {
                remote.changes(owner, cursor.changeId, pageSize)
            } catch (error: RecipeCanonicalGatewayException) {
                // Only protocol and validation failures trigger a rebuild; other kinds propagate
                // unchanged.
                if (error.kind !in setOf(
                        RecipeCanonicalFailureKind.Protocol,
                        RecipeCanonicalFailureKind.Validation,
                    )
                ) throw error
                local.requireRebuild(owner, error.message ?: "invalid Recipe change feed")
                downloadedEntities += local.applySnapshot(owner, remote.snapshot(owner))
                cursor = local.cursor(owner)
                // This retry is not caught, so a second failure propagates.
                remote.changes(owner, cursor.changeId, pageSize)
            }
            downloadedEntities += local.applyPage(owner, page)
            if (!page.hasMore) return downloadedEntities
            // A page claiming more with no changes throws rather than requesting the same cursor
            // again.
            require(page.changes.isNotEmpty()) { "Recipe change feed did not advance." }
            cursor = local.cursor(owner)
        }
    }
}
