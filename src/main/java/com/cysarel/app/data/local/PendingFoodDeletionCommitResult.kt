package com.cysarel.app.data.local

/**
 * Outcome of committing a pending Food deletion. Only [Committed] clears the
 * durable marker.
 */
sealed interface PendingFoodDeletionCommitResult {
    /**
     * The Meal or Food mutation ran and its recovery marker has been cleared.
     */
    data object Committed : PendingFoodDeletionCommitResult

    /**
     * Rejections that keep the marker: the recovery time has not been reached, or
     * the current owner differs from the deletion's owner.
     */
    data object NotDue : PendingFoodDeletionCommitResult
    /**
     * Also returned when no owner is signed in, since null never matches.
     */
    data object OwnerUnavailable : PendingFoodDeletionCommitResult
    /**
     * No marker exists, so the deletion was already committed or cancelled.
     */
    data object AlreadyResolved : PendingFoodDeletionCommitResult

    /**
     * The local record to delete is missing or names another owner; the marker is
     * kept.
     */
    data object LocalRecordUnavailable : PendingFoodDeletionCommitResult
}
