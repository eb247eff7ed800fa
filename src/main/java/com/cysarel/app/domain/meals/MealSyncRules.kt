/*
 * Orders records and cursors by updatedAt, then by UUID string, builds the next cursor from a
 * persisted batch and settles a remote record against a local copy. Because the comparisons and
 * batch advancement all use canonicalId, the batch's edge record does not count as after its own
 * cursor.
 */
package com.cysarel.app.domain.meals

import java.util.UUID

object MealSyncRules {
    /**
     * Later timestamps win; equal timestamps are ordered by the canonical UUID string.
     */
    fun includesAfterCursor(record: MealSyncRecord<*>, cursor: MealSyncCursor): Boolean =
        record.updatedAt.isAfter(cursor.updatedAt) ||
            (record.updatedAt == cursor.updatedAt && canonicalId(record.id) > canonicalId(cursor.id))

    fun isAfter(candidate: MealSyncCursor, previous: MealSyncCursor): Boolean =
        candidate.updatedAt.isAfter(previous.updatedAt) ||
            (candidate.updatedAt == previous.updatedAt && canonicalId(candidate.id) > canonicalId(previous.id))

    /**
     * Advances to the maximum (updatedAt, canonical id) tuple of the persisted batch.
     */
    fun cursorAfterPersistedBatch(records: List<MealSyncRecord<*>>): MealSyncCursor {
        require(records.isNotEmpty()) { "Cannot advance a sync cursor without persisted records." }
        // The !! cannot fail after the require above, and ties on updatedAt go to the larger UUID
        // string.
        val edge = records.maxWithOrNull(compareBy({ it.updatedAt }, { canonicalId(it.id) }))!!
        return MealSyncCursor(edge.updatedAt, edge.id, edge.updatedAtRaw)
    }

    fun <T> mergeRemote(
        local: MealSyncRecord<T>?,
        remote: MealSyncRecord<T>,
    ): MealRemoteMerge<T> {
        if (local == null) return MealRemoteMerge.Applied(remote)
        require(local.id == remote.id) { "Meal merge requires matching record identities." }
        // Equal timestamps fall through, so the remote record wins ties.
        return if (local.updatedAt.isAfter(remote.updatedAt)) {
            MealRemoteMerge.IgnoredLocalNewer(local)
        } else {
            MealRemoteMerge.Applied(remote)
        }
    }

    private fun canonicalId(id: UUID): String = id.toString()
}
