/*
 * Commits or cancels one pending Food deletion marker, with every step run under one lock. Commit
 * reads the marker, checks it is due and owned by the current user, then runs the delete. Only a
 * Deleted or Updated result reports the owner, removes the marker and clears it; any other outcome
 * leaves the marker in the store.
 */
package com.cysarel.app.data.local

import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Serialized compare-and-commit and cleanup of one pending Food deletion.
 */
class PendingFoodDeletionCommitter(
    private val store: PendingFoodDeletionStore,
    private val currentOwner: () -> UUID?,
    private val delete: suspend (PendingFoodDeletion, Instant) -> MealFoodWriteResult,
    private val clearMarker: (PendingFoodDeletion) -> Unit,
    private val onCommitted: (UUID) -> Unit
) {
    suspend fun commit(
        id: UUID,
        now: Instant,
        requireDue: Boolean
    ): PendingFoodDeletionCommitResult = mutex.withLock {
        // A missing marker means the deletion was already committed or cancelled.
        val item = store.read(id)
            ?: return PendingFoodDeletionCommitResult.AlreadyResolved
        // With requireDue false, recoveryAt is ignored and the deletion can commit early.
        if (requireDue && now < item.recoveryAt) {
            return PendingFoodDeletionCommitResult.NotDue
        }
        // A null current owner never equals the stored owner, so having no user gives
        // OwnerUnavailable.
        if (currentOwner() != item.ownerUserId) {
            return PendingFoodDeletionCommitResult.OwnerUnavailable
        }
        when (delete(item, now)) {
            is MealFoodWriteResult.Deleted,
            is MealFoodWriteResult.Updated -> {
                // Report the committed owner before removing and clearing the marker.
                onCommitted(item.ownerUserId)
                store.remove(id)
                clearMarker(item)
                return PendingFoodDeletionCommitResult.Committed
            }
            MealFoodWriteResult.OwnerMismatch,
            MealFoodWriteResult.Missing ->
                return PendingFoodDeletionCommitResult.LocalRecordUnavailable
            // error throws IllegalStateException; withLock still releases the mutex and the marker
            // stays stored.
            MealFoodWriteResult.InvalidPortion,
            is MealFoodWriteResult.RecipeAdded,
            is MealFoodWriteResult.FavoriteFoodAdded ->
                error("Unexpected result while committing a Food deletion.")
        }
    }

    /**
     * Returns the removed marker, or null when none was stored.
     */
    suspend fun cancel(id: UUID): PendingFoodDeletion? = mutex.withLock {
        val item = store.read(id) ?: return@withLock null
        store.remove(id)
        clearMarker(item)
        item
    }

    /**
     * The companion mutex is shared by every committer instance, even ones with different stores.
     */
    private companion object {
        // Serialize marker read, owner check, local mutation, and marker clearing.
        val mutex = Mutex()
    }
}
