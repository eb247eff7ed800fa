/*
 * Declares suspending food recognition for a before and after photo pair or for one photo, each
 * tied to a meal id and a language code.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.domain.analysis.WorkspaceFoodPhoto
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOutcome
import java.util.UUID

interface WorkspaceCalorieRecognitionGateway {
    /**
     * Both calls may return null instead of an outcome.
     */
    suspend fun resolvePair(
        before: WorkspaceFoodPhoto,
        after: WorkspaceFoodPhoto,
        mealId: UUID,
        languageCode: String
    ): WorkspaceFoodRecognitionOutcome?

    suspend fun resolveSingle(
        photo: WorkspaceFoodPhoto,
        mealId: UUID,
        languageCode: String
    ): WorkspaceFoodRecognitionOutcome?
}
