/*
 * Declares a two-step calorie intake for a workspace photo: a synchronous beginIntake and a
 * suspending completeIntake. Both steps receive the same request and temporary photo id.
 */
package com.cysarel.app.features.workspace

import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieIntakeRequest
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieIntakeResult
import com.cysarel.app.features.workspace.calorie.WorkspaceCalorieIntakeStart

interface WorkspacePhotoCalorieIntakeAdapter {
    fun beginIntake(
        request: WorkspaceCalorieIntakeRequest,
        temporaryPhotoId: String,
    ): WorkspaceCalorieIntakeStart

    /**
     * replacementTargetId is nullable, so a completion may name no target to replace.
     */
    suspend fun completeIntake(
        request: WorkspaceCalorieIntakeRequest,
        temporaryPhotoId: String,
        replacementTargetId: String?,
    ): WorkspaceCalorieIntakeResult
}
