package com.cysarel.app.data.local

import java.util.UUID

/** Decides whether a local meal is ready for upload. */
interface MealUploadReadiness {
    suspend fun isReady(
        ownerUserId: UUID,
        mealId: UUID,
    ): Boolean

    /**
     * Reports every meal as ready, ignoring both ids.
     */
    data object AlwaysReady : MealUploadReadiness {
        override suspend fun isReady(
            ownerUserId: UUID,
            mealId: UUID,
        ): Boolean = true
    }
}
