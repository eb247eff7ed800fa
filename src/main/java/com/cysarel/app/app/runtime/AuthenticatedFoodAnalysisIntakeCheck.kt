/*
 * Checks whether an analysis job record still points at a meal and a food that exist locally for
 * the snapshot's owner. It returns false as soon as any of these is missing.
 */
package com.cysarel.app.app.runtime

import com.cysarel.app.data.local.CalbankLocalDataGraph
import com.cysarel.app.data.local.foodAnalysisResultFoodId
import com.cysarel.app.domain.analysis.LocalAnalysisJobRecord

internal class AuthenticatedFoodAnalysisIntakeCheck(
    private val localDataGraph: CalbankLocalDataGraph,
) {
    suspend operator fun invoke(record: LocalAnalysisJobRecord): Boolean {
        val mealId = record.inputSnapshot?.mealId ?: return false
        val ownerUserId = record.inputSnapshot?.ownerUserId ?: return false
        val foodId = foodAnalysisResultFoodId(record)
        // A meal that belongs to another user is treated as missing.
        val meal = localDataGraph.database.myDayDao()
            .mealById(mealId)
            ?.takeIf { it.ownerUserId == ownerUserId }
            ?: return false
        return localDataGraph.database.myDayDao()
            .foodById(foodId, ownerUserId) != null
    }
}
