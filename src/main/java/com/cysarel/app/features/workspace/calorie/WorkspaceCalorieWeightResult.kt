/*
 * Models the two outcomes of setting a photo's weight, so a when over it must handle Updated and
 * Rejected.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.features.workspace.WorkspacePhoto

sealed interface WorkspaceCalorieWeightResult {
    data class Updated(
        val collection: WorkspaceCalorieCollection,
        val warmupCandidate: WorkspacePhoto,
    ) : WorkspaceCalorieWeightResult

    data class Rejected(
        val message: String,
    ) : WorkspaceCalorieWeightResult
}
