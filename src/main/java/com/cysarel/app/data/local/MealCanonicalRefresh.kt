/*
 * Brings an owner's local canonical meals up to date from the remote gateway and returns the
 * summed counts from the local apply calls. When the cursor is not Valid, a full snapshot is
 * applied first. Change pages are then fetched from the cursor's changeId, and the cursor is
 * re-read after each page that reports more, until a page reports no more.
 */
package com.cysarel.app.data.local

import com.cysarel.app.data.remote.MealCanonicalDownloadGateway
import com.cysarel.app.data.remote.MealCanonicalProtocolException
import com.cysarel.app.domain.meals.MealCanonicalCursorState
import java.util.UUID

class MealCanonicalRefresh internal constructor(
    private val cursor: MealCanonicalCursorRepository,
    private val local: MealCanonicalDownloadRepository,
    private val remote: MealCanonicalDownloadGateway
) {
    suspend fun refresh(owner: UUID, pageSize: Int = 100): Int {
        require(pageSize in 1..500) {
            "Meal page size must be between 1 and 500."
        }
        var state = cursor.read(owner)
        var total = 0
        if (state.state != MealCanonicalCursorState.Valid) {
            total += local.applySnapshot(owner, remote.snapshot(owner))
            // Re-read so paging starts from the cursor as it stands after the snapshot is applied.
            state = cursor.read(owner)
        }
        while (true) {
            val page =
                try {
                    remote.changes(owner, state.changeId, pageSize)
                } catch (error: MealCanonicalProtocolException) {
                    // The change feed was rejected; rebuild from a fresh snapshot and retry once.
                    cursor.requireRebuild(owner, error.message ?: "invalid change feed")
                    total += local.applySnapshot(owner, remote.snapshot(owner))
                    state = cursor.read(owner)
                    // A second protocol failure here is not caught and propagates to the caller.
                    remote.changes(owner, state.changeId, pageSize)
                }
            total += local.applyPage(owner, page)
            if (!page.hasMore) return total
            // Stops an endless loop on a page that claims more yet carries no changes.
            require(page.changes.isNotEmpty()) { "Meal change feed did not advance." }
            state = cursor.read(owner)
        }
    }
}
