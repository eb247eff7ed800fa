/*
 * Adapts the workspace calorie recognition contract to the app runtime, forwarding single-photo
 * and before/after pair requests unchanged with the language code passed by name.
 */
package com.cysarel.app.features.workspace.calorie

import com.cysarel.app.app.runtime.CalbankAppRuntime
import com.cysarel.app.domain.analysis.WorkspaceFoodPhoto
import com.cysarel.app.domain.analysis.WorkspaceFoodRecognitionOutcome
import java.util.UUID

/**
 * Calorie recognition gateway backed by the app runtime.
 */
class RuntimeWorkspaceCalorieRecognitionGateway(
    private val runtime: CalbankAppRuntime,
) : WorkspaceCalorieRecognitionGateway {
    /**
     * A null outcome from the runtime is returned as is.
     */
    override suspend fun resolveSingle(
        photo: WorkspaceFoodPhoto,
        mealId: UUID,
        languageCode: String,
    ): WorkspaceFoodRecognitionOutcome? =
        runtime.resolveWorkspaceFoodSingle(photo, mealId, languageCode = languageCode)

    /**
     * The before and after photos keep their order when passed on to the runtime.
     */
    override suspend fun resolvePair(
        before: WorkspaceFoodPhoto,
        after: WorkspaceFoodPhoto,
        mealId: UUID,
        languageCode: String,
    ): WorkspaceFoodRecognitionOutcome? =
        runtime.resolveWorkspaceFoodPair(before, after, mealId, languageCode = languageCode)
}
