/*
 * Applies server-issued favorite state to the local Room database. A full snapshot sets a
 * checkpoint, paged change feeds move it forward, and mutation results close out outbox rows. Each
 * public write runs inside one Room transaction, and once it returns, the owner's projection rows
 * are pushed to the mirror. Every incoming state becomes a canonical snapshot row and is compared
 * by LWW stamp with pending outbox rows for the same target. It overwrites the local projection
 * only when no pending mutation carries a newer stamp.
 */
package com.cysarel.app.data.local

import androidx.room.withTransaction
import com.cysarel.app.data.local.entities.FavoriteCanonicalCursorEntity
import com.cysarel.app.data.local.entities.FavoriteCanonicalSnapshotEntity
import com.cysarel.app.data.local.entities.FavoriteLocalProjectionEntity
import com.cysarel.app.domain.favorites.FavoriteCanonicalChange
import com.cysarel.app.domain.favorites.FavoriteCanonicalMutationRequest
import com.cysarel.app.domain.favorites.FavoriteCanonicalMutationResult
import com.cysarel.app.domain.favorites.FavoriteCanonicalPage
import com.cysarel.app.domain.favorites.FavoriteCanonicalSnapshot
import com.cysarel.app.domain.favorites.FavoriteCanonicalState
import com.cysarel.app.domain.favorites.FavoriteLwwStamp
import java.util.UUID

