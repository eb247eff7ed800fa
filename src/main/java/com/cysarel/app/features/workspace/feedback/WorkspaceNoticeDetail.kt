/*
 * Optional notice payload; calorie recognition passes calories and grams as strings.
 */
package com.cysarel.app.features.workspace.feedback

sealed interface WorkspaceNoticeDetail {
    data class CalorieRecognition(
        val calories: String,
        val grams: String
    ) : WorkspaceNoticeDetail
}
