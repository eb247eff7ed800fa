/*
 * Persistence outcome: either applied, carrying the food id, or ignored.
 */
package com.cysarel.app.data.local

import java.util.UUID

sealed interface FoodAnalysisCompletionPersistence {
    data class Applied(val foodId: UUID) : FoodAnalysisCompletionPersistence
    data object Ignored : FoodAnalysisCompletionPersistence
}