class FavoriteCanonicalDownloadRepository(
    private val database: CalbankDatabase,
    private val mirror: FavoriteCanonicalProjectionMirror = FavoriteCanonicalProjectionMirror { _, _ -> }
) {
    companion object {
        const val ProtocolVersion = 1
    }

    // When no cursor row exists, this returns a default that is not saved: protocol version,
    // change id 0, not initialized, no rebuild and no error.
    suspend fun cursor(owner: UUID): FavoriteCanonicalCursorEntity =
        database.favoriteCanonicalSyncDao().cursor(owner)
            ?: FavoriteCanonicalCursorEntity(owner, ProtocolVersion, 0L, false, false, null)

    // Setting rebuildRequired makes applyPage reject all pages until applySnapshot writes a new
    // cursor with it cleared; the stored reason is cut to 160 characters.
    suspend fun requireRebuild(owner: UUID, reason: String): Unit = database.withTransaction {
        val cursor = cursor(owner)
        database.favoriteCanonicalSyncDao().upsertCursor(
            cursor.copy(rebuildRequired = true, lastError = reason.take(160))
        )
    }

    // The outbox row must exist and still be incomplete before the state is applied.
    suspend fun applyMutationResult(
        owner: UUID,
        request: FavoriteCanonicalMutationRequest,
        result: FavoriteCanonicalMutationResult
    ): Unit = database.withTransaction {
        require(result.operationId == request.operationId)
        val dao = database.favoriteCanonicalSyncDao()
        val pending = requireNotNull(dao.outbox(request.operationId))
        require(pending.completedAt == null)
        // applyState may already mark this same outbox row observed or superseded and give it a
        // completedAt.
        applyState(owner, result.toState(owner))
        // The row is read again so the final copy builds on applyState's write instead of the
        // stale pending value; the result fields then overwrite its server fields.
        val finished = requireNotNull(dao.outbox(request.operationId))
        dao.upsertOutbox(
            finished.copy(
                completedAt = result.updatedAt,
                completionStatus = result.status.wireValue,
                serverFavoriteId = result.favoriteId,
                serverChangeId = result.changeId,
                serverLwwCounter = result.stamp.counter,
                serverLwwWriterId = result.stamp.writerId,
                serverUpdatedAt = result.updatedAt,
                serverDeletedAt = result.deletedAt,
                updatedAt = result.updatedAt
            )
        )
    }.also { mirror(owner) }

    // Returns the number of changes applied; any failed require rolls back the whole page,
    // including the cursor.
    suspend fun applyPage(owner: UUID, page: FavoriteCanonicalPage): Int = database.withTransaction {
        val dao = database.favoriteCanonicalSyncDao()
        val cursor = requireNotNull(dao.cursor(owner)) {
            "A Favorite snapshot is required before applying changes."
        }
        require(cursor.protocolVersion == ProtocolVersion)
        require(cursor.snapshotInitialized)
        require(!cursor.rebuildRequired)
        // An empty page must have a null nextCursor, and a non-empty page a non-null one.
        require(page.changes.isEmpty() == (page.nextCursor == null))
        // An empty page may not claim there are more pages.
        require(page.changes.isNotEmpty() || !page.hasMore)
        // Change ids must rise strictly above the stored cursor. With cursor 10, changes 11 then
        // 14 pass, while a repeated 14 or a 9 throws.
        var expected = cursor.changeId
        page.changes.forEach { change ->
            require(change.changeId > expected)
            applyChange(owner, change)
            expected = change.changeId
        }
        // nextCursor must match the last applied change id, or be null on an empty page.
        require(page.nextCursor == page.changes.lastOrNull()?.changeId)
        // The cursor is written only if it moved, and that write also clears lastError.
        if (expected != cursor.changeId) {
            dao.upsertCursor(cursor.copy(changeId = expected, lastError = null))
        }
        page.changes.size
    }.also { mirror(owner) }

    suspend fun applySnapshot(owner: UUID, snapshot: FavoriteCanonicalSnapshot): Int = database.withTransaction {
        require(snapshot.checkpoint >= 0)
        // No favorite may be newer than the checkpoint the cursor will be set to.
        require(snapshot.favorites.all { it.changeId <= snapshot.checkpoint })
        // Each target type and id pair may appear only once in the snapshot.
        require(snapshot.favorites.map { "${it.targetType.wireValue}:${it.targetId}" }.distinct().size == snapshot.favorites.size)
        snapshot.favorites.forEach { applyChange(owner, it) }
        val dao = database.favoriteCanonicalSyncDao()
        val accepted = snapshot.favorites.map {
            FavoriteLocalProjectionEntity.key(owner, it.targetType.wireValue, it.targetId)
        }.toSet()
        // Projection rows missing from the snapshot are deleted, except where a pending outbox
        // mutation still exists for that target.
        dao.projections(owner).forEach { row ->
            if (row.projectionKey !in accepted &&
                dao.pendingForTarget(owner, row.targetType, row.targetId).isEmpty()
            ) {
                dao.deleteProjection(row.projectionKey)
            }
        }
        // The cursor is reset to the checkpoint, marked initialized, and has rebuild and error
        // cleared, so paging can start again after requireRebuild.
        dao.upsertCursor(
            FavoriteCanonicalCursorEntity(
                owner,
                ProtocolVersion,
                snapshot.checkpoint,
                true,
                false,
                null
            )
        )
        snapshot.favorites.size
    }.also { mirror(owner) }

    // The change envelope and its nested state must agree on owner, target, change id and favorite
    // flag.
    private suspend fun applyChange(owner: UUID, change: FavoriteCanonicalChange) {
        require(change.state.ownerUserId == owner)
        require(
            change.state.targetType == change.targetType &&
                change.state.targetId == change.targetId &&
                change.state.changeId == change.changeId &&
                change.state.isFavorite == change.isFavorite
        )
        applyState(owner, change.state)
    }

    private suspend fun applyState(owner: UUID, state: FavoriteCanonicalState) {
        require(state.ownerUserId == owner)
        MealMutationWriterRepository(database).observe(state.stamp.counter)
        val dao = database.favoriteCanonicalSyncDao()
        // The canonical snapshot row is written whether or not local mutations are pending.
        dao.upsertSnapshot(
            FavoriteCanonicalSnapshotEntity(
                FavoriteCanonicalSnapshotEntity.key(
                    owner,
                    state.targetType.wireValue,
                    state.targetId
                ),
                state.favoriteId,
                owner,
                state.targetType.wireValue,
                state.targetId,
                state.isFavorite,
                state.changeId,
                state.stamp.counter,
                state.stamp.writerId,
                state.createdAt,
                state.updatedAt,
                state.deletedAt
            )
        )
        val pending = dao.pendingForTarget(owner, state.targetType.wireValue, state.targetId)
        // Finds the newest pending stamp for this target, using FavoriteLwwStamp's own ordering.
        val newest = pending.maxByOrNull { FavoriteLwwStamp(it.lwwCounter, it.lwwWriterId) }
            ?.let { FavoriteLwwStamp(it.lwwCounter, it.lwwWriterId) }
        pending.forEach { row ->
            val mutationStamp = FavoriteLwwStamp(row.lwwCounter, row.lwwWriterId)
            // A pending row whose stamp equals the server stamp becomes observed; one that
            // compares lower becomes superseded. Any completedAt already set is kept, and higher
            // stamps stay pending.
            if (mutationStamp <= state.stamp) {
                val status = if (mutationStamp == state.stamp) "observed" else "superseded"
                dao.upsertOutbox(
                    row.copy(
                    completionStatus = status,
                    completedAt = row.completedAt ?: state.updatedAt,
                    serverFavoriteId = state.favoriteId,
                    serverChangeId = state.changeId,
                    serverLwwCounter = state.stamp.counter,
                    serverLwwWriterId = state.stamp.writerId,
                    serverUpdatedAt = state.updatedAt,
                    serverDeletedAt = state.deletedAt,
                    updatedAt = state.updatedAt
                    )
                )
            }
        }
        // A pending local mutation newer than the canonical state keeps the local projection.
        if (newest != null && newest > state.stamp) return
        // The projection takes the server values only when no newer pending mutation is waiting.
        dao.upsertProjection(
            FavoriteLocalProjectionEntity(
                FavoriteLocalProjectionEntity.key(
                    owner,
                    state.targetType.wireValue,
                    state.targetId
                ),
                owner,
                state.targetType.wireValue,
                state.targetId,
                state.isFavorite,
                state.stamp.counter,
                state.stamp.writerId,
                state.updatedAt
            )
        )
    }

    // Reads every projection row for the owner after the transaction and passes the full set to
    // replace.
    private suspend fun mirror(owner: UUID) {
        mirror.replace(owner, database.favoriteCanonicalSyncDao().projections(owner))
    }

    // Builds state from the result for the given owner, so applyState's owner check always passes.
    private fun FavoriteCanonicalMutationResult.toState(owner: UUID) = FavoriteCanonicalState(
        favoriteId = favoriteId,
        ownerUserId = owner,
        targetType = targetType,
        targetId = targetId,
        isFavorite = isFavorite,
        changeId = changeId,
        stamp = stamp,
        createdAt = createdAt,
        updatedAt = updatedAt,
        deletedAt = deletedAt
    )
}
